/*
 * Fills the notification layout with up to two storage rows and three shortcut buttons. bindData
 * is called from the base constructor and attaches the main, log and settings PendingIntents and
 * sets the shortcut labels. It then writes the name, used/total text, progress and a path click
 * for the first one or two StorageInfo entries. updateLoggerCount is called afterwards to set the
 * log badge on the same RemoteViews.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

import java.util.List;

public class SdcardNotificationView extends BaseNotification {


    public SdcardNotificationView(Context ctx, List<StorageInfo> list) {
        super(ctx, list);
    }

    @Override
    public void bindData(List<StorageInfo> dataList) {
        // The shortcuts and their labels are set before the list check, so they are present even
        // when the list is null or empty.
        PendingIntent allIntent = createMainIntent(this.context);
        this.views.setOnClickPendingIntent(R.id.sdcard_notification_analysis_rl, allIntent);
        PendingIntent loggerIntent = createLogIntent(this.context);
        this.views.setOnClickPendingIntent(R.id.sdcard_notification_logger_rl, loggerIntent);
        PendingIntent settingsIntent = createSettingsIntent(this.context);
        this.views.setOnClickPendingIntent(R.id.sdcard_notification_setting_iv_rl, settingsIntent);

        this.views.setTextViewText(R.id.sdcard_notification_analysis_tv, this.getString(R.string.analysis_flag));
        this.views.setTextViewText(R.id.sdcard_notification_logger_tv,
                this.getString(R.string.log_recent_file));

        //Set Storage
        if (dataList != null && !dataList.isEmpty()) {
            // Row 1 shows the first entry, which is the root storage when the list comes from
            // SdcardNotifier. Its progress bar takes totalMb as the max and usedMb as the
            // progress.
            StorageInfo dev1 = dataList.get(0);
            this.views.setTextViewText(R.id.sdcard_notification_sdcard1_name_tv, dev1.name);
            this.views.setTextViewText(R.id.sdcard_notification_sdcard1_size_tv,
                    dev1.usedText + "/" + dev1.totalText);
            this.views.setProgressBar(R.id.sdcard_notification_sdcard1_progress, dev1.totalMb, dev1.usedMb, false);
            this.views.setOnClickPendingIntent(R.id.sdcard_notification_sdcard1_rl, createPathIntent(this.context, dev1.path));

            // If the settings icon bitmap fails to load, the error is only printed, so the storage
            // rows are still bound.
            try {
                this.views.setImageViewBitmap(R.id.sdcard_notification_setting_iv,
                        DisplayUtils.getBitmap(R.drawable.toolbar_more));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // With exactly one entry, row 2 and its bar are hidden, and the large bar under row 1
            // shows the first entry's usage instead.
            if (dataList.size() == 1) {
                this.views.setViewVisibility(R.id.sdcard_notification_sdcard2_rl, View.GONE);
                this.views.setViewVisibility(R.id.sdcard_notification_sdcard2_progress, View.GONE);
                this.views.setViewVisibility(R.id.sdcard_notification_sdcard1_large_progress, View.VISIBLE);
                this.views.setProgressBar(R.id.sdcard_notification_sdcard1_large_progress, dev1.totalMb, dev1.usedMb, false);
                return;
            }
        } else {
            // For a null or empty list, the storage rows keep whatever the layout defines.
            return;
        }
        //Set second storage
        StorageInfo dev2 = dataList.get(1);
        // This is reached only with two or more entries, and entries after the second are ignored.
        // The large bar is hidden again because row 2 takes its place.
        this.views.setTextViewText(R.id.sdcard_notification_sdcard2_name_tv, dev2.name);
        this.views.setTextViewText(R.id.sdcard_notification_sdcard2_size_tv, dev2.usedText + "/" + dev2.totalText);
        this.views.setProgressBar(R.id.sdcard_notification_sdcard2_progress, dev2.totalMb, dev2.usedMb, false);
        this.views.setViewVisibility(R.id.sdcard_notification_sdcard2_rl, View.VISIBLE);
        this.views.setViewVisibility(R.id.sdcard_notification_sdcard1_large_progress, View.GONE);
        this.views.setOnClickPendingIntent(R.id.sdcard_notification_sdcard2_rl, createPathIntent(this.context, dev2.path));


    }

    public void updateLoggerCount(int count) {
        // Zero hides the badge. Other counts up to 999 are shown as they are, and anything above
        // shows 999+; for example, 42 gives 42 and 1500 gives 999+.
        if (count == 0) {
            this.views.setViewVisibility(R.id.sdcard_notification_logger_count_tv, View.GONE);
        } else {
            this.views.setViewVisibility(R.id.sdcard_notification_logger_count_tv, View.VISIBLE);
            String text;
            if (count > 999) {
                text = "999+";
            } else {
                text = String.valueOf(count);
            }
            this.views.setTextViewText(R.id.sdcard_notification_logger_count_tv,
                    text);
        }
    }

    private String getString(int resId) {
        return this.context.getResources().getString(resId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdcard_notification_black;
    }


}
