/*
 * A started-only service: onBind returns null, so it cannot be bound. The queue tests show it
 * being started when the window goes over other apps.
 */
package cn.dradador.pole_star.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the queue window shows over other apps (FloatWindowManager starts and stops it), so the app keeps
 * running while the user is in another app.
 */
public class FloatWindowService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
