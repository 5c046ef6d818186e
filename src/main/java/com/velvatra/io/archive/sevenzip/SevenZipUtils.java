package com.velvatra.io.archive.sevenzip;

/**
 * The optional 7-Zip plugins (the encoding and RAR decoders) that the app downloads on demand. None is installed
 * in this build and none is downloaded, so every check answers that the plugin is missing.
 */
public class SevenZipUtils {
    public static final String ENCODING = "encoding";
    public static final String RAR_PLUGIN = "rar";

    public static boolean isAvailable(Object context, String plugin) {
        return false;
    }

    /** Would download the plugin; aborted[0] tells whether the user stopped it. */
    public static boolean checkPlugin(Object context, String plugin, boolean[] aborted) {
        return false;
    }
}
