/*
 * Decides where the status view is drawn and asks for the overlay permission. checkPermission
 * reports whether drawing over other apps is allowed; showWindow attaches the view with an overlay
 * window type and starts FloatWindowService once, while showWithoutPermission attaches it with an
 * app window type. requestPermission shows a dialog whose two buttons feed a PermissionCallback;
 * SettingsCallback turns confirm into openSettings and refusal into saveOpenPermissionResult, and
 * both then report to pendingCallback. dismissWindow undoes the view, the dialog and the service.
 * All state lives on the single instance returned by getInstance.
 */
package app.client.core.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import app.eltevel.menu.FloatStatusView;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.service.FloatWindowService;

/**
 * The queue window (FloatStatusView: queue position and estimated time): over other apps when the overlay
 * permission is granted, inside the app otherwise; and the request of that permission.
 */
public final class FloatWindowManager {
    /**
     * Created on the first getInstance call and never cleared, so the view, dialog and flags below
     * last for the life of the process.
     */
    private static FloatWindowManager instance;
    /** The confirm dialog of the permission request. */
    public Dialog dialog;
    /** The "arctrl" preferences, where a refusal is kept (show_open_window_permission). */
    public SharedPreferences preferences;
    /**
     * Set when showWindow starts the service and cleared by dismissWindow; this flag, not the real
     * service state, decides whether to start or stop it.
     */
    public boolean serviceStarted;
    /** Told the user's choice: true when the permission screen opened (the window waits), false when refused. */
    public ConnectionCallback pendingCallback;
    /**
     * The view on screen, or null; show builds a new one when this is null or no longer attached.
     */
    public FloatStatusView floatView;

    public interface ConnectionCallback {
        void onConnectionChanged(boolean connected);
    }

    /** The answer of the confirm dialog. */
    public interface PermissionCallback {
        void confirmResult(boolean confirm);
    }

    /** The confirm dialog's answer: confirm opens a ROM's overlay-permission screen, refuse is kept. */
    public abstract static class SettingsCallback implements PermissionCallback {
        public final FloatWindowManager manager;
        public final Activity activity;

        protected SettingsCallback(FloatWindowManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        /** The ROM's overlay-permission screen. */
        protected abstract Intent settingsIntent();

        @Override
        public void confirmResult(boolean confirm) {
            // The dialog cannot be cancelled, so each request ends in exactly one of these two
            // branches.
            if (confirm) {
                manager.openSettings(activity, settingsIntent());
            } else {
                manager.saveOpenPermissionResult(activity);
            }
        }
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Below Android 6 (API 23) there is no runtime overlay permission, so it counts as granted;
     * from API 23 on, Settings.canDrawOverlays decides.
     */
    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Over other apps; the service keeps the app running meanwhile. */
    public void showWindow(Context context, int pos, int time) {
        // From Android 8 (API 26) overlay windows must use TYPE_APPLICATION_OVERLAY; earlier
        // versions use TYPE_PHONE.
        show(context, pos, time, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        // Repeated showWindow calls only refresh the view; the flag stops a second startService.
        if (!serviceStarted) {
            serviceStarted = true;
            context.startService(new Intent(context, FloatWindowService.class));
        }
    }

    /** Inside the app's own window. */
    public void showWithoutPermission(Context context, int pos, int time) {
        // TYPE_APPLICATION needs no permission but lives in the activity's window, so the view
        // goes when that activity does.
        show(context, pos, time, WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    private void show(Context context, int pos, int time, int type) {
        // A view that is still attached is reused with its old window type, so calling showWindow
        // after showWithoutPermission keeps TYPE_APPLICATION until the view is dismissed.
        if (floatView == null || !floatView.attached) {
            // The cast requires an Activity; any other Context throws ClassCastException here.
            floatView = new FloatStatusView((Activity) context);
            floatView.layoutParams.type = type;
            floatView.attachToWindow();
        }
        // Runs for new and reused views alike, so the latest pos and time are always shown.
        floatView.refreshData(pos, time);
    }

    public void dismissWindow(Context context) {
        // Nulling the field makes the next show build a fresh view.
        if (floatView != null) {
            floatView.removeFromWindow();
            floatView = null;
        }
        // Only a showing dialog is dismissed; the field keeps the old reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Stops the service only if this manager started it, and resets the flag so a later
        // showWindow can start it again.
        if (serviceStarted) {
            serviceStarted = false;
            context.stopService(new Intent(context, FloatWindowService.class));
        }
    }

    /** Asks the user first; the callback opens the ROM's permission screen or takes the refusal. */
    public void requestPermission(Context context, PermissionCallback callback) {
        // Each call replaces the dialog field, so dismissWindow reaches only the latest dialog.
        // The callback runs from the button click, and AlertDialog closes itself after either
        // button.
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.float_permission_message)
                .setPositiveButton(R.string.float_permission_confirm, (d, which) -> callback.confirmResult(true))
                .setNegativeButton(R.string.float_permission_refuse, (d, which) -> callback.confirmResult(false))
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /** Meizu's permission screen. */
    public void openPermissionSettings(Context context) {
        // Unlike the SettingsCallback path, there is no refusal branch: it always goes straight to
        // openSettings, with this app's package name as an extra.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        openSettings(context, intent);
    }

    /** Opens a permission screen; the window shows when the user comes back. */
    void openSettings(Context context, Intent intent) {
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure, such as no activity for that component on this device, is only logged, and
        // the code then goes on to the callback.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("FloatWindowManager", "no permission screen", e);
        }
        // Runs after every start attempt, even one that threw, and the callback stays set, so
        // later calls report to it again.
        if (pendingCallback != null) {
            pendingCallback.onConnectionChanged(true);
        }
    }

    /** The user refused: not asked again, and the window shows inside the app. */
    void saveOpenPermissionResult(Context context) {
        // Opened on the first refusal and kept in the field for later calls.
        if (preferences == null) {
            preferences = context.getSharedPreferences("arctrl", Context.MODE_PRIVATE);
        }
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putBoolean("show_open_window_permission", false).apply();
        // Runs after the preference is updated, so a listener that reads it already sees false.
        if (pendingCallback != null) {
            pendingCallback.onConnectionChanged(false);
        }
    }
}
