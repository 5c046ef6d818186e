/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.types;

public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type) {
        super(org.jupnp.model.types.UDAServiceType.DEFAULT_NAMESPACE, type, 1);
    }
}
