package app.ui;

import jcifs.Config;

/**
 * Readies the SMB 1 client before a listing: "smb" URLs must be known to java.net.URL first.
 */
public class ListingPreparer {

    private static boolean prepared;

    public static synchronized void prepare() {
        if (!prepared) {
            Config.registerSmbURLHandler();
            prepared = true;
        }
    }
}
