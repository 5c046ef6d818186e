/*
 * A scene queue that, once started, registers an ACTION_USER_PRESENT receiver on the
 * FexApplication instance. It then runs the queue through run2 on each unlock.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvatra.android.pop.FexApplication;

/**
 * Runs the queue when the user unlocks the screen.
 */
public class ScreenSceneQueue extends SceneQueue {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every unlock broadcast, whatever the intent carries.
            run2();
        }
    };

    public ScreenSceneQueue(int type) {
        super(type);
    }

    @Override
    public void onStart() {
        super.onStart();
        FexApplication.getInstance().registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }
}
