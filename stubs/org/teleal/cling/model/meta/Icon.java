/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.meta;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class Icon extends org.jupnp.model.meta.Icon {
    public Icon(String mimeType, int width, int height, int depth, URI uri, InputStream is) throws IOException {
        super(mimeType, width, height, depth, uri.toString(), is);
    }
}
