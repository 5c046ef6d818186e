/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.types;

public class UDADeviceType extends org.jupnp.model.types.UDADeviceType {
    public UDADeviceType(String type, int version) {
        super(type, version);
    }
}
