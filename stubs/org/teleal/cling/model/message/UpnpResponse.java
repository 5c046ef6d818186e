/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.message;

public class UpnpResponse {
    private final org.jupnp.model.message.UpnpResponse response;

    public UpnpResponse(org.jupnp.model.message.UpnpResponse response) {
        this.response = response;
    }

    /** A null response (no reply at all) stays null, as the callers test for it. */
    public static UpnpResponse wrap(org.jupnp.model.message.UpnpResponse response) {
        return response == null ? null : new UpnpResponse(response);
    }

    public int getStatusCode() {
        return response.getStatusCode();
    }
}
