/*
 * Runs the queue on a timer: the constructor starts its own handler thread, and onStart posts a
 * task that calls run2 after 5 seconds and then every 10 minutes.
 */
package app.ui;

import android.os.Handler;
import android.os.HandlerThread;

import com.velvatra.android.util.Logger;

public class TimeTickSceneQueue extends SceneQueue {
    private final long initialDelay = 5000L;
    private final long tickInterval = 600000L;
    private Handler handler;
    private HandlerThread handlerThread;
    private Runnable tickRunnable;

    public TimeTickSceneQueue(int type) {
        super(type);
        this.handlerThread = new HandlerThread("timeTickThread");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.e("SceneTimeChange", "time changed");
                TimeTickSceneQueue.this.run2();
                // The task reposts itself after each run2, so the ticks repeat with no further
                // calls; run2 returns at once when a run is already active.
                TimeTickSceneQueue.this.handler.postDelayed(TimeTickSceneQueue.this.tickRunnable, tickInterval);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        this.handler.postDelayed(this.tickRunnable, initialDelay);
    }
}
