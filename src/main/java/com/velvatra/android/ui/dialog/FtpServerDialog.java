/*
 * Wraps a DialogViewHolder form for creating or editing an FTP-family server in a BaseDialog. The
 * constructors register a result listener, then build the dialog, then set the title, because
 * updateTitle writes to the dialog. OK forwards to the holder's confirmListener. The dialog closes
 * only when the holder reports Boolean.TRUE through the listener, so any other result leaves it
 * open.
 */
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
    private boolean mCreating = false;

    public FtpServerDialog(Context context, String scheme, boolean creating) {
        this.mContext = context;
        this.mCreating = creating;
        // Casts the context to Activity, so callers must pass an Activity.
        final DialogViewHolder dialogViewHolder = new DialogViewHolder((Activity) context, scheme);
        setDismissCallback(dialogViewHolder);
        createDialog(dialogViewHolder);
        updateTitle(scheme);
    }

    public FtpServerDialog(Context context, String path, String name, boolean creating) {
        this.mContext = context;
        this.mCreating = creating;
        final DialogViewHolder dialogViewHolder = new DialogViewHolder((Activity) context, path, name);
        setDismissCallback(dialogViewHolder);
        createDialog(dialogViewHolder);
        updateTitle(PathUtils.getScheme(path));
    }

    private void updateTitle(String scheme) {
        // The scheme is upper-cased into the title, so 'ftps' shows as 'FTPS', while 'ftpes'
        // inserts an empty string.
        String upperCase = ("ftpes".equalsIgnoreCase(scheme) ? "" : scheme).toUpperCase();
        String string = this.mContext.getString(R.string.new_ftp_server_title, new Object[]{upperCase});
        if (!this.mCreating) {
            string = this.mContext.getString(R.string.edit_ftp_server_title, new Object[]{upperCase});
        }
        this.dialog.setTitle(string);
    }

    private void setDismissCallback(DialogViewHolder dialogViewHolder) {
        dialogViewHolder.setResultListener(new BaseView.ResultListener() {
            @Override
            public void onResult(Object result) {
                // The listener is registered before createDialog runs, so dialog may still be null
                // when it fires.
                if (FtpServerDialog.this.dialog != null && Boolean.TRUE.equals(result)) {
                    FtpServerDialog.this.dialog.dismiss();
                }
            }
        });
    }

    private void createDialog(final DialogViewHolder dialogViewHolder) {
        this.dialog = new BaseDialog.DialogBuilder(this.mContext).setContentView(dialogViewHolder.getRootView()).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The holder's confirm logic runs with a null view argument.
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
