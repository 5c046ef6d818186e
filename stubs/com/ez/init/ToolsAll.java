// Stand-in for the ad SDK's resource lookups (com.ez.init.ToolsAll), an outside ad service not
// rebuilt here: finds the app's layouts and ids by name.
package com.ez.init;

import android.content.Context;

public class ToolsAll {
    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
