/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.support.model;

public class TransportInfo {
    private final org.jupnp.support.model.TransportInfo info;

    public TransportInfo(org.jupnp.support.model.TransportInfo info) {
        this.info = info;
    }

    public TransportState getCurrentTransportState() {
        return TransportState.valueOf(info.getCurrentTransportState().name());
    }
}
