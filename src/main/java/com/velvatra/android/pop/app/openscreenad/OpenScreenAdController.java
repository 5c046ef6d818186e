/*
 * Decides on each splash whether to show an open-screen ad, and paces ads with counters kept in
 * private SharedPreferences. showSplashAd counts the splash, then rules out premium users, a
 * missing loader or config, the protection period and the splash interval. After that, pickNextAd
 * rotates through the ads starting after the last shown index. shouldSkipAd filters each candidate
 * by its switch, the network, its dates and whether its image is disk-cached, logging a code for
 * each skip.
 */
package com.velvatra.android.pop.app.openscreenad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.utils.DateUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.pop.app.messagebox.ModuleRegistry;
import com.velvatra.android.util.NetworkUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.ImageLoaderHelper;
import app.ui.PremiumProduct;
import app.ui.PurchaseManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides on each splash whether an ad is shown. Every call to showSplashAd ends in exactly one
 * call to onAdLoaded or onNoAdAvailable.
 */
public abstract class OpenScreenAdController {

    private SharedPreferences prefs;

    /**
     * Created lazily from the application context; the other accessors call this first and then
     * read the field directly.
     */
    private SharedPreferences getPrefs() {
        if (this.prefs == null) {
            this.prefs = FexApplication.getInstance().getSharedPreferences("pref_open_SCREEN", Context.MODE_PRIVATE);
        }
        return this.prefs;
    }


    /**
     * Parses a yyyyMMdd date as local midnight and reports whether it lies before now, so today's
     * date already counts as past once the day has begun. Empty or unparseable input gives false.
     */
    private boolean isDatePast(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        boolean isDatePast = false;
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            long targetTime = dateFormat.parse(date).getTime();
            long currentTime = currentDate.getTime();
            isDatePast = (targetTime - currentTime < 0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isDatePast;
    }
    private boolean isAdReady(OpenScreenAdConfig.AdItem adItem) {
        // Mode-one items are never ready, so shouldSkipAd always skips them.
        return !adItem.isModeOne() && isImageCached(adItem.sourceUrl);
    }

    /**
     * A cache miss starts a download and still returns false, so a new image first becomes
     * eligible on a later splash.
     */
    private boolean isImageCached(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        try {
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            if (null != diskCache) {
                File imageFile = diskCache.get(imageUrl);
                if (imageFile != null && imageFile.exists()) {
                    return true;
                } else {
                    //开始下载
                    ImageLoaderHelper.loadImage(imageUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The count goes up before any check, so every splash counts toward the interval, even for
     * premium users or when no config is present.
     */
    public void showSplashAd() {
        incrementSplashShowCount();

        //VIP不走广告
        if (PurchaseManager.getInstance().isPremium()) {
            onNoAdAvailable();
        } else {
            CmsLoader cmsLoader = ModuleRegistry.getInstance().get(CmsKeys.cloudKey);
            if (cmsLoader != null) {
                PremiumProduct cfg = cmsLoader.getData();
                handleConfig(cfg);
            } else {
                onNoAdAvailable();
            }
        }
    }

    private void handleConfig(PremiumProduct cfg) {
        if (cfg == null || (!(cfg instanceof OpenScreenAdConfig))) {
            onNoAdAvailable();
            return;
        }
        OpenScreenAdConfig adConfig = (OpenScreenAdConfig) cfg;

        if (DateUtils.isInProtectTime(adConfig.protectTime)) {
            logAdFailure("default", "default", "noadf1");
            onNoAdAvailable();
            return;
        }
        int splashShowCount = getSplashShowCount();
        // getAdShowCount holds the splash count at which the last ad was shown. With that at 5 and
        // intervalCount 2, splashes 6 and 7 get no ad and splash 8 may show one. On a fresh
        // install the first two splashes never show one.
        if (splashShowCount <= getAdShowCount() + adConfig.intervalCount) {
            onNoAdAvailable();
            return;
        }

        List<OpenScreenAdConfig.AdItem> ads = adConfig.ads;
        if (ads == null || ads.size() == 0){
            logAdFailure("default", "default", "noadf3");
            onNoAdAvailable();
            return;
        }

        // Defaults to 0, so with a fresh store the first candidate is index 1 when there are two
        // or more ads.
        int lastIndex = getLastAdIndex();
        OpenScreenAdConfig.AdItem adItem = pickNextAd(ads, lastIndex, 0);
        if (adItem == null) {
            onNoAdAvailable();
            return;
        }
        //展示广告
        saveAdShowCount(splashShowCount);
        onAdLoaded(adItem);
        logAdShow(true, adItem.channel, adItem.adId);
    }

    /**
     * Logs the click first, then opens actionUrl with an ACTION_VIEW intent; any exception, such
     * as no activity handling the URI, is printed and swallowed.
     */
    public void openAdLink(Context context,String actionUrl,String id,String channel) {
        logAdShow(false, channel, id);
        try {
            Uri uri = Uri.parse(actionUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshConfig() {
        CmsLoader cmsLoader = ModuleRegistry.getInstance().get(CmsKeys.cloudKey);
        if (cmsLoader != null) {
            cmsLoader.release();
        }
    }

    /**
     * 跳过不可用的广告（预下载未成功 或 开关关闭）
     * startPos 开始的游标
     */
    private OpenScreenAdConfig.AdItem pickNextAd(List<OpenScreenAdConfig.AdItem> ads, int startPos, int tryDepth) {
        if (ads == null || ads.size() == 0) {
            return null;
        }
        tryDepth ++;
        int count = ads.size();
        // Moves one past startPos, wrapping around: with three ads and startPos 2 it tries 0, then
        // 1, then 2, and returns null if all are skipped. The chosen index is saved so the next
        // splash continues after it.
        int curPos = (startPos + 1) % count;
        OpenScreenAdConfig.AdItem adItem = ads.get(curPos);
        if (!shouldSkipAd(adItem)) {
            saveLastAdIndex(curPos);
            return adItem;
        }
        if (tryDepth >= count) { //回绕一轮，直接退出
            return null;
        }
        return pickNextAd(ads, curPos, tryDepth);
    }

    /**
     *
     * @return true if ad should be skipped
     */
    private boolean shouldSkipAd(OpenScreenAdConfig.AdItem adItem) {
        // Checks run in order and the first failing one logs its code, so an ad that is switched
        // off is reported as noadf2 even when offline.
        if (adItem == null) {
            return true;
        }

        if (!adItem.adOpen) {
            logAdFailure(adItem.channel, adItem.adId, "noadf2");
            return true;
        }

        // The network is tested per item, so when offline every switched-on item logs noadf4
        // before the search gives up.
        if (!NetworkUtil.isNetworkAvailable()) {
            logAdFailure(adItem.channel, adItem.adId, "noadf4");
            return true;
        }

        boolean startDatePast = isDatePast(adItem.startDate);
        boolean endDatePast = isDatePast(adItem.endDate);

        // An ad is shown only between its two dates. An empty or unparseable start date never
        // counts as past, so such items are skipped, while an empty end date never ends the run.
        if (startDatePast && !endDatePast) {
            if (!isAdReady(adItem)) {
                logAdFailure(adItem.channel, adItem.adId, "noadf3");
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    private void saveLastAdIndex(int index){
        getPrefs();
        prefs.edit().putInt("key_open_ad_last_index", index).commit();
    }

    private int getLastAdIndex() {
        getPrefs();
        return prefs.getInt("key_open_ad_last_index", 0);
    }

    private int getAdShowCount() {
        getPrefs();
        return prefs.getInt("key_ad_show_number", 0);
    }

    private void saveAdShowCount(int count) {
        getPrefs();
        prefs.edit().putInt("key_ad_show_number", count).commit();
    }

    private int getSplashShowCount() {
        getPrefs();
        return prefs.getInt("key_splash_show_number", 0);
    }

    private void incrementSplashShowCount() {
        getPrefs();
        int count = getSplashShowCount();
        count++;
        prefs.edit().putInt("key_splash_show_number", count).commit();
    }

    /**
     * Shows are logged as noadShow and clicks as noadClick, both with the keys channel and id; on
     * a JSON error the stack trace is printed and the event is dropped.
     */
    private static void logAdShow(boolean show, String channel, String ad) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("id", ad);
            if (show) {
                StatisticsManager.getInstance().logEvent("noadShow", json);
            } else {
                StatisticsManager.getInstance().logEvent("noadClick", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every skip reason goes to noadshowF with its error code; the ad id uses the key ad here, not
     * id.
     */
    private static void logAdFailure(String channel, String ad, String error) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("ad", ad);
            json.put("error", error);
            StatisticsManager.getInstance().logEvent("noadshowF", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void onAdLoaded(OpenScreenAdConfig.AdItem adItem);

    public abstract void onNoAdAvailable();
}
