// Stand-in for the RTVnc SDK's executor (host SDK, not served): one thread with a Looper, tasks run in call order.
package org.ar.rtvnc_kit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class LooperExecutor extends Thread implements Executor {
    private final Object lock = new Object();
    private Handler handler;
    private boolean running;

    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            handler = new Handler();
            lock.notifyAll();
        }
        Looper.loop();
    }

    /** Starts the thread and waits until it takes tasks. */
    public void requestStart() {
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
            start();
            while (handler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Quits the looper once the tasks queued before this call have run. */
    public void requestStop() {
        synchronized (lock) {
            if (!running) {
                return;
            }
            running = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Looper.myLooper().quit();
                }
            });
        }
    }

    /** Runs the task at once when called on the executor's thread, else queues it. */
    @Override
    public void execute(Runnable task) {
        synchronized (lock) {
            if (!running) {
                return;
            }
        }
        if (Thread.currentThread() == this) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
