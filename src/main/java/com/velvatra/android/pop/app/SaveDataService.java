/*
 * Each bind or start command runs saveData and then stops the service three seconds later.
 * START_NOT_STICKY keeps the system from restarting the service after it is killed.
 */
package com.velvatra.android.pop.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.velvatra.android.pop.esclasses.BaseService;

public class SaveDataService extends BaseService {

    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        runAndScheduleStop();
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        runAndScheduleStop();
        return Service.START_NOT_STICKY;
    }

    private void runAndScheduleStop() {
        // A new Handler is created on every call, bound to the looper of the calling thread, which
        // for service callbacks is the main thread.
        handler = new Handler();
        try {
            saveData();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stop is posted in finally, so it is scheduled even when saveData throws.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SaveDataService.this.stopSelf();
                }
            }, 3000);
        }
    }

    private void saveData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
