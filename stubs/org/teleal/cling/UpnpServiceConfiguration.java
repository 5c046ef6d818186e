/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling;

import java.util.concurrent.Executor;

import org.teleal.cling.transport.spi.NetworkAddressFactory;

public interface UpnpServiceConfiguration {
    org.jupnp.UpnpServiceConfiguration unwrap();

    Executor getAsyncProtocolExecutor();

    NetworkAddressFactory createNetworkAddressFactory();
}
