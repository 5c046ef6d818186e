/*
 * Stand-in for the statistics SDK's URL-suffix call (a_2.a, as the SDK's shrunk build names it),
 * which no registry serves. It gives the query parameters the SDK adds to survey and web-page
 * links, from this device's real values: the install token, package, version and language.
 */
package com.daldato.DXStatService.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class a_2 {

    public static String a(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "token=" + TokenManager.getToken(context)
                + "&pkg=" + context.getPackageName()
                + "&vn=" + Uri.encode(version == null ? "" : version)
                + "&lc=" + Locale.getDefault().toLanguageTag();
    }
}
