/*
 * Builds a non-cancelable list of four protocols (ftp, sftp, ftps and webdav) and opens
 * FtpServerDialog for the tapped one with its protocol string. The array order must match the
 * index checks in the click handler. The dialog is created once in the constructor, and both
 * show() and isShowing() guard against it being null.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.file.explorer.es.cleaner.manager.R;

public class ProtocolChooserDialog {
    private BaseDialog dialog;
    private Context context;
    public ProtocolChooserDialog(Context context) {
        this.context = context;
        buildDialog();
    }
    private void buildDialog() {
        // 开始展示新建网络连接
        String[] list = new String[4];
        list[0] = "ftp";
        list[1] = "sftp";
        list[2] = "ftps";
        list[3] = "webdav";
        dialog = new BaseDialog.DialogBuilder(context)
                .setItems(list, -1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Dismissed first so the setup dialog takes its place.
                                dialog.dismiss();
                                if (which == 0) {
                                    new FtpServerDialog(context,
                                            "ftp", true).show();
                                } else if (which == 1) {
                                    new FtpServerDialog(context,
                                            "sftp", true).show();
                                } else if (which == 2) {
                                    new FtpServerDialog(context,
                                            "ftps", true).show();
                                } else if (which==3) {
                                    new FtpServerDialog(context,
                                            "webdav", true).show();
                                }
                            }
                        }).setTitle(R.string.action_new)
                        .setCancelable(false).create();
    }

    /**
     * False when no dialog was built or while it is hidden.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
