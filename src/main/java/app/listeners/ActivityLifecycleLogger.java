package app.listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Counts start, resume, pause and stop callbacks across every activity in the process, and logs
 * each one; create, save-state and destroy are ignored.
 */
public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
    /**
     * The counters are static and never reset, so they keep growing for the whole life of the
     * process.
     */
    public static int resumeCount;
    public static int pauseCount;
    public static int startCount;
    public static int stopCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
        Log.i("lifecycle", "onActivityStarted " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("lifecycle", "onActivityResumed " + activity);
        resumeCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("lifecycle", "onActivityPaused " + activity);
        pauseCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopCount++;
        Log.i("lifecycle", "onActivityStopped " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
