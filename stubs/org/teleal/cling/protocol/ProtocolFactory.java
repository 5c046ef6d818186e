/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.protocol;

import org.teleal.cling.model.message.header.UpnpHeader;

public class ProtocolFactory {
    private final org.jupnp.protocol.ProtocolFactory factory;

    public ProtocolFactory(org.jupnp.protocol.ProtocolFactory factory) {
        this.factory = factory;
    }

    public org.jupnp.protocol.ProtocolFactory unwrap() {
        return factory;
    }

    public Runnable createSendingSearch(UpnpHeader searchTarget, int mxSeconds) {
        return factory.createSendingSearch(searchTarget.unwrap(), mxSeconds);
    }
}
