/*
 * Runs one device-discovery refresh cycle at a time and reports it to a single RefreshListener.
 * Under the instance lock, a refresh marks the cycle active, fires onRefreshStart, registers the
 * listener with the DLNA manager, optionally replays known devices and asks the manager to rescan.
 * A main-thread task ends the cycle 2.5 seconds later with onRefreshEnd. release cancels that task
 * and detaches the listener.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.velvatra.dlna.core.DlnaManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListRefresher {

    private boolean refreshing = false;
    private RefreshListener listener;
    
    private final Handler handler;
    private final Runnable resetTask;

    public DeviceListRefresher(RefreshListener listener) {
        this.listener = listener;
        this.refreshing = false;

        this.handler = new Handler(Looper.getMainLooper());
        this.resetTask = new Runnable() {
            @Override
            public void run() {
                // Takes the same lock as refreshDevices and release, so a cycle cannot end while
                // another thread is starting or releasing one.
                synchronized (DeviceListRefresher.this) {
                    if (DeviceListRefresher.this.listener != null) {
                        DeviceListRefresher.this.listener.onRefreshEnd();
                    }

                    refreshing = false;
                }
            }
        };
    }

    public void refresh() {
        refreshDevices(false);
    }

    public void refreshDevices(boolean clearCache) {
        synchronized (this) {
            // A call during an active cycle is ignored: it neither rescans nor extends the
            // 2.5-second window.
            if (!refreshing) {
                refreshing = true;

                if (listener != null) {
                    listener.onRefreshStart();
                }

                DlnaManager.getInstance().addListener(listener);

                // When the cache is kept, already known devices reach the listener before the
                // rescan, iterated from a copied list so the listener sees a fixed snapshot.
                if (!clearCache && listener != null) {
                    // 添加现有设备
                    List<DlnaDevice> devices = new ArrayList<>();
                    devices.addAll(DlnaManager.getInstance().getRemoteDevices());
                    for (DlnaDevice device : devices) {
                        listener.onDeviceAdded(device);
                    }
                }

                DlnaManager.getInstance().refresh(clearCache);

                // 2.5秒后结束刷新
                handler.removeCallbacks(resetTask);
                handler.postDelayed(resetTask, 2500);
            }
        }
    }

    public synchronized void release() {
        // Cancelling resetTask keeps onRefreshEnd from reaching a listener that has been released.
        handler.removeCallbacks(this.resetTask);

        refreshing = false;

        if (listener != null) {
            DlnaManager.getInstance().removeListener(listener);
            listener = null;
        }
    }

    public static abstract class RefreshListener extends DeviceEventListener {

        public abstract void onRefreshStart();

        public abstract void onRefreshEnd();

        @Override
        public void onDeviceAdded(DlnaDevice device) {
            // Additions fall through to onDeviceUpdated, so subclasses handle new and changed
            // devices in one method.
            onDeviceUpdated(device);
        }

        @Override
        public abstract void onDeviceUpdated(DlnaDevice device);

        @Override
        public void onDeviceRemoved(DlnaDevice device) {
            super.onDeviceRemoved(device);
        }

        @Override
        public void onDevicesUpdated(List<DlnaDevice> devices) {
            super.onDevicesUpdated(devices);
        }
    }
}
