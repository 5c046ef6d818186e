/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model;

import android.os.Build;

public class ModelUtil {
    public static final boolean ANDROID_EMULATOR = Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic");
}
