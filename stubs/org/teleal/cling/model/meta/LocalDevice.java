/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.meta;

import org.jupnp.model.ValidationException;
import org.teleal.cling.model.types.UDADeviceType;

public class LocalDevice extends org.jupnp.model.meta.LocalDevice {
    public LocalDevice(DeviceIdentity identity, UDADeviceType type, DeviceDetails details, Icon icon,
                       LocalService[] services) throws ValidationException {
        super(identity, type, details, icon == null ? null : new Icon[]{icon}, services);
    }
}
