/*
 * Acts as the UPnP registry's listener and keeps the DlnaDevice objects that support casting.
 * Discovery callbacks update a copy-on-write list at once, then post listener calls to the main
 * looper with a snapshot of the list taken at that moment. DlnaDevice equality decides whether a
 * found device is new, known or removed.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

/**
 * Keeps the renderers found (devices with an AVTransport service) and tells the listeners, on the
 * main thread, when one comes, changes or goes.
 */
public class DeviceRegistry implements RegistryListener {
    private final List<DlnaDevice> devices = new CopyOnWriteArrayList<DlnaDevice>();
    private final List<DeviceEventListener> listeners = new CopyOnWriteArrayList<DeviceEventListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addListener(DeviceEventListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears an event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceEventListener listener) {
        listeners.remove(listener);
    }

    public List<DlnaDevice> getDevices() {
        // A copy, so callers cannot change the registry's list and each gets a fixed state.
        return new ArrayList<DlnaDevice>(devices);
    }

    public void addDevices(Collection<RemoteDevice> remoteDevices) {
        for (RemoteDevice remoteDevice : remoteDevices) {
            // The registry argument is null here; remoteDeviceAdded never reads it.
            remoteDeviceAdded(null, remoteDevice);
        }
    }

    /** A device already known is replaced and reported changed, a new one reported added. */
    public void addDevice(final DlnaDevice device) {
        // The index is captured before the change, so the posted runnable knows whether this was a
        // replacement (onDeviceChanged) or an addition (onDeviceAdded).
        final int index = devices.indexOf(device);
        if (index >= 0) {
            devices.set(index, device);
        } else {
            devices.add(device);
        }
        // Taken now, so listeners get the list as it stood after this change, even if later
        // changes land before the post runs.
        final List<DlnaDevice> snapshot = getDevices();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceEventListener listener : listeners) {
                    if (index >= 0) {
                        listener.onDeviceChanged(device);
                    } else {
                        listener.onDeviceAdded(device);
                    }
                    listener.onDevicesUpdated(snapshot);
                }
            }
        });
    }

    public void remoteDeviceAdded(Registry registry, RemoteDevice remoteDevice) {
        DlnaDevice device = new DlnaDevice(remoteDevice);
        // Found again after a rescan, the device cast to keeps its state and its polling.
        if (device.equals(DlnaController.getInstance().getCurrentDevice())) {
            device = DlnaController.getInstance().getCurrentDevice();
        }
        // Devices without cast support, and ones already listed, are dropped, so a rediscovered
        // known device is not reported again.
        if (device.isCastSupported() && !devices.contains(device)) {
            addDevice(device);
        }
    }

    public void remoteDeviceUpdated(Registry registry, RemoteDevice remoteDevice) {
        final DlnaDevice device = new DlnaDevice(remoteDevice);
        // Updates for unlisted devices are ignored. Listeners are passed the stored instance, not
        // the new wrapper, so they keep the object they already hold.
        int index = devices.indexOf(device);
        if (index < 0) {
            return;
        }
        final DlnaDevice known = devices.get(index);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceEventListener listener : listeners) {
                    listener.onDeviceUpdated(known);
                }
            }
        });
    }

    public void remoteDeviceRemoved(Registry registry, RemoteDevice remoteDevice) {
        final DlnaDevice device = new DlnaDevice(remoteDevice);
        // Only a removal that actually changed the list is reported.
        if (!devices.remove(device)) {
            return;
        }
        final List<DlnaDevice> snapshot = getDevices();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceEventListener listener : listeners) {
                    listener.onDeviceRemoved(device);
                    listener.onDevicesUpdated(snapshot);
                }
            }
        });
    }
}
