// Stand-in for the ad SDK's entry point (com.ez.init.Fast), an outside ad service not rebuilt
// here: it loads and shows no ad.
package com.ez.init;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ez.log.LeoLogs;

public class Fast {
    public static void loadAndShow(Activity activity, String placement) {
        LeoLogs.Log("no ad for " + placement);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
