/*
 * Holds one promoted app described by a JSON config, decides whether its icon may be shown, and
 * handles taps on it. fetch pairs a new instance with an AppInfoLoader, whose parseData fills that
 * instance's JsonLoader. isIconCached then allows display only when the load succeeded, the app is
 * not installed, the device is supported, the market app is present if needed and the icon is
 * already in the image disk cache. onClick opens a download URL or market page for an absent app,
 * or launches an installed one. Each user-facing step is reported through StatisticsManager, keyed
 * by the package name.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velvatra.android.pop.DeviceInfo;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedApp {


    /**
     * Config record read by parseJson. Every key is required, because JSONObject.getString and
     * getInt throw JSONException when a key is missing. Each of the two flags is true only for the
     * integer 1.
     */
    static class AppInfo extends PremiumProduct {

        String icon;
        String appName;
        String pkgName;
        String downloadUrl;
        boolean gpOnly;
        String installMessage;
        String referrer;
        boolean functionModule;

        @Override
        public void parseJson(JSONObject json) throws JSONException {
            super.parseJson(json);
            this.icon = json.getString("icon").trim();
            this.appName = json.getString("appName").trim();
            this.pkgName = json.getString("pkgName").trim();
            this.downloadUrl = json.getString("downloadUrl").trim();
            this.gpOnly = json.getInt("gpOnly") == 1;
            this.installMessage = json.getString("installMessage");
            this.referrer = json.getString("referrer").trim();
            this.functionModule = json.getInt("isFunctionModule") == 1;
        }
    }

    /**
     * Filled in place by AppInfoLoader.parseData; the getters and isIconCached read its success
     * flag and data.
     */
    private JsonLoader<AppInfo> config;

    public RecommendedApp() {
        this.config = new JsonLoader<AppInfo>(new AppInfo());
    }

    /**
     * The getters and reportEvent dereference config.data, so they need a loaded config.
     * isIconCached returning true guarantees this.
     */
    public String getIcon() {
        return this.config.data.icon;
    }

    public static RecommendedApp fetch() {
        RecommendedApp loader = new RecommendedApp();
        // parseData writes into this instance's config rather than returning a value.
        new AppInfoLoader(loader).getData();
        return loader;
    }

    /**
     * Process-wide cache of the market-app check: -1 means not checked yet, 1 present and 0
     * absent. The package lookup therefore runs at most once.
     */
    private static int marketChecked = -1;

    public boolean isIconCached() {
        if (!this.config.success || this.config.data == null) {
            return false;
        }
        // An installed app is not promoted again unless it is marked as a function module.
        if (!config.data.functionModule && AppUtils.isAppInstalled(this.config.data.pkgName)) {
            return false;
        }
        if (!this.isSupportedDevice()) {
            return false;
        }
        if (config.data.gpOnly) {
            if (marketChecked == -1) {
                marketChecked = AppUtils.isAppInstalled("com.android.vending") ? 1 : 0;
            }
            if (marketChecked == 0) {
                return false;
            }
        }

        // Returns true only when the icon file is already on disk. Otherwise it starts a download
        // and answers false, so a later call can succeed once the file is cached.
        final DiskCache disk = ImageLoader.getInstance().getDiskCache();
        if (disk != null) {
            File file = disk.get(this.config.data.icon);
            if (file != null && file.exists()) {
                return true;
            } else {
                ImageLoaderHelper.loadImage(this.config.data.icon);
            }
        }
        return false;
    }

    public static class AppInfoLoader extends CmsLoader {

        RecommendedApp owner;

        public AppInfoLoader() {
            super(CmsKeys.searchKey, false);
        }

        AppInfoLoader(RecommendedApp owner) {
            super(CmsKeys.searchKey, false);
            this.owner = owner;
        }

        @Override
        protected PremiumProduct parseData(String data, int action, boolean success) {
            // Without an owner (the public no-argument constructor), the data is parsed into a
            // throwaway loader used only to pre-fetch the icon. With an owner, it fills that
            // owner's config.
            JsonLoader<AppInfo> loader = owner == null ? new JsonLoader<AppInfo>(new AppInfo()) : this.owner.config;
            try {
                loader.load(data);
            } catch (Exception e) {
                // Any parse failure marks the load unsuccessful, which makes isIconCached return
                // false.
                this.onError(e);
                loader.success = false;
            }
            if (loader.success && loader.data != null) {
                if (owner == null) {
                    try {
                        String icon = loader.data.icon;
                        ImageLoaderHelper.loadImage(loader.data.icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Always returns null; the result lives in the JsonLoader.
            return null;
        }

    }

    private boolean isSupportedDevice() {
        // Extra rules apply to one package only: it needs SDK 21 or newer and is excluded on the
        // listed Build.DEVICE names. Every other package passes.
        if ("com.duapps.recorder".equals(config.data.pkgName)) {
            if (DeviceInfo.getSdkVersion() < 21) {
                return false;
            }
            List<String> devices = new ArrayList<String>();
            devices.add("HWY560-L");
            devices.add("HWY560-U");
            devices.add("hwSCLU-Q");
            devices.add("hwSCC-Q");
            devices.add("hwSCL-Q");
            devices.add("AQ5001");
            for (String deivce : devices) {
                if (Build.DEVICE.equals(deivce)) {
                    return false;
                }
            }
        }
        return true;
    }

    public String getAppName() {
        return this.config.data.appName;
    }

    public void onClick(Context ctx) {
        if (!AppUtils.isAppInstalled(this.config.data.pkgName)) {
            openMarket(ctx);
        } else {
            launchApp(ctx);
        }
        // The click event is reported on both paths, after the open or launch attempt.
        this.reportEvent("thirdapp_icon_click");
    }

    private void launchApp(Context context) {
        Intent startApp = context.getPackageManager().getLaunchIntentForPackage(this.config.data.pkgName);
        // getLaunchIntentForPackage returns null when the package has no launchable activity. The
        // method then returns without reporting a start.
        if (startApp == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        startApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(startApp);
        this.reportEvent("thirdapp_icon_start");
    }

    private void openMarket(Context context) {
        try {
            // A non-empty downloadUrl takes precedence; otherwise the market page opens with the
            // URL-encoded referrer. Failures are only logged, and the dialog event below is
            // reported either way.
            if (this.config.data.downloadUrl != null && this.config.data.downloadUrl.length() > 0) {
                AppUtils.openUrl(context, this.config.data.downloadUrl);
                this.reportEvent("thirdapp_icon_download");
            } else {
                AppUtils.openMarketPage(context, this.config.data.pkgName, "pname", URLEncoder.encode(this.config.data.referrer), null, true, true);
                this.reportEvent("thirdapp_icon_gomarekt");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.reportEvent("thirdapp_icon_dialog");
    }

    public void reportShown() {
        this.reportEvent("thirdapp_icon_show");
    }

    void reportEvent(String action) {
        StatisticsManager.getInstance().trackEvent(action, this.config.data.pkgName);
    }
}
