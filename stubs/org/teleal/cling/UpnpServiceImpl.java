/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.controlpoint.ControlPointImpl;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;

/** Starts a jUPnP stack; subclasses replace its router and control point as in Cling 1.0. */
public class UpnpServiceImpl implements UpnpService {
    private final UpnpServiceConfiguration configuration;
    private final org.jupnp.UpnpServiceImpl upnpService;
    private ProtocolFactory wrappedProtocolFactory;
    private Registry wrappedRegistry;
    private ControlPoint wrappedControlPoint;

    public UpnpServiceImpl(UpnpServiceConfiguration configuration) {
        this.configuration = configuration;
        upnpService = new org.jupnp.UpnpServiceImpl(configuration.unwrap()) {
            @Override
            protected org.jupnp.transport.Router createRouter(org.jupnp.protocol.ProtocolFactory factory,
                                                             org.jupnp.registry.Registry jupnpRegistry) {
                wrappedProtocolFactory = new ProtocolFactory(factory);
                wrappedRegistry = new Registry(jupnpRegistry);
                Router router = UpnpServiceImpl.this.createRouter(wrappedProtocolFactory, wrappedRegistry);
                return router != null ? router.unwrap() : super.createRouter(factory, jupnpRegistry);
            }

            @Override
            protected org.jupnp.controlpoint.ControlPoint createControlPoint(org.jupnp.protocol.ProtocolFactory factory,
                                                                           org.jupnp.registry.Registry jupnpRegistry) {
                wrappedControlPoint = UpnpServiceImpl.this.createControlPoint(wrappedProtocolFactory, wrappedRegistry);
                return super.createControlPoint(factory, jupnpRegistry);
            }
        };
        upnpService.startup();
    }

    /**
     * This stub returns null, and the jUPnP hook in the constructor then falls back to jUPnP's own
     * router; Cling 1.0 returned a new RouterImpl from this method itself.
     */
    protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
        return null;
    }

    protected ControlPoint createControlPoint(ProtocolFactory protocolFactory, Registry registry) {
        return new ControlPointImpl(getConfiguration(), protocolFactory, registry);
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ControlPoint getControlPoint() {
        return wrappedControlPoint;
    }

    public Registry getRegistry() {
        return wrappedRegistry;
    }

    public void shutdown() {
        upnpService.shutdown();
    }
}
