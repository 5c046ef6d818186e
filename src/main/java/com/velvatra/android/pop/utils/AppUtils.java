/*
 * Static helpers over the PackageManager and activity intents: checks whether a package is
 * installed, reads labels and app archives, hashes bytes, and opens web or store pages. Every
 * opener goes through start, which adds the new-task flag outside an activity and turns a missing
 * or forbidden handler into false. The store methods build a market: URI with marketUri and can
 * fall back to a web URL.
 */
package com.velvatra.android.pop.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velvatra.android.pop.FexApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Installed apps, app archives, and opening the store or a web page.
 */
public class AppUtils {
    /**
     * Package of the Google Play store app, used to check that it is installed and to aim store
     * intents at it.
     */
    private static final String MARKET_PACKAGE = "com.android.vending";

    public static boolean isAppInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Flags 0 ask for no extra details, so only the package's presence is checked; an
            // absent package throws NameNotFoundException.
            FexApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    public static boolean isGooglePlayAvailable() {
        return isAppInstalled(MARKET_PACKAGE);
    }

    public static String getAppLabel(PackageManager pm, ApplicationInfo info) {
        CharSequence label = info.loadLabel(pm);
        return label == null ? info.packageName : label.toString();
    }

    /** The package inside an .apk file, with its resources readable (for the label and icon); null when unreadable. */
    public static PackageInfo getArchivePackageInfo(PackageManager pm, String path) {
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null && info.applicationInfo != null) {
            // Pointing both source paths at the archive lets loadLabel and loadIcon read resources
            // from the file itself.
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
        }
        return info;
    }

    /** MD5 of the bytes, lower-case hex. */
    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is split into its high and low nibble; the 0xf mask drops sign
                // extension, so byte -1 gives "ff", and a 16-byte digest gives 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static boolean start(Context context, Intent intent) {
        // A start from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static boolean openUrl(Context context, String url) {
        return url != null && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean openLink(Context context, String url) {
        return openUrl(context, url);
    }

    /** The store's page: "pname" opens the package's details, any other kind searches (kind:value). */
    static String marketUri(String value, String kind, String referrer) {
        String uri = "pname".equals(kind) ? "market://details?id=" + value : "market://search?q=" + kind + ":" + value;
        return referrer == null ? uri : uri + "&referrer=" + referrer;
    }

    public static boolean openMarket(Context context, String value, String kind) {
        return openMarket(context, value, kind, null, null, false, false);
    }

    /**
     * Opens the store page, preferring the store app when preferMarket is set; when no store
     * opens and fallBack is set, the backup URL is opened instead.
     */
    public static boolean openMarket(Context context, String value, String kind, String referrer, String backupUrl,
            boolean preferMarket, boolean fallBack) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri(value, kind, referrer)));
        // Without the store app installed the intent stays open to any app that handles market:
        // links.
        if (preferMarket && isGooglePlayAvailable()) {
            intent.setPackage(MARKET_PACKAGE);
        }
        if (start(context, intent)) {
            return true;
        }
        // The backup URL is tried only after the store intent failed to start, and only when
        // fallBack is set.
        return fallBack && backupUrl != null && openUrl(context, backupUrl);
    }

    public static boolean openMarketPage(Context context, String value, String kind, String referrer, String backupUrl,
            boolean preferMarket, boolean fallBack) {
        return openMarket(context, value, kind, referrer, backupUrl, preferMarket, fallBack);
    }

    /**
     * These short forms pass no referrer and no backup URL and do not prefer the store app.
     */
    public static boolean openStore(Context context, String value, String kind) {
        return openMarket(context, value, kind);
    }

    public static boolean openAppInMarket(Context context, String value, String kind) {
        return openMarket(context, value, kind);
    }
}
