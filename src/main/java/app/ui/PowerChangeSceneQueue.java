/*
 * Starts a queue run with run2 each time a charger is connected; onStart registers the receiver on
 * the application object. Unlike the low-battery queue, it puts no params on the scenes.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.Logger;

public class PowerChangeSceneQueue extends SceneQueue {
    private PowerChangeReceiver receiver = new PowerChangeReceiver();

    private class PowerChangeReceiver extends BroadcastReceiver {
        private PowerChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("========PowerChange");
            run2();
        }
    }

    public PowerChangeSceneQueue(int type) {
        super(type);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intent = new IntentFilter();
        // Only the connect action is filtered, so unplugging does not trigger a run.
        intent.addAction(Intent.ACTION_POWER_CONNECTED);
        FexApplication.getInstance().registerReceiver(this.receiver, intent);
    }
}
