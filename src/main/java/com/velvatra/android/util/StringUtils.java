package com.velvatra.android.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velvatra.android.pop.FexApplication;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.UnsupportedEncodingException;

/**
 * Small shared helpers: text checks, the main thread, and what kind of device the app runs on.
 */
public class StringUtils {
    private static final long FAST_CLICK_MILLIS = 500;
    private static Handler mainHandler;
    private static WeakReference<Activity> uiActivity;
    private static long lastClickTime;

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The number at the start of the text; 0 when there is none. */
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** URL-encodes the text (UTF-8), spaces as "+". */
    public static String encode(String s) {
        return encode(s, true);
    }

    /** URL-encodes the text (UTF-8); spaces become "+" or, when plusForSpace is false, "%20". */
    public static String encode(String s, boolean plusForSpace) {
        if (s == null) {
            return "";
        }
        try {
            String encoded = URLEncoder.encode(s, "UTF-8");
            return plusForSpace ? encoded : encoded.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The MD5 of the text, in lower-case hex. */
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(s.hashCode());
        }
    }

    // ---------------------------------------------------------------- main thread

    public static synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getMainHandler() {
        return getHandler();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The activity whose UI thread runOnUiThread uses while it lives. */
    public static void initWith(Activity activity) {
        uiActivity = new WeakReference<>(activity);
    }

    public static void runOnUiThread(Runnable task) {
        Activity activity = uiActivity == null ? null : uiActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(task);
        } else if (isMainThread()) {
            task.run();
        } else {
            getHandler().post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    public static void post(Runnable task) {
        getHandler().post(task);
    }

    public static void postToMain(Runnable task) {
        getHandler().post(task);
    }

    public static void postToMainThread(Runnable task) {
        getHandler().post(task);
    }

    // ---------------------------------------------------------------- contexts

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The context can still show a window: it is no activity, or one not finishing or destroyed. */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = activityOf(context);
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isActive(Context context) {
        return isValidContext(context);
    }

    public static boolean isContextAlive(Context context) {
        return isValidContext(context);
    }

    /** The activity only hosts the dialog (a translucent window), so it goes when the dialog does. */
    public static boolean shouldFinish(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** A second tap within half a second of the last. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    // ---------------------------------------------------------------- the device

    public static boolean isTv() {
        Context context = FexApplication.getInstance();
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isTvDevice() {
        return isTv();
    }

    public static boolean isOnTv() {
        return isTv();
    }

    /** A TV with Android TV's launcher (leanback), not only a TV-mode screen. */
    public static boolean isOnRealAndroidTv() {
        return isTv() && FexApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** A screen without touch: a monitor or a TV box driven by a remote. */
    public static boolean isMonitor(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /** On a TV the lists are moved through by focus (a remote's D-pad), not touch. */
    public static boolean isFocusModeEnabled() {
        return isTv();
    }

    /** The home page shows only the file log on a TV, without the cards. */
    public static boolean isSimpleMode() {
        return isTv();
    }

    /** No touch guides on a TV. */
    public static boolean isGuideDisabled() {
        return isTv();
    }

    public static boolean shouldSkipGuide() {
        return isTv();
    }

    /** A large screen (a tablet's or more). */
    public static boolean isWideScreen() {
        Configuration config = FexApplication.getInstance().getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Connected through Wi-Fi. */
    public static boolean isWifiMode() {
        return NetworkUtil.isWifiConnected();
    }
}
