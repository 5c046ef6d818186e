/*
 * Tracks screen state from system broadcasts, using a receiver that is registered with the
 * application context when the monitor is constructed. Screen off clears the flag and user present
 * sets it again. Screen on alone leaves the flag unchanged, so a lit but still locked screen reads
 * as off. User present also calls SceneManager.closeScene with 3.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.Logger;

public class ScreenStateMonitor {
    /**
     * Starts true, so before any broadcast arrives the screen counts as on.
     */
    private boolean isScreenOn = true;
    private ScreenReceiver receiver;

    /**
     * Each new instance registers another receiver with the application context.
     */
    public ScreenStateMonitor(){
        receiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        FexApplication.getAppContext().registerReceiver(receiver, intentFilter);
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.info("sceneScreen", "开屏");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Logger.info("sceneScreen", "锁屏");
                isScreenOn = false;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Logger.info("sceneScreen", "解锁");
                isScreenOn = true;
                SceneManager.getInstance().closeScene(3);
            }
        }
    }
}
