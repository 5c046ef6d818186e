/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.types;

import java.util.UUID;

public class UDN extends org.jupnp.model.types.UDN {
    public UDN(String identifier) {
        super(identifier);
    }

    public UDN(UUID uuid) {
        super(uuid);
    }

    public static UDN valueOf(String udnString) {
        return new UDN(udnString.startsWith(PREFIX) ? udnString.substring(PREFIX.length()) : udnString);
    }
}
