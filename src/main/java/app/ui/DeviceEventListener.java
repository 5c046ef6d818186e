package app.ui;

import java.util.List;

/**
 * Device events of DlnaManager, delivered on the main thread.
 */
public abstract class DeviceEventListener {
    public void onDeviceAdded(DlnaDevice device) {
    }

    public void onDeviceChanged(DlnaDevice device) {
    }

    public void onDeviceUpdated(DlnaDevice device) {
    }

    public void onDeviceRemoved(DlnaDevice device) {
    }

    public void onDevicesUpdated(List<DlnaDevice> devices) {
    }
}
