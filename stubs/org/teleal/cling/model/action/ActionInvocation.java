/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.action;

public class ActionInvocation {
    private final org.jupnp.model.action.ActionInvocation<?> invocation;

    public ActionInvocation(org.jupnp.model.action.ActionInvocation<?> invocation) {
        this.invocation = invocation;
    }

    public org.jupnp.model.action.ActionInvocation<?> unwrap() {
        return invocation;
    }
}
