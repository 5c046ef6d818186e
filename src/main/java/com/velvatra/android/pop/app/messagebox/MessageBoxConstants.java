/*
 * Holds fixed paths and the share-target list for the message box; BASE_DIR is built from the
 * external storage root, IMG_DOWNLOAD_DIR sits beneath it, and SHARE_APPS pairs each target
 * package with label and icon resources.
 */
package com.velvatra.android.pop.app.messagebox;

import android.os.Environment;

import com.file.explorer.es.cleaner.manager.R;

public class MessageBoxConstants {
    /**
     * Computed once when the class is loaded, so it reflects the storage root at that moment; the
     * trailing slash lets child names be appended directly, as IMG_DOWNLOAD_DIR does.
     */
    public static final String BASE_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.velvatra.android.pop/files/msgbox/";
    public static final String IMG_DOWNLOAD_DIR = BASE_DIR + "img_download/";

    /**
     * Immutable description of one share target: the package name to match, plus string and
     * drawable resource ids for its label and icon.
     */
    public static class ShareApp {
        public final String packageName;
        public final int nameRes;
        public final int iconRes;

        public ShareApp(String packageName, int nameRes, int iconRes) {
            this.packageName = packageName;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Holds two targets, each matched by package name.
     */
    public static final ShareApp[] SHARE_APPS = {
            new ShareApp("com.facebook.katana", R.string.facebook, R.drawable.app_pic_net_facebook),
            new ShareApp("com.google.android.apps.plus", R.string.google_plus,
                    R.drawable.share_dialog_google_plus), };
}
