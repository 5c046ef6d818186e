/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;

import org.jupnp.registry.DefaultRegistryListener;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDN;

public class Registry {
    private final org.jupnp.registry.Registry registry;

    public Registry(org.jupnp.registry.Registry registry) {
        this.registry = registry;
    }

    public org.jupnp.registry.Registry unwrap() {
        return registry;
    }

    /**
     * This stub hands the listener only the added, updated and removed events for remote devices,
     * unlike Cling, whose listener also hears discovery start and failure, local devices and
     * shutdown.
     */
    public void addListener(final RegistryListener listener) {
        registry.addListener(new DefaultRegistryListener() {
            @Override
            public void remoteDeviceAdded(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice device) {
                listener.remoteDeviceAdded(Registry.this, new RemoteDevice(device));
            }

            @Override
            public void remoteDeviceUpdated(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice device) {
                listener.remoteDeviceUpdated(Registry.this, new RemoteDevice(device));
            }

            @Override
            public void remoteDeviceRemoved(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice device) {
                listener.remoteDeviceRemoved(Registry.this, new RemoteDevice(device));
            }
        });
    }

    /**
     * Each call wraps every device in a new object, unlike Cling, which returns the registry's own
     * device objects.
     */
    public Collection<RemoteDevice> getRemoteDevices() {
        Collection<RemoteDevice> devices = new ArrayList<RemoteDevice>();
        for (org.jupnp.model.meta.RemoteDevice device : registry.getRemoteDevices()) {
            devices.add(new RemoteDevice(device));
        }
        return devices;
    }

    public Device getDevice(UDN udn, boolean rootOnly) {
        org.jupnp.model.meta.Device<?, ?, ?> device = registry.getDevice(udn, rootOnly);
        return device == null ? null : new Device(device);
    }

    public void addDevice(LocalDevice localDevice) {
        registry.addDevice(localDevice);
    }

    public void removeAllRemoteDevices() {
        registry.removeAllRemoteDevices();
    }
}
