package com.velvatra.android.pop.app;

import android.content.Context;
import android.content.Intent;

import com.velvatra.android.util.FileUriUtils;

import java.io.File;

/**
 * Intents the app hands to the system.
 */
public class AppIntents {
    /** Opens the system installer on the APK at apkPath, readable through the app's FileProvider. */
    /** A view intent for the file with the MIME type its extension names; null when no type is known. */
    public static Intent resolveIntent(Context context, String path) {
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null : android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        if (type == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(com.velvatra.android.util.FileUriUtils.getUriForFile(context, new java.io.File(path)), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent createInstallIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getUriForFile(context, new File(apkPath)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
