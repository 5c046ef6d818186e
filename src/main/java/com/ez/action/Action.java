/*
 * Static helpers that act on a given Activity. One places a native banner in the layout found by
 * the resource name native_banner_content; the other shows a warning dialog when the config flag
 * allows it.
 */
package com.ez.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.ez.dialog.DialogMoreUser;
import com.ez.init.ConfigFlurry;
import com.ez.init.ToolsAll;
import com.ez.native_banner.AdsConfig;

public class Action {

    //SHOW NATIVE BANNER
    public static void showNativeBanner(Activity ac){
        RelativeLayout rlAdCont = ac.findViewById(ToolsAll.findViewId(ac,"native_banner_content"));
        AdsConfig.setNativeBanner(rlAdCont);
    }

    //SHOW DIALOG MORE USER
    public static void showDialogMoreUser(Activity ac){
        if (ConfigFlurry.getShowDialogWarning(ac)){
            DialogMoreUser dialog =new DialogMoreUser(ac);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the dialog in any way ends the whole process, not just the activity.
                    System.exit(0);
                }
            });
        }
    }


}
