/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.message.header;

public class UpnpHeader {
    private final org.jupnp.model.message.header.UpnpHeader<?> header;

    public UpnpHeader(org.jupnp.model.message.header.UpnpHeader<?> header) {
        this.header = header;
    }

    public org.jupnp.model.message.header.UpnpHeader<?> unwrap() {
        return header;
    }

    public String getString() {
        return header.getString();
    }
}
