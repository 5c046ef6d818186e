/*
 * Keeps one ongoing custom notification about DLNA casting and handles taps on it.
 * postNotification posts under an id equal to the layout resource id and remembers it in
 * currentNotificationId. The notification's content intent is a broadcast back into this app
 * carrying that id. NotifyReceiver, registered once when the singleton is built, compares the
 * tapped id with currentNotificationId: it either cancels and opens the device page, or opens that
 * page inside the running explorer.
 */
package app.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;

import java.util.concurrent.atomic.AtomicInteger;

public class DlnaNotificationManager {

    public static final String DLNA_NOTIFICATION_ACTION = "com.velvatra.android.pop.intent.DLNA_NOTIFY";
    public static final String INTENT_DLNA_NOTIFICATION_ID_KEY = "dlna_notification_id_key";
    /**
     * Created lazily by getInstance with a double-checked lock, so the receiver is registered once
     * per process.
     */
    private static DlnaNotificationManager instance;
    private static AtomicInteger idCounter = new AtomicInteger(0);
    private NotificationManager notificationManager;
    private NotifyReceiver receiver;

    /**
     * -1 means nothing is posted. It is set by postNotification and cleared by cancelNotification
     * when that same id is cancelled.
     */
    private int currentNotificationId = -1;

    private DlnaNotificationManager() {
        notificationManager = (NotificationManager) FexApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        registerReceiver();
    }

    public static DlnaNotificationManager getInstance() {
        if (null == instance) {
            synchronized (DlnaNotificationManager.class) {
                if (null == instance) {
                    instance = new DlnaNotificationManager();
                }
            }
        }

        return instance;
    }

    public void showCastingNotice() {
        String infoTitle = FexApplication.getInstance().getString(R.string.find_device_desc_title);
        // A fixed suffix is appended to the title. Like showDeviceNotice, this posts under the
        // same id, so it replaces any notice already shown.
        postNotification(infoTitle.concat("投屏1"));
    }

    public void showDeviceNotice() {
        DlnaDevice device = DlnaController.getInstance().getCurrentDevice();
        // Without a current device nothing is posted, and any existing notice stays as it was.
        if (device == null) return;
        String infoTitle = FexApplication.getInstance().getString(R.string.find_device_desc_title);
        String deviceName = device.getName();
        String title = infoTitle + " " + deviceName;
        postNotification(title);
    }

    private void postNotification(String titleInfo) {
        Context context = FexApplication.getInstance();
        int layout = R.layout.dlna_notification_style;
        // Using the layout id as the notification id means each post replaces the previous one
        // instead of adding another.
        this.currentNotificationId = layout;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.dlna_notification_style);
        contentView.setTextViewText(R.id.dlna_notifi_txt_title, titleInfo);
        contentView.setViewVisibility(R.id.dlna_notifi_arrow_iv, View.VISIBLE);
        contentView.setViewVisibility(R.id.dlna_notifi_btn, View.GONE);
        contentView.setTextViewText(R.id.dlna_notifi_txt_desc, context.getString(R.string.action_remote_play_to));
        contentView.setTextViewText(R.id.dlna_notifi_btn, context.getString(R.string.scene_power_change_n_btn));
        contentView.setImageViewResource(R.id.dlna_notifi_img, R.drawable.icon_nt_cast);
        PendingIntent intent = createContentIntent(context, currentNotificationId);

        // Ongoing and not auto-cancelled, so the notice stays after a tap and only
        // notificationManager.cancel removes it here.
        Notification notification = NotificationChannels.getInstance(FexApplication.getInstance())
                .createBuilder("other_remind")
                .setSmallIcon(R.drawable.logo_estrongs)
                .setContentIntent(intent)
                .setShowWhen(false)
                .setCustomContentView(contentView)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
        notificationManager.notify(currentNotificationId, notification);
    }

    public void refreshNotification() {
        // Only cancels; nothing is reposted. With no notice posted, the call does nothing.
        if (currentNotificationId != -1) {
            cancelNotification(currentNotificationId);
        }
    }

    /**
     * The content intent is a DLNA_NOTIFICATION_ACTION broadcast to NotifyReceiver, which opens the
     * device page.
     */
    public PendingIntent createContentIntent(Context context, int layout) {
        Intent intent = new Intent(DLNA_NOTIFICATION_ACTION);
        // setPackage keeps the broadcast inside this app. With request code 0 and
        // FLAG_UPDATE_CURRENT, every call reuses one pending intent and overwrites its id extra.
        intent.setPackage(context.getPackageName());
        intent.putExtra(INTENT_DLNA_NOTIFICATION_ID_KEY, layout);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void cancelNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
            // The stored id is cleared only when it matches the one cancelled.
            if (currentNotificationId == id) {
                currentNotificationId = -1;
            }
        }
    }

    private void openDeviceActivity() {
        Intent intent = new Intent(FexApplication.getInstance(), FileExplorerActivity.class);
        // NEW_TASK is required when starting an activity from the application context; CLEAR_TOP
        // removes activities above an existing explorer instance in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.velvatra.android.pop.action.OPEN_DLNA_DEVICE_PAGE");
        FexApplication.getInstance().startActivity(intent);
    }

    private void registerReceiver() {
        if (receiver == null) {

            receiver = new NotifyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DLNA_NOTIFICATION_ACTION);
            FexApplication.getInstance().registerReceiver(receiver, filter);
        }

    }

    //监听来自通知的点击事件
    private class NotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            int id = intent.getIntExtra(INTENT_DLNA_NOTIFICATION_ID_KEY, -1);
            // A broadcast without the id extra is ignored.
            if (id == -1) {
                return;
            }
            if (DLNA_NOTIFICATION_ACTION.equals(intent.getAction())) {
                // An id that no longer matches cancels that id, opens the device page and reports
                // the click. This happens, for example, when a tap arrives after
                // refreshNotification has set the current id to -1.
                if (id != currentNotificationId) {
                    cancelNotification(id);
                    openDeviceActivity();
                    StatisticsManager.getInstance().reportEvent("cast_noti_click");
                } else {
                    //已打开app
                    if (FexApplication.getInstance().isAppRunning()) {
                        Activity activity = FileExplorerActivity.getCurrentActivity();
                        if (activity instanceof FileExplorerActivity) {
                            ((FileExplorerActivity) activity).openPath("dlna_device://");
                        } else {
                            openDeviceActivity();
                        }
                    } else {
                        openDeviceActivity();
                    }

                }
            }

        }
    }
}
