/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.meta;

public class ModelDetails extends org.jupnp.model.meta.ModelDetails {
    public ModelDetails(String modelName, String modelDescription, String modelNumber, String modelURI) {
        super(modelName, modelDescription, modelNumber, modelURI);
    }
}
