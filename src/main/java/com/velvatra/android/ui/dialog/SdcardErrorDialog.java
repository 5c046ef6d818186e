/*
 * Builds, at construction, a non-cancelable dialog reporting a primary SD card error, whose OK
 * button ends the process and whose other button sends feedback. DIALOG_TYPE_SYSTEM gives the
 * window the system-alert type. show() displays the dialog only for DIALOG_TYPE_COMMON and does
 * nothing for any other type.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.FeedbackUtils;

public class SdcardErrorDialog {

    public static final int DIALOG_TYPE_COMMON = 1;
    public static final int DIALOG_TYPE_SYSTEM = 2;
    private Context context;
    private BaseDialog dialog;
    private int dialogType;

    public SdcardErrorDialog(Context context) {
        this(context, DIALOG_TYPE_COMMON);
    }

    public SdcardErrorDialog(Context context, int dialogType) {
        this.context = context;
        this.dialogType = dialogType;
        this.buildDialog();
    }

    private void buildDialog() {
        dialog = new BaseDialog.DialogBuilder(context)
                .setMessage(R.string.primary_sdcard_error).setPositiveButton(R.string.confirm_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Ends the whole process right after dismissing.
                                System.exit(0);
                            }
                        }).setNegativeButton(R.string.about_feedback, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedbackUtils.sendFeedback(context);
                    }
                }).create();
        // Back presses do not close it, so the buttons are the only way to respond.
        dialog.setCancelable(false);
        if(this.dialogType == DIALOG_TYPE_SYSTEM){
            // System-alert windows need the SYSTEM_ALERT_WINDOW permission on Android.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public void show() {
        switch (this.dialogType) {
            case DIALOG_TYPE_COMMON: {
                // Guards against showing the same dialog twice.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
            break;
            default:
                break;
        }
    }
}
