package com.velvatra.android.pop.app.shortcut;

import android.content.Context;
import android.content.Intent;

/**
 * Puts shortcuts that open a part of the app on the home screen.
 */
public class ShortcutHelper {

    public static final int DISK_ANALYSIS = 1;
    /** The extra that tells the opened screen which part to show. */
    public static final String EXTRA_SHORTCUT_TYPE = "shortcut_type";
    static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static Intent createIntent(Context context, Class<?> target, int type) {
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_SHORTCUT_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Asks the launcher to add the shortcut; it adds it once, not again for the same name. */
    public static void createShortcut(Context context, Intent target, String name,
                                      Intent.ShortcutIconResource icon) {
        Intent request = new Intent(ACTION_INSTALL_SHORTCUT);
        request.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        request.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        request.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        request.putExtra("duplicate", false);
        context.sendBroadcast(request);
    }
}
