/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.message;

public class StreamResponseMessage {
    private final org.jupnp.model.message.StreamResponseMessage message;

    public StreamResponseMessage(org.jupnp.model.message.StreamResponseMessage message) {
        this.message = message;
    }

    public org.jupnp.model.message.StreamResponseMessage unwrap() {
        return message;
    }
}
