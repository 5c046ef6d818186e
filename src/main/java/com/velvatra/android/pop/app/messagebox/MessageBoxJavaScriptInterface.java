/*
 * Is registered by WebActivity under the name "messagebox" so page script in its WebView can call
 * it. It lets the page show and dismiss a progress dialog, read identifiers and this app's
 * version, check and launch other packages, open a store listing, start an image share, and query
 * or request unlocking of the "lock_realtimemonitor" lock. Methods that touch views post work with
 * mActivity.runOnUiThread, while the rest run on the bridge's thread against the application
 * context cxt. mActivity is set by the constructor and cleared by destroyActivity, and the dialog,
 * share and unlock methods depend on it.
 */
package com.velvatra.android.pop.app.messagebox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.daldato.DXStatService.stat.TokenManager;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.util.Logger;

import app.ui.DeviceIdUtil;
import app.ui.LockInfo;
import app.ui.LockManager;

public class MessageBoxJavaScriptInterface {
    private Activity mActivity;
    /**
     * Application context used for package queries and launches; because it is not an activity,
     * each method that starts an activity from it sets FLAG_ACTIVITY_NEW_TASK.
     */
    Context cxt = FexApplication.getInstance().getApplicationContext();
    public static final String PLAY_PACKAGE_NAME = "com.android.vending";

    private ShareHelper mImageShareHelper;
    private ProgressDialog mProgressDialog = null;

    public MessageBoxJavaScriptInterface(Activity mActivity) {
        super();
        this.mActivity = mActivity;
        this.mImageShareHelper = new ShareHelper();
    }

    /**
     * Drops the activity reference so this object no longer holds the activity.
     */
    public void destroyActivity() {
        mActivity = null;
    }

    /** The page calls this on the bridge's thread; the dialog is made and shown on the main one. */
    @JavascriptInterface
    public void progressDialogShow(final boolean isCancelable) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // One dialog is reused across show calls until a dismiss clears it; its message is
                // the fixed box title, not text from the page.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mActivity);
                }
                String pTitle = cxt.getString(R.string.msg_box_title);
                mProgressDialog.setMessage(pTitle);
                mProgressDialog.setCancelable(isCancelable);
                mProgressDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void progressDialogDissmiss() {
        // Runs on the UI thread like the show call, so it is queued after any show already posted;
        // nulling the field makes the next show build a fresh dialog.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Passes through TokenManager's token for the application context unchanged.
     */
    @JavascriptInterface
    public String getToken() {
        String uid = TokenManager.getToken(cxt);
        return uid;
    }

    /**
     * Passes through DeviceIdUtil's IMEI value for the application context unchanged.
     */
    @JavascriptInterface
    public String getMEI() {
        String mei = DeviceIdUtil.getImei(cxt);
        return mei;
    }

    /**
     * Null or empty names return false without a lookup; otherwise MessageBoxUtils decides. The
     * launch and share methods below use this as their guard.
     */
    @JavascriptInterface
    public boolean checkAPPInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = MessageBoxUtils.isPackageInstalled(cxt, packageName);
        return result;
    }

    /**
     * Reads this app's own versionCode; 0 is returned if the lookup throws NameNotFoundException.
     */
    @JavascriptInterface
    public int getVersionCode() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Same lookup as getVersionCode, but returns versionName, or null when the package is not
     * found.
     */
    @JavascriptInterface
    public String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    @JavascriptInterface
    public String getUrlSuffix() {
        return com.daldato.DXStatService.stat.a_2.a(cxt);
    }

    /**
     * Appends the package name to a market details link as its id parameter; when the store app
     * PLAY_PACKAGE_NAME is installed the intent is pinned to it, otherwise any handler of the VIEW
     * intent may open it.
     */
    @JavascriptInterface
    public void goToGooglePlay(String packageName) {
        Uri uri = Uri.parse("http://market.android.com/details?id=" + packageName);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        if (checkAPPInstalled(PLAY_PACKAGE_NAME)) {
            intent.setPackage(PLAY_PACKAGE_NAME);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    @JavascriptInterface
    public void goToFunction(String packageName) {

    }

    /**
     * Starts an explicit component only if its package is installed; ComponentName needs
     * activityName as a fully qualified class name.
     */
    @JavascriptInterface
    public void goToFunction(String packageName, String activityName) {
        if (!checkAPPInstalled(packageName)) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    @JavascriptInterface
    public void gotoToolBox(String packageName, String activityName) {
        final boolean isApplicationEnabled = checkAPPInstalled(packageName);
        if (!isApplicationEnabled) {
            return;
        }
    }

    /**
     * Same as the two-argument form, but also carries flag as a string extra under the
     * Intent.EXTRA_KEY_EVENT key.
     */
    @JavascriptInterface
    public void goToFunction(String packageName, String activityName, String flag) {
        if (!checkAPPInstalled(packageName)) {
            return;
        }

        Intent i = new Intent();
        i.setComponent(new ComponentName(packageName, activityName));
        i.putExtra(Intent.EXTRA_KEY_EVENT, flag);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(i);
    }

    /**
     * Returns the package's enabled flag; if the package is not found, the exception is printed
     * and the result stays true.
     */
    @JavascriptInterface
    public boolean checkAppsStoped(String packageName) {
        PackageManager packageManager = cxt.getPackageManager();
        ApplicationInfo applicationInfo;
        boolean applicationEnabled = true;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            applicationEnabled = applicationInfo.enabled;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationEnabled;
    }

    /**
     * True once any of five packages is both installed and enabled; || short-circuits, so later
     * packages go unchecked after a match.
     */
    @JavascriptInterface
    public boolean checkShareAppsInstalled() {

        return (checkAPPInstalled("com.instagram.android") && checkAppsStoped("com.instagram.android"))
                ||

                (checkAPPInstalled("com.facebook.katana") && checkAppsStoped("com.facebook.katana"))
                ||
                (checkAPPInstalled("com.google.android.apps.plus") && checkAppsStoped("com.google.android.apps.plus"))
                ||
                (checkAPPInstalled("com.twitter.android") && checkAppsStoped("com.twitter.android"))
                ||
                (checkAPPInstalled("com.tencent.mm") && checkAppsStoped("com.tencent.mm"))

        ;
    }

    /**
     * Does nothing when checkShareAppsInstalled is false; otherwise ShareHelper gets the activity,
     * image URL, GIF flag and the activity's R.id.webview view on the UI thread.
     */
    @JavascriptInterface
    public void socialShare(final String imgUrl, final boolean isGif) {

        if (checkShareAppsInstalled()) {
            // the view is drawn and the picker shown on the main thread
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    View shareLayView = mActivity.findViewById(R.id.webview);
                    mImageShareHelper.share(mActivity, imgUrl, isGif, shareLayView);
                }
            });
        }
    }

    // Real Time.
    @JavascriptInterface
    public void showUnlockRealTimeDialog() {
        // An unlock request is made only when the lock exists, is activated and is still locked;
        // each other case just logs and returns. The request carries type 4, the activity as
        // context and "messagebox" as both route origin and from.
        LockInfo lockInfo = LockManager.getInstance().getLockInfo("lock_realtimemonitor");
        if (lockInfo == null) {
            Logger.debug("lock info is null");
            return;
        }

        if (!lockInfo.isActivated()) {
            Logger.debug("lock info activated = false");
            return;
        }

        if (lockInfo.isLocked()) {
            UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest<>();
            request.setContext(mActivity)
                    .setType(4)
                    .setLockId("lock_realtimemonitor")
                    .setRoute(TraceRoute.create("messagebox", "lock_realtimemonitor"))
                    .setFrom("messagebox");
            UnlockManager.getInstance().requestUnlock(request);
        } else {
            Logger.debug("realtimemonitor is unloked!");
        }
    }

    // Real Time.
    @JavascriptInterface
    public int getRealTimeMonitorState() {
        // Encodes the lock as 0 for no lock info, 1 for not activated, 2 for activated and locked,
        // and 3 for activated and unlocked; for example, an activated lock that is unlocked gives
        // 3.
        int state = 0;
        LockInfo lockInfo = LockManager.getInstance().getLockInfo("lock_realtimemonitor");
        if (lockInfo == null) {
            state = 0;
        } else if (!lockInfo.isActivated()) {
            state = 1;
        } else {
            if (lockInfo.isLocked()) {
                state = 2;
            } else {
                state = 3;
            }
        }

        Logger.debug("getRealTimeMonitorState state = " + state);
        return state;
    }

}
