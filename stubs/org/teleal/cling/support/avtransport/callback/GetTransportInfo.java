/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.TransportInfo;

public abstract class GetTransportInfo extends ActionCallback {
    private final Service service;

    public GetTransportInfo(Service service) {
        this.service = service;
    }

    @Override
    protected org.jupnp.controlpoint.ActionCallback create() {
        return new org.jupnp.support.avtransport.callback.GetTransportInfo(service.unwrap()) {
            @Override
            public void received(org.jupnp.model.action.ActionInvocation invocation,
                                 org.jupnp.support.model.TransportInfo transportInfo) {
                GetTransportInfo.this.received(new ActionInvocation(invocation), new TransportInfo(transportInfo));
            }

            @Override
            public void failure(org.jupnp.model.action.ActionInvocation invocation,
                                org.jupnp.model.message.UpnpResponse operation, String defaultMsg) {
                onFailure(invocation, operation, defaultMsg);
            }
        };
    }

    /**
     * This does nothing in this stub, unlike Cling, where success builds the TransportInfo from
     * the output and calls received; here received is driven by the wrapped jupnp callback
     * instead.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
