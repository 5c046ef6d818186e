package com.velvatra.android.pop.app;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.FileUriUtils;

import java.io.File;

/**
 * The app's own content:// URIs for local files (FileUriUtils' FileProvider, roots as in
 * res/xml/file_paths.xml) turned back into the files they stand for.
 */
public class FileContentProvider {

    public static boolean isFileUri(Uri uri) {
        Context context = FexApplication.getInstance();
        return uri != null && "content".equals(uri.getScheme())
                && FileUriUtils.getAuthority(context).equals(uri.getAuthority());
    }

    /** The file of one of the app's URIs, "/<root name>/<path under that root>"; null otherwise. */
    public static File uriToFile(Uri uri) {
        Context context = FexApplication.getInstance();
        String path = uri.getPath();
        int slash = path.indexOf('/', 1);
        if (slash < 0) {
            return null;
        }
        String root = path.substring(1, slash);
        String rest = path.substring(slash + 1);
        if ("external".equals(root)) {
            return new File(Environment.getExternalStorageDirectory(), rest);
        } else if ("files".equals(root)) {
            return new File(context.getFilesDir(), rest);
        } else if ("cache".equals(root)) {
            return new File(context.getCacheDir(), rest);
        } else if ("root".equals(root)) {
            return new File("/", rest);
        }
        return null;
    }
}
