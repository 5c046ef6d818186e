/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.types;

public class ServiceType extends org.jupnp.model.types.ServiceType {
    public ServiceType(String namespace, String type, int version) {
        super(namespace, type, version);
    }
}
