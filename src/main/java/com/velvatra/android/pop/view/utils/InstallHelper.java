/*
 * Starts activities that open or install files. install launches an app's own entry point when its
 * package has one; otherwise it falls back to openFile. openFile sends .apk files to the package
 * installer and others to a view intent typed by the extension's MIME type. Every route ends in
 * launch, which turns a missing handler into a short toast instead of a crash. The remaining
 * methods are thin pass-throughs and debug logging.
 */
package com.velvatra.android.pop.view.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velvatra.android.util.Logger;

import java.io.File;

import app.ui.ApkFile;

/**
 * Opens files with the app the system picks, and hands APK files to the package installer.
 */
public class InstallHelper {

    /**
     * Standard MIME type of Android packages, which the system's package installer handles.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** Launches the installed package when there is one, else installs or opens the file. */
    public static void install(Activity activity, String packageName, String path) {
        if (packageName != null) {
            // This returns null both for packages without a launcher entry point and for packages
            // not installed, so both cases fall through to opening the file.
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                launch(activity, launch, path);
                return;
            }
        }
        // The file path also serves as the name shown in the failure toast.
        openFile(activity, path, path);
    }

    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), APK_TYPE);
        launch(activity, intent, path);
    }

    public static void installApkFile(Activity activity, String path, ApkFile file) {
        installApk(activity, path);
    }

    public static void installPackage(Activity activity, String path) {
        installApk(activity, path);
    }

    public static void startInstall(Activity activity, Intent intent, String path) {
        launch(activity, intent, path);
    }

    /** Opens the file (APKs go to the installer) with the type its extension names. */
    public static void openFile(Activity activity, String path, String displayPath) {
        // The extension is read from the file URI rather than the raw path. For example,
        // /sdcard/Report.APK gives "APK", which the case-insensitive test below still matches.
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if ("apk".equalsIgnoreCase(ext)) {
            installApk(activity, path);
            return;
        }
        // MimeTypeMap keys are lowercase, so the extension is lowercased first; a null extension
        // becomes "", which finds no type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
        launch(activity, intent, displayPath);
    }

    public static void launch(Activity activity, Intent intent, String path) {
        try {
            // Only ActivityNotFoundException is caught and shown as a toast naming path; other
            // exceptions still propagate to the caller.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can open " + path, Toast.LENGTH_SHORT).show();
        }
    }

    /** Our own package keeps the caller's task; any other package opens in a task of its own. */
    public static boolean needsNewTask(String packageName) {
        return packageName != null && !packageName.startsWith("com.file.explorer");
    }

    public static void addFlags(Intent intent, int flags) {
        intent.addFlags(flags);
    }

    public static void recordOpen(String ext, String packageName, String className, boolean always,
                                  long lastModified, String from) {
        Logger.d("InstallHelper", "open " + ext + " with " + packageName + "/" + className);
    }

    public static void trackApkAction(String ext, String packageName, String action, boolean success, long size,
                                      String versionName) {
        Logger.d("InstallHelper", action + " " + packageName + " " + versionName);
    }
}
