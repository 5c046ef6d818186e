/*
 * Offers a list of connection types and opens the matching server setup dialog for the tapped
 * item. The list always holds ftp, sftp, ftps, webdav and the LAN entry at indices 0 to 4. The adb
 * entry is added at index 5 only when AdbUtil.isAdbAvailable() returns true. The click handler
 * dispatches purely on the index, so the list order and those checks must change together. The
 * dialog is built once, non-cancelable, in the constructor, and show() does nothing if it is null.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.EventTracker;
import com.velvatra.fs.impl.adb.AdbUtil;

import java.util.ArrayList;

public class NewConnectionDialog {
    private BaseDialog dialog;
    private Context context;
    public NewConnectionDialog(Context context) {
        this.context = context;
        buildDialog();
    }
    private void buildDialog() {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("ftp");
        arrayList.add("sftp");
        arrayList.add("ftps");
        arrayList.add("webdav");
        arrayList.add(context.getString(R.string.location_lan));
        if (AdbUtil.isAdbAvailable()) {
            arrayList.add(context.getString(R.string.location_adb));
        }
        String[] list = arrayList.toArray(new String[0]);
        dialog = new BaseDialog.DialogBuilder(context)
                .setItems(list, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The list dialog closes before the chosen setup dialog opens;
                                // indices 0 to 3 reuse FtpServerDialog with the protocol string as
                                // its type.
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
                                }else if (which==3) {
                                    new FtpServerDialog(context,
                                            "webdav", true).show();
                                }else if (which == 4) {
                                    // The LAN choice logs a "wlan" "create" event before its setup
                                    // dialog opens.
                                    EventTracker.getInstance().logEvent("wlan", "create", false);

                                    new SmbServerDialog(context).show();
                                }else if (which == 5) {
                                    new AdbServerDialog(context).show();
                                }
                            }
                        }).setTitle(R.string.action_new).setCancelable(false)
                .create();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
