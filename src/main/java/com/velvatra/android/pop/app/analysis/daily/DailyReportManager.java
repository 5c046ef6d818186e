/*
 * Keeps one shared instance that routes callers to the daily new-file report screen, forwards load
 * callbacks to its NewFileLoader, stores the report's enabled flag in AppSettings2, and sends
 * status events to StatisticsManager. The loader and the persistent counter are created once in
 * the private constructor and live as long as the instance. Before a screen may call
 * unregisterCallback, it must call registerCallback, which starts the load.
 */
package com.velvatra.android.pop.app.analysis.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.PersistentCounter;

import app.ui.NewFileLoader;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DailyReportManager {
    /**
     * Volatile, so the double-checked locking in getInstance gives other threads the fully built
     * instance.
     */
    private static volatile DailyReportManager instance;
    private NewFileLoader repository;
    /**
     * Persisted count used by onCmsToggle so the CMS status event is sent at most once across
     * restarts.
     */
    private PersistentCounter cmsStatusCounter;
    /**
     * Stays null until setRange is called.
     */
    private String rangeLabel;

    private DailyReportManager() {
        repository = new NewFileLoader();
        cmsStatusCounter = new PersistentCounter("daily_cms_status");
    }

    public static DailyReportManager getInstance() {
        if (instance == null) {
            synchronized (DailyReportManager.class) {
                if (instance == null) {
                    instance = new DailyReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * An application context cannot start an activity without a new task. For that case the intent
     * is routed through FileExplorerActivity with a report action and NEW_TASK and CLEAR_TOP
     * flags. Any other context opens NewFileDailyActivity directly.
     */
    public void openReport(Context ctx) {
        Intent intent;
        if (ctx instanceof FexApplication) {
            intent = new Intent(ctx, FileExplorerActivity.class);
            intent.setAction("show_disk_daily_report");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(ctx, NewFileDailyActivity.class);
        }
        ctx.startActivity(intent);
    }

    public void openReportNewTask(Context ctx) {
        Intent intent = new Intent(ctx, NewFileDailyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    /**
     * Starts loading at once: the callback is passed straight to the loader.
     */
    public void registerCallback(NewFileLoader.Callback cb) {
        repository.loadGroups(cb);
    }

    public void unregisterCallback() {
        repository.cancel();
    }

    public void openSceneDialog(Activity act) {
        Intent intent = new Intent(act, FileExplorerActivity.class);
        intent.setAction("com.velvatra.android.pop.app.analysis.AnalysisSceneDialog");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
        // Finishes the calling activity, so the report screen closes once the scene dialog is
        // opened.
        act.finish();
    }

    public void setReportEnabled(boolean on) {
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_enabled", on);
        // Marks the setting as touched whatever the new value is, which makes hasClickedSetting
        // return true from then on.
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_setting_clicked", true);
        if (on) {
            logStatus("setting_open");
        } else {
            logStatus("setting_close");
        }
    }

    // The status event is reported only the first time the CMS switch is applied.
    public void onCmsToggle(boolean on) {
        // The enabled flag is written on every call, even when no event is sent.
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_enabled", on);
        if (cmsStatusCounter.getCount() < 1) {
            cmsStatusCounter.increment();
            if (on) {
                logStatus("cms_open");
            } else {
                logStatus("cms_close");
            }
        }
    }

    public boolean isReportEnabled() {
        return AppSettings2.getInstance().getBoolean("key_newfile_daily_report_enabled", false);
    }

    public boolean hasClickedSetting() {
        return AppSettings2.getInstance().getBoolean("key_newfile_daily_report_setting_clicked", false);
    }

    public void setRange(String from, String to) {
        // For example, from "1" and to "7" give "(1-7)".
        rangeLabel = "(" + from + "-" + to + ")";
    }

    public String getRange() {
        return rangeLabel;
    }

    public static int getDayStyleIndex(Date date) {
        int[] orders = {0, 1, 2, 3, 4, 5, 6};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this gives 0 to 6. The identity
        // table then maps Sunday to 0 and Wednesday to 3.
        int dow = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dow < 0) {
            dow = 0;
        }
        return orders[dow];
    }

    /**
     * A null status is ignored. Failures while building the JSON or tracking are printed and
     * swallowed, so callers never see them.
     */
    public static void logStatus(String status) {
        if (status == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("eventValue", status);
            StatisticsManager.getInstance().trackEvent("storagedailyrepory_status", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
