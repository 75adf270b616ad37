/*
 * Tests how the queue window reacts to queue events on a real MainActivity. A 1002 event with a
 * position and an estimated time shows or updates the window, and a 1003 event removes it. When
 * overlay permission is granted, the window goes over other apps and FloatWindowService is
 * started. When it is refused, a dialog offers the permission settings, the in-app window is used
 * instead, and the dialog never comes back. When the user picks settings, the values wait until
 * the next resume. The close button posts 2008.
 */
package app.client.core.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import app.eltevel.menu.FloatStatusView;
import app.remote.client.model.event.MessageEvent;

import cn.dradador.pole_star.MainActivity;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.service.FloatWindowService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QueueFloatWindowTest {
    /**
     * FloatWindowManager is a process-wide singleton, so its state carries over between tests
     * unless setUp clears it.
     */
    private final FloatWindowManager manager = FloatWindowManager.getInstance();
    private ActivityController<MainActivity> controller;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        // the manager is one per process: forget the previous test's app
        manager.preferences = null;
        manager.dialog = null;
        manager.floatView = null;
        manager.pendingCallback = null;
        manager.serviceStarted = false;
        // setup() takes the activity to resumed, so the manager has a live activity before any
        // event arrives.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // EventBus's default instance is shared across tests. Leaving this instance registered
        // would let it keep collecting codes in later tests.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        controller.pause().stop().destroy();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        codes.add(event.code);
    }

    /**
     * Idling the main looper runs any work the manager posted while handling the event, so the
     * assertions see the finished window.
     */
    private static void queue(int position, int minutes) {
        Map<String, Object> data = new HashMap<>();
        data.put("queuePosition", position);
        data.put("queueEstimateTime", minutes);
        EventBus.getDefault().post(new MessageEvent(1002, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withPermissionShowsPositionAndTimeOverOtherApps() {
        ShadowSettings.setCanDrawOverlays(true);
        queue(3, 12);
        FloatStatusView view = manager.floatView;
        assertTrue(view.attached);
        assertEquals("3", view.firstText.getText().toString());
        assertEquals("12", view.secondText.getText().toString());
        // The overlay type, together with the started FloatWindowService, shows that the window is
        // placed over other apps and not only inside the app.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, view.layoutParams.type);
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(controller.get()).getNextStartedService().getComponent().getClassName());

        // This is asserted without idling the looper, so the removal must happen during the post
        // itself.
        EventBus.getDefault().post(new MessageEvent(1003, null));
        assertFalse(view.attached);
        assertNull(manager.floatView);
    }

    @Test
    public void refusedPermissionShowsWindowInsideAppAndIsNotAskedAgain() {
        ShadowSettings.setCanDrawOverlays(false);
        queue(5, 20);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open, no window exists yet.
        assertNull(manager.floatView);
        // The negative button falls back to the in-app window, as the TYPE_APPLICATION check below
        // shows.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", manager.floatView.firstText.getText().toString());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, manager.floatView.layoutParams.type);

        queue(4, 15);
        // The latest dialog is still the first one and it is closed, so a second queue event with
        // the permission still missing asks nothing and only updates the text.
        assertSame("not asked again", dialog, ShadowAlertDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
        assertEquals("4", manager.floatView.firstText.getText().toString());
    }

    @Test
    public void confirmedPermissionOpensSettingsAndShowsPendingWindowOnResume() {
        ShadowSettings.setCanDrawOverlays(false);
        queue(2, 8);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Opening the settings shows no window; the values 2 and 8 are held back.
        assertNull(manager.floatView);

        ShadowSettings.setCanDrawOverlays(true);
        // The pending window appears only on resume and only once the permission is present.
        controller.pause().resume();
        assertEquals("2", manager.floatView.firstText.getText().toString());
        assertEquals("8", manager.floatView.secondText.getText().toString());
    }

    @Test
    public void closeButtonPosts2008AndRemovesWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        queue(1, 3);
        // Registering after queue() means only events posted from the close click end up in codes.
        EventBus.getDefault().register(this);
        FloatStatusView view = manager.floatView;
        view.findViewById(R.id.close_btn).performClick();
        assertTrue(codes.contains(2008));
        assertFalse(view.attached);
    }
}
