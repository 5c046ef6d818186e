/*
 * Stand-in for the statistics SDK's TokenManager (com.daldato.DXStatService.stat), which no
 * registry serves. The SDK gave each install an id for its reports; this keeps one random id per
 * install in the app's private preferences.
 */
package com.daldato.DXStatService.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TokenManager {

    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stat_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
