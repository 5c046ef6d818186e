/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.meta.Service;

public abstract class SubscriptionCallback extends org.jupnp.controlpoint.SubscriptionCallback {
    protected SubscriptionCallback(Service service) {
        super(service.unwrap());
    }
}
