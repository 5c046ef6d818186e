/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.meta;

public class RemoteDevice extends Device {
    public RemoteDevice(org.jupnp.model.meta.RemoteDevice device) {
        super(device);
    }
}
