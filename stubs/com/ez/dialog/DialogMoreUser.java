// Stand-in for the ad SDK's warning dialog (com.ez.dialog.DialogMoreUser), an outside service not
// rebuilt here: a plain dialog with one message.
package com.ez.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class DialogMoreUser extends Dialog {
    public DialogMoreUser(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("This app is in use by too many users right now.");
        setContentView(text);
    }
}
