/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.support.lastchange;

public class LastChange extends org.jupnp.support.lastchange.LastChange {
    public LastChange(org.jupnp.support.lastchange.LastChangeParser parser) {
        super(parser);
    }
}
