package com.velvatra.android.pop.app.premium;

import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import app.ui.PurchaseManager;

/** The premium tests' device: it has the Play store, which the purchase paths need. */
public class PlayStoreDevice {

    /** Installs the store, and the app's purchase manager is made anew, as on a start with it. */
    public static void installPlayStore() throws Exception {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        Field instance = PurchaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
