/*
 * Offers to clean up the leftover folders of a removed package, using the package and app names
 * that start puts in the intent. Remnant entries are taken from AnalysisNotifier's cache and
 * removed from it, and an empty result finishes at once. One RemnantFoldersDialog is shared
 * through a static field: the first activity creates and owns it, while later ones add their group
 * to it and finish. Activities that do not handle the intent finish in onResume.
 */
package com.velvatra.android.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.app.analysis.AnalysisNotifier;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.RemnantFoldersDialog;
import com.velvatra.android.util.Logger;

import app.ui.CacheManager;

import java.util.ArrayList;

/** 
 * Shown after an app was uninstalled; offers to clean up the app's remnant folders.
 */
public class UninstallMonitorActivity extends BaseActivity {

    /**
     * Static so a later instance can add its group to an open dialog; the dismiss listener resets
     * it to null.
     */
    static RemnantFoldersDialog remnantDialog;
    private StatisticsManager statistics = null;
    /**
     * Only the instance that created the dialog dismisses it in onDestroy.
     */
    private boolean ownsRemnantDialog = false;
    /**
     * Starts true so onResume finishes the activity; it is cleared only when AppConfig.ready is
     * false, and handleIntent sets it again on each early exit.
     */
    boolean shouldFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics = StatisticsManager.getInstance();
        statistics.logEvent("act4", "uninstall");
        
        // The intent is handled only while AppConfig.ready is false; otherwise the activity logs
        // its event and finishes in onResume.
        if (!AppConfig.ready) {
            shouldFinish = false;
            handleIntent(getIntent());
        }
        
        FileExplorerActivity.setForeground(true);
    }

    private void handleIntent(Intent intent) {
        if (!AppSettings.getInstance().isRemnantCleanupEnabled()) {
            shouldFinish = true;
            return;
        }

        if (intent == null) {
            shouldFinish = true;
            return;
        }

        String packageName = intent.getStringExtra("packageName");
        String appName = intent.getStringExtra("appName");
        if (packageName == null || appName == null) {
            shouldFinish = true;
            return;
        }

        loadRemnants(packageName, appName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinish) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and it stays out of
     * the recents list; handleIntent reads both extras back.
     */
    public static void start(Context context, String packageName, String appName) {
        Intent monitorActivity = new Intent(context, UninstallMonitorActivity.class);
        monitorActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        monitorActivity.putExtra("packageName", packageName);
        monitorActivity.putExtra("appName", appName);
        context.startActivity(monitorActivity);
    }

    private void loadRemnants(final String packageName, final String appName) {
        // Entries are removed right after being read, so a repeat notice for the same package
        // finds none and finishes.
        ArrayList<CacheManager.CacheEntry> allItems = AnalysisNotifier.getInstance().getCachedItems(packageName);
        AnalysisNotifier.getInstance().removeCachedItems(packageName);
        if (allItems == null || allItems.isEmpty()) {
            Logger.logWarning("uninstallApp", "no remnant folders!");
            finish();
            return;
        }

        showRemnantDialog(packageName, appName, allItems);
    }

    private void showRemnantDialog(final String packageName, final String appName, ArrayList<CacheManager.CacheEntry> items) {
        if (remnantDialog == null) {
            ownsRemnantDialog = true;
            remnantDialog = new RemnantFoldersDialog(this, appName, packageName, items, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UninstallMonitorActivity.remnantDialog = null;
                }
            });
        } else {
            // With a dialog already open, this group joins it and the activity finishes at once,
            // leaving ownership with the first instance.
            remnantDialog.addGroup(appName, packageName, items);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the owner dismisses the shared dialog, so a later instance finishing does not close
        // groups added by others.
        if (ownsRemnantDialog && remnantDialog != null) {
            if (remnantDialog.dialog != null && remnantDialog.dialog.isShowing()) {
                remnantDialog.dialog.dismiss();
            }
        }

        super.onDestroy();
    }

}
