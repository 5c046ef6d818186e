/* Part of the stand-in for the cloud disk service (an outside service that is not rebuilt): it makes no links. */
package com.velvatra.fs.impl.pcs;

public class PcsFileSystem {
    /** The service's short form of a link; none without the service. */
    public static String getShortUrl(String url) {
        return null;
    }
}
