/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.binding;

import org.teleal.cling.model.meta.LocalService;

public interface LocalServiceBinder {
    LocalService read(Class<?> clazz);
}
