/*
 * Checks the application object that Robolectric builds afresh for each test. It covers the client
 * id drawn at start, the audio-permission gate in front of the kit login, the operation database
 * helper, and the upgrade listener held by Beta. Login and toasts are queued on the main thread,
 * so each test runs the main looper before checking their effects.
 */
package cn.dradador.pole_star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.proguard.B;
import com.tencent.bugly.proguard.x;
import com.tencent.bugly.proguard.y;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    /**
     * The cast only holds while the test application class is PoleStarApplication; a new instance
     * per test keeps login state from leaking between tests.
     */
    private final PoleStarApplication app = (PoleStarApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startDrawsEightDigitClientIdAndLogsInWithAudioGranted() {
        // The pattern allows exactly eight digits with no leading zero, so 10000000 to 99999999;
        // the id itself is the failure message.
        assertTrue(app.getClientId(), app.getClientId().matches("[1-9][0-9]{7}"));
        // Granted before the request, so requestAudioPermission takes the login branch instead of
        // the toast branch that the next test checks.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app.requestAudioPermission();
        assertFalse("login arrives after the call returns", app.isLoggedIn());
        // Running the queued tasks delivers the login that the assertion above proved was not
        // there on return.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isLoggedIn());
    }

    @Test
    public void deniedAudioShowsToastAndNothingLogsIn() {
        app.requestAudioPermission();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请打开音视频权限"));
        assertFalse(app.isLoggedIn());
        // No turnOn line in the kit's log shows the login was never attempted, not merely
        // unfinished.
        assertFalse(app.rtvncKit.getLog().toString().contains("turnOn"));
    }

    @Test
    public void dbHelperOpensOperationDbWithItsTwoTables() {
        // Called first so the helper read twice below exists in this test.
        app.initDbHelper();
        List<String> tables = new ArrayList<>();
        try (Cursor c = app.getDbHelper().getReadableDatabase()
                .rawQuery("select name from sqlite_master where type = ? order by name", new String[]{"table"})) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertEquals("operation.db", app.getDbHelper().getDatabaseName());
        // contains rather than equality, because Android's SQLite helper may add its own tables
        // such as android_metadata.
        assertTrue(tables.toString(), tables.contains("user_key_map") && tables.contains("user_tool_key_map"));
    }

    @Test
    public void upgradeOfferOpensUpgradeActivity() {
        // A null UpgradeInfo means no offer, and the listener must start nothing.
        Beta.upgradeListener.onUpgrade(0, null, false, false);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        B offer = new B(); // Bugly's strategy record behind an UpgradeInfo
        offer.j = new y();
        offer.k = new x();
        offer.q = new HashMap<>();
        // Wrapping the filled record in an UpgradeInfo makes a real offer, which the listener
        // answers by starting UpgradeActivity.
        Beta.upgradeListener.onUpgrade(0, new UpgradeInfo(offer), false, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
    }
}
