/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface UpnpService {
    UpnpServiceConfiguration getConfiguration();

    ControlPoint getControlPoint();

    Registry getRegistry();

    void shutdown();
}
