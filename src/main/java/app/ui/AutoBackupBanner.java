/*
 * Shows a one-time auto-backup banner over a tab's content container when the setting allows it,
 * and reports its showing and button clicks as statistics events. The setting is switched off as
 * soon as the banner is added, so a later call returns early. The close button and the action
 * button each remove the banner from the same root.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.autobackup.activity.AutoBackupActivity;
import com.velvatra.android.view.ActivityTabs;

import org.json.JSONObject;

public class AutoBackupBanner {
    public static void show(final ActivityTabs tabs) {
        if (!AppSettings2.getInstance().shouldShowAutoBackupBanner()) {
            return;
        }
        final ViewGroup root = (ViewGroup) tabs.getContentContainer();

        LayoutInflater inflater = LayoutInflater.from(tabs.getContext());
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container itself, so the banner is then found by id inside it.
        View content = inflater.inflate(R.layout.guide_auto_backup_local_page, root);
        final View banner = content.findViewById(R.id.fl_root);
        // Consume clicks so they do not reach the views below the banner.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        View close = banner.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(banner);
                sendStat("clobclk");
            }
        });

        View action = banner.findViewById(R.id.tv_action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action opens the auto-backup screen with the source tag "localBanner" before
                // the banner is removed.
                AutoBackupActivity.start(tabs.getContext(), 0, "localBanner");
                root.removeView(banner);
                sendStat("usbclk");
            }
        });

        AppSettings2.getInstance().setShowAutoBackupBanner(false);

        sendStat("show");
    }

    /**
     * Puts the action under the key "action" and reports it as event "abakLB"; any exception while
     * building or sending is dropped.
     */
    private static void sendStat(String action) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("action", action);
            StatisticsManager.getInstance().reportEvent("abakLB", jo);
        } catch (Exception e) {
        }
    }
}
