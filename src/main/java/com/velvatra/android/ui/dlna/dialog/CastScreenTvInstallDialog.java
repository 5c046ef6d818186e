/*
 * Shows a fixed layout with a title and a single OK button, and pressing that button only
 * dismisses the dialog.
 */
package com.velvatra.android.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;

public class CastScreenTvInstallDialog extends BaseDialog  {

    private Context context;

    public CastScreenTvInstallDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_cast_screen_recom_tv_install, null);
        setTitle(getString(R.string.cast_screen_recom_phone_install_dialog_title));
        setContentView(view);
        // The button label is read through the context, and a press records nothing and only
        // closes the dialog.
        setSingleButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

}
