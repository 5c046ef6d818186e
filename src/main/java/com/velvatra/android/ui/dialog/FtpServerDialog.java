package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.view.DialogViewHolder;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.BaseView;

public class FtpServerDialog {
    private BaseDialog dialog;
    private Context mContext;
    private boolean mEditing = false;

    public FtpServerDialog(Context context, String str, boolean z) {
        this.mContext = context;
        this.mEditing = z;
        final DialogViewHolder dialogViewHolder = new DialogViewHolder((Activity) context, str);
        setDismissCallback(dialogViewHolder);
        createDialog(dialogViewHolder);
        updateTitle(str);
    }

    public FtpServerDialog(Context context, String str, String str2, boolean z) {
        this.mContext = context;
        this.mEditing = z;
        final DialogViewHolder dialogViewHolder = new DialogViewHolder((Activity) context, str, str2);
        setDismissCallback(dialogViewHolder);
        createDialog(dialogViewHolder);
        updateTitle(PathUtils.getScheme(str));
    }

    private void updateTitle(String btnName) {
        String upperCase = ("ftpes".equalsIgnoreCase(btnName) ? "" : btnName).toUpperCase();
        String string = this.mContext.getString(R.string.new_ftp_server_title, new Object[]{upperCase});
        if (!this.mEditing) {
            string = this.mContext.getString(R.string.edit_ftp_server_title, new Object[]{upperCase});
        }
        this.dialog.setTitle(string);
    }

    private void setDismissCallback(DialogViewHolder dialogViewHolder) {
        dialogViewHolder.setResultListener(new BaseView.ResultListener() {
            @Override
            public void onResult(Object obj) {
                if (FtpServerDialog.this.dialog != null && Boolean.TRUE.equals(obj)) {
                    FtpServerDialog.this.dialog.dismiss();
                }
            }
        });
    }

    private void createDialog(final DialogViewHolder dialogViewHolder) {
        this.dialog = new BaseDialog.DialogBuilder(this.mContext).setContentView(dialogViewHolder.getRootView()).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogViewHolder.confirmListener.onClick(null);
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
    }

    public void show() {
        this.dialog.show();
    }
}
