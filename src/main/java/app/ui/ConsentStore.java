package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's privacy answers: the consent given on the consent screen and the user
 * experience plan toggle (on by default).
 */
public class ConsentStore {
    private static final String PREFS = "privacy_consent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isConsented(Context context) {
        return prefs(context).getBoolean("consented", false);
    }

    public static void setConsented(Context context, boolean consented) {
        prefs(context).edit().putBoolean("consented", consented).apply();
    }

    public static boolean isUserPlanAgreed(Context context) {
        return prefs(context).getBoolean("user_plan_agreed", true);
    }

    public static void setUserPlanAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("user_plan_agreed", agreed).apply();
    }
}
