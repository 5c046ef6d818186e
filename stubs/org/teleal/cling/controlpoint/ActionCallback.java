/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class ActionCallback {
    /** The jUPnP callback that runs the action and reports back through the methods here. */
    protected abstract org.jupnp.controlpoint.ActionCallback create();

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    protected void onFailure(org.jupnp.model.action.ActionInvocation<?> invocation,
                             org.jupnp.model.message.UpnpResponse operation, String defaultMsg) {
        failure(new ActionInvocation(invocation), UpnpResponse.wrap(operation), defaultMsg);
    }
}
