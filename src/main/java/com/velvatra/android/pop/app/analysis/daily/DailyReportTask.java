/*
 * Adds the report setting to the base scene conditions. When shown, it builds a style-03 head-up
 * notification from the scene's info. The notification is posted only from the new-file callback
 * registered with DailyReportManager, so nothing appears until the summary has been loaded.
 */
package com.velvatra.android.pop.app.analysis.daily;

import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.show.notification.style.SceneNotificationStyle03;

import app.ui.CountLimitScene;
import app.ui.NewFileLoader;
import app.ui.NewFileSummary;
import app.ui.SceneLauncher;
import app.ui.SceneLog;

/**
 * The daily new-file report (scene code 55): while its setting is on, posts yesterday's new-file
 * summary in the daily-report notification, which opens the report page.
 */
public class DailyReportTask extends CountLimitScene {

    public DailyReportTask(int sceneActionType, int sceneGroup) {
        super(sceneActionType, sceneGroup);
    }

    @Override
    public boolean checkExtraConditions() {
        // The base checks run first; the report setting can only veto a scene that already passes
        // them.
        return super.checkExtraConditions() && DailyReportManager.getInstance().isReportEnabled();
    }

    @Override
    protected void onShow() {
        super.onShow();
        final SceneNotificationStyle03.InfoShowSceneNotificationStyle03 n =
                new SceneNotificationStyle03.InfoShowSceneNotificationStyle03();
        // Values copied from the scene info take priority: the message, button and icon below are
        // filled only where these are empty.
        n.copy(createNotificationInfo());
        n.notificationStyle = 3;
        n.isHeadUp = true;
        n.isDailyReportNotiStyle = true;
        DailyReportManager.getInstance().registerCallback(new NewFileLoader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(NewFileSummary summary) {
                if (TextUtils.isEmpty(n.msg)) {
                    // When the summary has groups, the text carries the size and usage texts;
                    // otherwise it uses the no-new-files text.
                    n.msg = summary.hasGroups ? SceneLog.getFormattedString(R.string.newfile_daily_des,
                            summary.getSizeText(), summary.getUsageText())
                            : SceneLog.getStringRes(R.string.newfile_daily_no_file_des);
                }
                if (TextUtils.isEmpty(n.btn)) {
                    n.btn = SceneLog.getStringRes(R.string.action_view);
                }
                if (TextUtils.isEmpty(n.icon)) {
                    n.iconId = R.drawable.icon_nt_appfiles;
                }
                // The colours and the button background are always set, whatever the copied info
                // held.
                n.bgColor = R.color.white;
                n.msgColor = R.color.c_cc000000;
                n.btnIcon = R.drawable.btn_100_04_selector;
                SceneLauncher.showNotification(getContext(), n);
            }
        });
    }
}
