/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Play extends ActionCallback {
    private final Service service;

    public Play(Service service) {
        this.service = service;
    }

    @Override
    protected org.jupnp.controlpoint.ActionCallback create() {
        return new org.jupnp.support.avtransport.callback.Play(service.unwrap()) {
            @Override
            public void success(org.jupnp.model.action.ActionInvocation invocation) {
                Play.this.success(new ActionInvocation(invocation));
            }

            @Override
            public void failure(org.jupnp.model.action.ActionInvocation invocation,
                                org.jupnp.model.message.UpnpResponse operation, String defaultMsg) {
                onFailure(invocation, operation, defaultMsg);
            }
        };
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
