/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceType;

public class Device {
    private final org.jupnp.model.meta.Device<?, ?, ?> device;

    public Device(org.jupnp.model.meta.Device<?, ?, ?> device) {
        this.device = device;
    }

    public org.jupnp.model.meta.DeviceIdentity getIdentity() {
        return device.getIdentity();
    }

    public org.jupnp.model.meta.DeviceDetails getDetails() {
        return device.getDetails();
    }

    public Service findService(ServiceType serviceType) {
        org.jupnp.model.meta.Service<?, ?> service = device.findService(serviceType);
        return service == null ? null : new Service(service);
    }
}
