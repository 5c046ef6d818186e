/*
 * Base for a storage notification drawn with RemoteViews: the constructor inflates the subclass's
 * layout into views and then has the subclass fill it through bindData. The create...Intent
 * helpers each build an explicit PendingIntent for the subclass to attach to clickable parts of
 * the layout. They open the file explorer at a path, on its log screen or on its main screen, or
 * they open the settings screen.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.velvatra.android.pop.app.PopPreferenceActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.navigation.NaviListPanel;
import com.velvatra.android.ui.preference.TabletSettingsActivity;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.List;

public abstract class BaseNotification {
    protected Context context;
    protected RemoteViews views;


    public abstract void bindData(List<StorageInfo> list);

    public abstract int getLayoutId();

    /**
     * createViews must run before bindData, because bindData writes into views. Both run while the
     * superclass constructor executes, so a subclass's own field initializers and constructor body
     * have not run yet when bindData is called.
     */
    public BaseNotification(Context ctx, List<StorageInfo> list) {
        this.context = ctx;
        createViews();
        bindData(list);
    }

    public void createViews() {
        this.views = new RemoteViews(this.context.getPackageName(), getLayoutId());
    }

    /**
     * The path becomes the intent data, so intents for different paths give distinct
     * PendingIntents even though they share request code 0.
     */
    public PendingIntent createPathIntent(Context ctx, String filePath) {
        Intent intent = new Intent();
        intent.setClass(ctx, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.fromFile(new File(filePath)));
        boolean isUDiskVolumeDevice = PathUtils.isVolumeDevice(filePath);
        boolean isUDiskDevice = PathUtils.isUsbDevice(filePath);
        // The USB action needs both checks to be true; a path that passes only one of them gets
        // the SD action.
        if (isUDiskVolumeDevice && isUDiskDevice) {
            intent.setAction("select_notification_usb");
        } else {
            intent.setAction("select_notification_sd");
        }
        return PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createLogIntent(Context ctx) {
        Intent intent2 = new Intent();
        intent2.setClass(ctx, FileExplorerActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.setAction("show_file_log");
        intent2.putExtra("action", "show_file_log");
        intent2.putExtra("showAd", true);
        intent2.putExtra("input", "sd_notification");
        return PendingIntent.getActivity(ctx, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createMainIntent(Context ctx) {
        Intent intent1 = new Intent();
        intent1.setClass(ctx, FileExplorerActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The action is whatever SdcardNotifier.titlePrefix holds at the moment this is called.
        intent1.setAction(SdcardNotifier.titlePrefix);
        return PendingIntent.getActivity(ctx, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createSettingsIntent(Context ctx) {
        Intent intent3 = new Intent();
        if (NaviListPanel.isPhone(ctx)) {
            intent3.setClass(ctx, PopPreferenceActivity.class);
        } else {
            intent3.setClass(ctx, TabletSettingsActivity.class);
        }
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // category_from is the extra that SdcardNotifier.handleClickIntent checks when it counts a
        // click from this notification.
        intent3.putExtra("category", "preference_display_settings_category");
        intent3.putExtra("category_from", "sd_notification");
        return PendingIntent.getActivity(ctx, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
