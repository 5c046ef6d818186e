/*
 * Runs the scene queue when the system reports low battery: onStart registers a receiver on the
 * application object, and each broadcast puts the charge percentage on every queued scene before
 * starting a run.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.Logger;

public class LowBatterySceneQueue extends SceneQueue {
    private LowBatteryReceiver receiver = new LowBatteryReceiver();

    private class LowBatteryReceiver extends BroadcastReceiver {
        private LowBatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int batteryLevel = intent.getIntExtra("level", 0);
            // Example: level 37 of scale 50 gives 74 after integer division; a missing level reads
            // as 0 and a missing scale as 100.
            int percent = (batteryLevel * 100) / intent.getIntExtra("scale", 100);
            Logger.d("========LowBattery " + percent);
            for (SceneAction scene : scenes) {
                scene.putParam("battery", Integer.valueOf(percent));
            }
            // The battery param is set before run2, so the scene shown in this run sees the new
            // value.
            run2();
        }
    }

    public LowBatterySceneQueue(int type) {
        super(type);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_BATTERY_LOW);
        FexApplication.getInstance().registerReceiver(this.receiver, intent);
    }
}
