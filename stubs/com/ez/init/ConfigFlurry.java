// Stand-in for the ad SDK's remote config (com.ez.init.ConfigFlurry), an outside service not
// rebuilt here: no remote flag is ever on.
package com.ez.init;

import android.content.Context;

public class ConfigFlurry {
    public static boolean getShowDialogWarning(Context context) {
        return false;
    }
}
