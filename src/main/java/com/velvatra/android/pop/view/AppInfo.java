/*
 * Loads the app's manifest meta-data tags (oem, channel, sub-channel) and its version details into
 * static fields, which the other methods and callers then read. loadAppInfo has to run before
 * checkVersionChanged, since that method returns false while versionCode is still zero.
 * isSignatureValid compares an MD5 digest of the first signing certificate with a fixed value, and
 * it skips the check on Amazon devices or on the Amazon channel.
 */
package com.velvatra.android.pop.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.DeviceInfo;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.utils.AppUtils;

public class AppInfo {
    public static String oem = "Market";
    public static String channel = "";
    public static String subChannel = "";
    private static int versionCode;
    private static String versionName;
    public static long firstInstallTime;

    public static void loadAppInfo(Context context)
    {
        try
        {
            // Flag 128 is PackageManager.GET_META_DATA; without it, applicationInfo.metaData is
            // not filled in.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 128);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // A missing key stores null here, which replaces the "Market" default. If the manifest
            // has no meta-data, the exception is swallowed and the version fields keep their
            // earlier values.
            oem = appInfo.metaData.getString("oem");
            channel = appInfo.metaData.getString("channel");
            subChannel = appInfo.metaData.getString("sub_channel", "");
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            firstInstallTime = packageInfo.firstInstallTime;
            return;
        }
        catch (Exception e)
        {
        }
    }

    public static int getVersionCode()
    {
        return versionCode;
    }

    public static String getVersionName()
    {
        return versionName;
    }

    public static boolean checkVersionChanged(Context context)
    {
        boolean changed = false;

        String savedVersion = AppSettings.getSavedVersion(context);
        // A null saved version counts as unchanged, and nothing is saved. For example, if "41" is
        // saved and versionCode is 42, the method saves "42" and returns true, and the next call
        // returns false.
        if ((savedVersion != null) && (!savedVersion.equals("" + versionCode)) && (versionCode != 0))
        {
            changed = true;
            AppSettings.saveVersion(context, "" + versionCode);
        }
        return changed;
    }

    public static boolean isSignatureValid()
    {
        if (AppInfo.isAmazonDevice() || AppInfo.channel.equals("Amazon"))
            return true;
        boolean bool = true;
        try
        {
	         // Flag 64 is PackageManager.GET_SIGNATURES, which fills in the signatures array
	         // checked below.
	         PackageInfo localPackageInfo = FexApplication.getAppContext ().getPackageManager ().getPackageInfo(FexApplication.getAppContext().getPackageName(),64);
             if ((localPackageInfo.signatures == null) || (localPackageInfo.signatures.length == 0))
                bool = false;
            else
            {
                String str = AppUtils.md5(localPackageInfo.signatures[0].toByteArray());
                bool = "3079a983587b13f6861dedfb6fad5502".equals(str);
            }
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            // If the package cannot be found, the signature is treated as valid.
            bool = true;
        }
        return bool;
        
    }

    public static boolean isAmazonDevice()
    {
        if (android.os.Build.MANUFACTURER.equals("Amazon"))
        {
            String str = DeviceInfo.getDeviceModel();
            // Only Amazon-made devices whose model is "Kindle Fire" or starts with "KF" count.
            if ((str.equals("Kindle Fire")) || (str.startsWith("KF")))
                return true;
        }
        return false;
    }
}
