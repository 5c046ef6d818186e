/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.meta;

public class Service {
    private final org.jupnp.model.meta.Service<?, ?> service;

    public Service(org.jupnp.model.meta.Service<?, ?> service) {
        this.service = service;
    }

    public org.jupnp.model.meta.Service<?, ?> unwrap() {
        return service;
    }
}
