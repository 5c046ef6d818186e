// Stand-in for the ad SDK's logger (com.ez.log.LeoLogs), an outside service not rebuilt here.
package com.ez.log;

import android.util.Log;

public class LeoLogs {
    public static void Log(String message) {
        Log.d("LeoLogs", message);
    }
}
