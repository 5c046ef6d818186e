/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.transport.spi;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkAddressFactory {
    private final org.jupnp.transport.spi.NetworkAddressFactory factory;

    public NetworkAddressFactory(org.jupnp.transport.spi.NetworkAddressFactory factory) {
        this.factory = factory;
    }

    public InetAddress[] getBindAddresses() {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        for (Iterator<InetAddress> it = factory.getBindAddresses(); it.hasNext(); ) {
            addresses.add(it.next());
        }
        return addresses.toArray(new InetAddress[0]);
    }
}
