/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.controlpoint;

import org.jupnp.model.message.header.STAllHeader;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.header.UpnpHeader;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;

public class ControlPointImpl implements ControlPoint {
    private final UpnpServiceConfiguration configuration;
    private final ProtocolFactory protocolFactory;
    private final Registry registry;
    private final org.jupnp.controlpoint.ControlPointImpl controlPoint;

    public ControlPointImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, Registry registry) {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
        this.registry = registry;
        controlPoint = new org.jupnp.controlpoint.ControlPointImpl(configuration.unwrap(),
                protocolFactory.unwrap(), registry.unwrap());
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    public Registry getRegistry() {
        return registry;
    }

    public void search(int mxSeconds) {
        search(new UpnpHeader(new STAllHeader()), mxSeconds);
    }

    public void search(UpnpHeader searchType, int mxSeconds) {
        controlPoint.search(searchType.unwrap(), mxSeconds);
    }

    public void execute(ActionCallback callback) {
        controlPoint.execute(callback.create());
    }

    public void execute(SubscriptionCallback callback) {
        controlPoint.execute(callback);
    }
}
