package com.velvatra.android.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for handing files to other apps, through the app's FileProvider
 * (authority PACKAGE.fileprovider, paths in res/xml/file_paths.xml).
 */
public class FileUriUtils {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
