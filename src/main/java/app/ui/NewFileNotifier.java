/*
 * Posts a status-bar notification for a newly found file, with throttling and deferral. show()
 * applies a size filter, then posts at once or keeps the latest file as pending when a
 * notification went up within the interval or the screen is off. A screen-on broadcast, or the
 * timer restarted after each post, flushes the pending file. Posting builds a fresh
 * FileNotificationBar and RemoteViews for the current style, fills them, works out a subtitle from
 * storage usage (sometimes through an async scan) and shows it on the main handler.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.biz.cards.cardfactory.CardRegistry;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.openscreenad.NewSplashActivity;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;
import com.velvatra.fs.PathFile;
import com.velvatra.fs.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Singleton whose constructor registers a screen receiver on the application for the rest of the
 * process. The fields below are shared by show calls, handler runnables and both receivers.
 */
public class NewFileNotifier {
    /**
     * 触发入口 str
     */
    public static String inputSource = "notificationbar";
    /**
     * Takes inputSource's value at class initialization; later assignments to inputSource do not
     * change it.
     */
    public static final String inputKey = inputSource;
    /**
     * 取消&删除文件-通知按钮事件
     */
    private final String cancelAction = "com.velvatra.android.pop.newfile.notification.cancelordel.action";
    /**
     * 点击通知事件action
     */
    private final String clickAction = "com.velvatra.android.pop.newfile.notification.click.action";
    /**
     * notify id
     */
    private final String notificationIdKey = "notification_id";
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile NewFileNotifier instance;
    /**
     * Style code "01" to "05" selects the layout, icon set and per-style text; "01" counts as the
     * default style, and the value is persisted under key_new_file_notificationbar_style.
     */
    private String style = "01";
    /**
     * These match FileEntity.getCategory() values; the switch statements below use the same
     * numbers as literals.
     */
    private final int typeImage = 1;
    private final int typeMusic = 2;
    private final int typeVideo = 3;
    private final int typeOther = 4;
    private final int typeZip = 5;
    private final int typeApp = 6;
    private final int typeDocument = 7;
    private FexApplication app;
    private ScreenReceiver screenReceiver;
    private Handler mainHandler;
    private BroadcastReceiver clickReceiver;
    private Runnable hideRunnable;
    private Runnable showRunnable;
    /**
     * The current notification, replaced on every post. postNotification compares it by identity
     * and the click receiver compares it by id, so events from older notifications are ignored.
     */
    private FileNotificationBar notifyBuilder;
    /**
     * Views of the current notification, recreated together with notifyBuilder in
     * buildNotification.
     */
    private RemoteViews remoteViews;
    /**
     * Holds only the most recent deferred file; a newer deferral overwrites it and a successful
     * show clears it.
     */
    private FileEntity pendingFile;
    /**
     * 1024 KB, that is 1 MB, applied only while the "1MB" option is in the notification-bar
     * settings.
     */
    private double sizeThresholdKb = 1 * 1024;
    /**
     * The latest app-folder stats scan; its doWork calls back only while this field is non-null.
     */
    private FileScanner fileTask;
    /**
     * 显示通知栏间隔
     */
    private long showIntervalMs = 5 * 60 * 1000;
    /**
     * Usage bounds that choose the subtitle: below firstPercent, from firstPercent up to
     * secondPercent inclusive, or above secondPercent. Both are persisted by their setters.
     */
    private int firstPercent = 10;
    private int secondPercent = 30;
    /**
     * Preference key holding the millisecond time of the last post, read by isShownRecently.
     */
    private final String showTimeKey = "SP_KEY_NOTIFICATION_SHOW_TIME";
    /**
     * Counts deferred show requests; only whether it is above zero matters, and a flush resets it.
     */
    private int pendingCount = 0;

    private NewFileNotifier() {
        // mainHandler and the handler used for showRunnable both come from
        // StringUtils.getHandler().
        mainHandler = StringUtils.getHandler();
        // Runs showPending, so a deferred file is flushed showIntervalMs after the latest post.
        hideRunnable = new Runnable() {

            @Override
            public void run() {
                showPending();
            }
        };
        app = FexApplication.getInstance();
        AppSettings2 settings = AppSettings2.getInstance();
        // Restores the persisted style and percentages so values set earlier survive a restart.
        style = settings.getString("key_new_file_notificationbar_style", "01");
        firstPercent = settings.getInt("key_new_file_notificationbar_percent_first", 10);
        secondPercent = settings.getInt("key_new_file_notificationbar_percent_second", 30);
        registerScreenReceiver();
    }

    private void showPending() {
        // The count is reset before showing, and showOrDefer may defer the file again if the
        // screen is still off.
        if (pendingCount > 0) {
            pendingCount = 0;
            if (pendingFile != null) {
                showOrDefer(pendingFile);
            }
        }
    }

    private void buildNotification() {
        // A new builder for every post, so its id can change; the cancel intent carries this id so
        // the receiver dismisses only this notification.
        notifyBuilder = new FileNotificationBar(app, false, true);
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setIcon(R.drawable.notification_eslogo);
        int notificationId = notifyBuilder.getId();
        Intent cancelIntent = createActionIntent(cancelAction);
        cancelIntent.putExtra(notificationIdKey, notificationId);
        // Sets cancelAction, tagged with this notification's id, as the notification's delete
        // intent.
        notifyBuilder.setDeleteIntent(cancelIntent, false);
        notifyBuilder.setPriority(1);
        String subject = app.getString(R.string.log_recent_file);
        notifyBuilder.setTitle(subject);

        int layoutId = getLayoutId();

        remoteViews = new RemoteViews(app.getPackageName(), layoutId);
    }

    private int getLayoutId() {
        int layoutId;
        // default shares the "01" branch, so any unknown style code falls back to the default
        // layout.
        switch (style) {
            default:
            case "01":
                layoutId = R.layout.notification_new_file;
                break;
            case "02":
                layoutId = R.layout.notification_new_file_02;
                break;
            case "03":
                layoutId = R.layout.notification_new_file_03;
                break;
            case "04":
                layoutId = R.layout.notification_new_file_04;
                break;
            case "05":
                layoutId = R.layout.notification_new_file_05;
                break;
        }
        return layoutId;
    }

    public static NewFileNotifier getInstance() {
        if (instance == null) {
            synchronized (NewFileNotifier.class) {
                if (instance == null) {
                    instance = new NewFileNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Entry point. ignoreSize skips the size filter and the recent-show throttle. If a
     * notification is visible and one was posted within showIntervalMs, the file is deferred;
     * otherwise it is posted. Example: last post 2 minutes ago and still shown, ignoreSize false,
     * so pendingFile is set, pendingCount becomes 1, and hideRunnable flushes it 5 minutes after
     * that post.
     */
    public void show(FileEntity fileEntity, boolean ignoreSize) {
        if (!shouldShow(fileEntity, ignoreSize)) {
            return;
        }

        if (notifyBuilder != null && notifyBuilder.isShown()) {
            if (ignoreSize) {
                pendingCount = 0;
                showOrDefer(fileEntity);
            } else if (isShownRecently()) {
                pendingFile = fileEntity;
                pendingCount++;
            } else {
                pendingCount = 0;
                showOrDefer(fileEntity);
            }
        } else {
            showOrDefer(fileEntity);
        }

    }

    /**
     * Each setter updates the field and persists the value for the next process start.
     */
    public void setFirstPercent(int firstPercent) {
        this.firstPercent = firstPercent;
        AppSettings2.getInstance().putInt("key_new_file_notificationbar_percent_first", firstPercent);
    }

    public void setSecondPercent(int secondPercent) {
        this.secondPercent = secondPercent;
        AppSettings2.getInstance().putInt("key_new_file_notificationbar_percent_second", secondPercent);
    }

    private void showOrDefer(final FileEntity fileEntity) {
        // Posts only when the screen is on or the manager classes the file as a screenshot or
        // camera capture; otherwise the file waits for ScreenReceiver.
        if (isScreenOn() || NewFileNotifyManager.isScreenshotOrCamera(fileEntity)) {

            // The flush timer is restarted, the show time saved and any still-queued showRunnable
            // removed before the new one is posted, so two calls within 10 ms give one
            // notification for the later file.
            scheduleHide();
            saveShowTime();
            cancelPendingShow();
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    // For non-default styles and image files (category 1) a thumbnail is loaded
                    // into an off-screen 45 dp ImageView. Complete, failed and cancelled loads all
                    // post, with the bitmap or with null.
                    if (isNotDefaultStyle(style) && fileEntity.getCategory() == 1) {
                        Context context = FexApplication.getInstance().getApplicationContext();
                        final String path = fileEntity.getPath();
                        ImageView imageView = new ImageView(context);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) dpToPx(45), (int) dpToPx(45));
                        imageView.setLayoutParams(lp);
                        ImageLoaderHelper.getImageLoader().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                                postNotification(fileEntity, bitmap);
                            }

                            @Override
                            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                                postNotification(fileEntity, null);
                            }

                            @Override
                            public void onLoadingCancelled(String uri, View view) {
                                postNotification(fileEntity, null);
                            }
                        });
                    } else {
                        postNotification(fileEntity, null);
                    }
                }
            };
            // The 10 ms delay leaves a window in which cancelPendingShow can replace a queued
            // runnable.
            StringUtils.getHandler().postDelayed(showRunnable, 10);
        } else {
            pendingFile = fileEntity;
            pendingCount++;
        }
    }

    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) FexApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Registered once, in the constructor. ScreenReceiver acts only on SCREEN_ON among the three
     * actions.
     */
    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            FexApplication.getInstance().registerReceiver(screenReceiver, filter);
        }
    }

    public float dpToPx(float dp) {
        // Adding 0.5 makes the later int cast round: 45 dp at density 2.0 gives 90.5, cast to 90.
        return (dp * this.app.getResources().getDisplayMetrics().density) + 0.5f;
    }

    public void setStyle(String style) {
        // A null or empty style is ignored and the previous one is kept.
        if (!TextUtils.isEmpty(style)) {
            this.style = style;
            AppSettings2.getInstance().putString("key_new_file_notificationbar_style", this.style);
        }
    }

    /**
     * The size filter is on only when the saved notification-bar set contains "1MB"; a missing set
     * means off.
     */
    private boolean isSizeFilterOn() {
        Set<String> setting = AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting");
        if (setting == null) {
            return false;
        }
        return setting.contains("1MB");
    }

    private boolean shouldShow(FileEntity fileEntity, boolean ignoreSize) {
        boolean show = false;
        // A null or zero-size entity never shows, even with ignoreSize, which also keeps
        // estimateCount from dividing by zero.
        if (fileEntity == null || fileEntity.getSize() == 0) {
            return false;
        }
        if (ignoreSize) {
            return true;
        }
        if (isSizeFilterOn()) {
            // Example: 3,145,728 bytes / 1024 = 3072 KB, above 1024, so the file shows.
            if (fileEntity.getSize() / 1024 > sizeThresholdKb) {
                show = true;
            }
        } else {
            show = true;
        }
        return show;
    }

    private boolean isShownRecently() {
        // -1 means no post recorded. Otherwise the result is true when elapsed time is at most
        // 300,000 ms; a post 200,000 ms ago counts as recent.
        long time = AppSettings2.getInstance().getLong(showTimeKey, -1L);
        long now = System.currentTimeMillis();
        boolean shown = false;
        if (time != -1L) {
            if (now - time <= showIntervalMs) {
                shown = true;
            }
        }
        return shown;
    }

    private void saveShowTime() {
        long now = System.currentTimeMillis();
        AppSettings2.getInstance().putLong(showTimeKey, now);
    }

    private void showNotification(FileEntity fileEntity, int textType) {
        int notificationId = notifyBuilder.getId();
        // The click intent carries style, type code, text type and path, so the receiver can
        // report the click without reading this object's state.
        Intent clickIntent = createActionIntent(clickAction);
        clickIntent.putExtra(notificationIdKey, notificationId);
        //notification report
        clickIntent.putExtra("style", style);
        clickIntent.putExtra("type", getTypeCode(fileEntity));
        clickIntent.putExtra("text", textType);
        clickIntent.putExtra("path", fileEntity.getPath());

        notifyBuilder.setContentIntent2(clickIntent, false);
        registerClickReceiver();
        notifyBuilder.setContentView(remoteViews);
        notifyBuilder.show();
        // The file is now shown, so it no longer counts as pending.
        pendingFile = null;
        StatisticsManager.getInstance().reportAction("act5");
        try {
            JSONObject obj = new JSONObject();
            obj.put("eventValue", "show");
            obj.put("style", style);
            obj.put("type", getTypeCode(fileEntity));
            obj.put("text", textType);
            StatisticsManager.getInstance().reportEvent("newfile_noti_show", obj);
            Logger.e("notificationreport", "show style:" + style + " type:" + getTypeCode(fileEntity) + " text:" + textType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTypeCode(FileEntity fileEntity) {
        final String typeCode;
        // Maps the category to a one-letter statistics code; categories 4, 7 and any unknown value
        // share "d".
        switch (fileEntity.getCategory()) {
            case 1:
                typeCode = "i";
                break;

            case 2:
                typeCode = "m";
                break;

            case 3:
                typeCode = "v";
                break;

            case 5:
                typeCode = "c";
                break;
            case 6:
                typeCode = "a";
                break;
            default:
                typeCode = "d";
        }
        return typeCode;
    }

    private void registerClickReceiver() {
        // Created and registered once, on the first show; cancel and click share this receiver.
        if (clickReceiver == null) {
            clickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    int notificationId = intent.getIntExtra(notificationIdKey, -1);
                    if (action.equals(cancelAction)) {
                        // Matching the id lets an event from an older notification leave the
                        // current one alone.
                        if (notifyBuilder != null && !notifyBuilder.isCancelled() &&
                                notifyBuilder.getId() == notificationId) {
                            notifyBuilder.cancel();
                        }

                    } else if (action.equals(clickAction)) {
                        if (notifyBuilder != null && !notifyBuilder.isCancelled() &&
                                notifyBuilder.getId() == notificationId) {
                            notifyBuilder.cancel();
                        }
                        // After dismissing, the click refreshes the "lib_log" card, opens the
                        // splash screen on the file log and reports the click.
                        CardRegistry.getInstance().notifyCardChanged("lib_log");
                        context.startActivity(createLaunchIntent());
                        StatisticsManager.getInstance().reportAction("act2");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("eventValue", "click");
                            obj.put("style", intent.getStringExtra("style"));
                            obj.put("type", intent.getStringExtra("type"));
                            obj.put("text", intent.getIntExtra("text", 0));
                            StatisticsManager.getInstance().reportEvent("newfile_noti_click", obj);
                            EventTracker.getInstance().track("newfile_noti_click", intent.getStringExtra("type") + "/" + intent.getStringExtra("path"), true);
                            Logger.e("notificationreport", "click style:" + intent.getStringExtra("style") + " type:" + intent.getStringExtra("type") + " text:" + intent.getIntExtra("text", 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter cancelAndClickFilter = new IntentFilter(cancelAction);
            cancelAndClickFilter.addAction(clickAction);
            try {
                // A registration failure is only printed.
                FexApplication.getInstance().registerReceiver(clickReceiver, cancelAndClickFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new builder and views on each call. The subtitle may arrive later from a background
     * scan, so it is posted to the main handler and dropped if another notification was built in
     * the meantime.
     */
    private void postNotification(final FileEntity fileEntity, Bitmap icon) {
        buildNotification();
        setTitle(fileEntity, remoteViews);
        setIcon(fileEntity, remoteViews, icon);
        setTime(style, remoteViews);
        setActionText(style, remoteViews);
        final FileNotificationBar builder = notifyBuilder;

        fillSubtitle(fileEntity, new SubtitleCallback() {
            @Override
            public void onSubtitle(final CharSequence subtitle, final int textType) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (builder != notifyBuilder) {
                            return;
                        }
                        setSubtitle(subtitle, remoteViews);
                        showNotification(fileEntity, textType);
                    }
                });
            }
        });
    }

    private void setIcon(FileEntity fileEntity, RemoteViews remoteViews, Bitmap icon) {
        // The style picks the icon set. The thumbnail bitmap is used only for non-recycled image
        // bitmaps in a non-default style; if rounding throws, the unrounded bitmap is shown.
        boolean isNotDefaultStyle = isNotDefaultStyle(style);

        int resId;

        switch (fileEntity.getCategory()) {
            case 1:
                resId = isNotDefaultStyle ? R.drawable.icon_nt_img : R.drawable.library_image;
                break;

            case 2:
                resId = isNotDefaultStyle ? R.drawable.icon_nt_music : R.drawable.library_musicplay;
                break;

            case 3:
                resId = isNotDefaultStyle ? R.drawable.icon_nt_video : R.drawable.library_video;
                break;

            case 5:
                resId = isNotDefaultStyle ? R.drawable.icon_nt_zip : R.drawable.library_compress;
                break;

            case 6:
                resId = isNotDefaultStyle ? R.drawable.icon_nt_app : R.drawable.library_app;
                break;

            default:
                resId = isNotDefaultStyle ? R.drawable.icon_nt_document : R.drawable.library_document;
                break;
        }

        if (icon != null && !icon.isRecycled() && 1 == fileEntity.getCategory() && isNotDefaultStyle) {
            try {
                icon = DisplayUtils.roundBitmap(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            remoteViews.setImageViewBitmap(R.id.notification_new_file_img_icon, icon);
        } else {
            remoteViews.setImageViewResource(R.id.notification_new_file_img_icon, resId);
        }
    }

    private void setTitle(FileEntity fileEntity, RemoteViews remoteViews) {
        String title = getTitle(fileEntity);
        // The size line is the byte size formatted by SizeFormatter.
        String size = SizeFormatter.formatSize(fileEntity.getSize());
        remoteViews.setTextViewText(R.id.notification_new_file_title, title);
        remoteViews.setTextViewText(R.id.notification_new_file_size, size);
    }

    private void setActionText(String style, RemoteViews remoteViews) {
        // Only styles 01 and 02 set the action button text.
        if ("01".equals(style) || "02".equals(style)) {
            remoteViews.setTextViewText(R.id.tv_action_view,
                    app.getString(R.string.newfile_notificationbar_actionbtn_text));
        }
    }

    private void setSubtitle(CharSequence subtitle, RemoteViews remoteViews) {
        // Style 05 ignores the computed subtitle and shows the touch-to-view text.
        if ("05".equals(style)) {
            remoteViews.setTextViewText(R.id.notification_new_file_subtitle,
                    app.getString(R.string.touch_to_view));
        } else {
            remoteViews.setTextViewText(R.id.notification_new_file_subtitle, subtitle);
        }

    }

    private void setTime(String style, RemoteViews remoteViews) {
        // Only style 04 shows a clock; minutes are zero-padded and hours are not, so 09:05 reads
        // 9:05 and 14:30 reads 14:30.
        if ("04".equals(style)) {
            Calendar c = Calendar.getInstance();
            int minute = c.get(Calendar.MINUTE);
            remoteViews.setTextViewText(R.id.tv_time, c.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)));
        }
    }

    private boolean isNotDefaultStyle(String style) {
        return !("01".equals(style));
    }

    private String getTitle(FileEntity fileEntity) {
        // The label array is not in category order: image 0, video 1, music 2, app 3, category 4
        // uses 4, zip 5; other categories get the generic files label. The label is then inserted
        // into the title format.
        String format = app.getString(R.string.notification_new_file_title);
        String[] arrays = app.getResources().getStringArray(R.array.preference_new_file_notify_entries);
        String category;

        switch (fileEntity.getCategory()) {
            case 1:
                category = arrays[0];
                break;

            case 2:
                category = arrays[2];
                break;

            case 3:
                category = arrays[1];
                break;

            case 5:
                category = arrays[5];
                break;

            case 4:
                category = arrays[4];
                break;

            case 6:
                category = arrays[3];
                break;

            default:
                category = app.getString(R.string.category_files);
                break;
        }

        return String.format(format, category);
    }

    private Intent createActionIntent(String action) {
        // An intent with only an action, matched by the click receiver's filter.
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }

    private Intent createLaunchIntent() {
        // Asks the splash activity to open the file log and passes inputSource. NEW_TASK is needed
        // because the activity is started from a receiver context.
        Bundle bundle = new Bundle();
        bundle.putString("action", "show_file_log");
        bundle.putBoolean("showAd", true);
        bundle.putBoolean("showSetting", true);
        bundle.putString("input", inputSource);
        Intent launchIntent = new Intent(app, NewSplashActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("key_extra_bundle", bundle);

        return launchIntent;
    }

    /**
     * Reports the subtitle with a text-type code used in statistics: 2 app, 5 usage below
     * firstPercent, 1 picture folder, 3 video, 4 music, 7 display path, 6 linked-app scan. The
     * callback runs at once, except for the scan branch, where it runs when the scan finishes.
     */
    private void fillSubtitle(FileEntity fileEntity, SubtitleCallback callback) {
        if (callback == null) {
            return;
        }
        CharSequence subtitle;

        // App files return here whatever the storage usage.
        if (fileEntity.getCategory() == typeApp) {
            subtitle = app.getString(R.string.notification_new_file_subtitle_apk);
            callback.onSubtitle(subtitle, 2);
            return;
        }

        // Example with bounds 10 and 30: usage 8 gives the first-percent text, 25 the middle
        // branch and 45 the package lookup.
        int percent = getUsagePercent(fileEntity.getPath());

        if (percent < firstPercent) {
            subtitle = String.format(app.getString(R.string.notification_new_file_subtitle_first_percent),
                    firstPercent);
            callback.onSubtitle(subtitle, 5);
        } else if (percent <= secondPercent) {
            long count = estimateCount(fileEntity);
            int resId;

            if (isPictureFolder(fileEntity)) {
                // A count of -1 selects the generic files label instead of the category name.
                resId = count == -1 ? R.string.category_files : R.string.category_picture;
                subtitle = buildWillFullText(count, app.getString(resId));
                callback.onSubtitle(subtitle, 1);
            } else if (fileEntity.getCategory() == typeApp) {
                subtitle = app.getString(R.string.notification_new_file_subtitle_apk);
                callback.onSubtitle(subtitle, 2);
            } else if (fileEntity.getCategory() == typeVideo) {
                resId = count == -1 ? R.string.category_files : R.string.category_movie;
                subtitle = buildWillFullText(count, app.getString(resId));
                callback.onSubtitle(subtitle, 3);
            } else if (fileEntity.getCategory() == typeMusic) {
                resId = count == -1 ? R.string.category_files : R.string.category_music;
                subtitle = buildWillFullText(count, app.getString(resId));
                callback.onSubtitle(subtitle, 4);
            } else {
                subtitle = getDisplayPath(fileEntity);
                callback.onSubtitle(subtitle, 7);
            }
        } else {
            // The group name is used as a package name; if that package is installed, the subtitle
            // summarizes its app folders.
            final PackageInfo packageInfo = getPackageInfo(fileEntity.getGroupName());
            if (packageInfo != null) {
                fillAppSubtitle(fileEntity, packageInfo, callback);
            } else {
                subtitle = getDisplayPath(fileEntity);
                callback.onSubtitle(subtitle, 7);
            }
        }
    }

    private boolean isPictureFolder(FileEntity fileEntity) {
        String folder = fileEntity.getGroupName();

        if (TextUtils.isEmpty(folder)) {
            return false;
        }

        final String PICTURE_FOLDER_DCIM;

        String foldUp = folder.toUpperCase();

        PICTURE_FOLDER_DCIM = "DCIM".toUpperCase();

        String PICTURE_FOLDER_SCREEN_SHOT;

        PICTURE_FOLDER_SCREEN_SHOT = "Screenshots".toUpperCase();

        // Case-insensitive substring match on image files only: a group name "Camera/dcim"
        // contains DCIM and returns true.
        if (fileEntity.getCategory() == 1 &&
                (foldUp.contains(PICTURE_FOLDER_DCIM) ||
                        foldUp.contains(PICTURE_FOLDER_SCREEN_SHOT))) {
            return true;
        }

        return false;
    }

    /**
     * Wraps the first %1$s in a font tag so Html.fromHtml colors the count, which fills %1$s while
     * the category fills the next argument. If there is no placeholder or formatting throws, the
     * raw format string is returned.
     */
    private CharSequence buildWillFullText(long count, String category) {
        String format = app.getString(R.string.notification_new_file_subtitle_will_full);
        try {
            final String Flag = "%1$s";
            int index = format.indexOf(Flag);
            if (index != -1) {
                String start = format.substring(0, index);
                String end = format.substring(index + Flag.length());
                String color_start = "<font color='#ef5028'>";
                String color_end = "</font>";
                String text = start + color_start + Flag + color_end + end;
                String fullText = String.format(text, count, category);
                return Html.fromHtml(fullText);
            } else {
                return format;
            }
        } catch (Exception e) {
            return format;
        }
    }

    private String formatLinkAppText(String appName, int count, long size) {
        String format = app.getString(R.string.notification_new_file_subtitle_link_app);
        // An empty app label is replaced by "app".
        return String.format(format, TextUtils.isEmpty(appName) ? "app" : appName, count, SizeFormatter.formatSize(size));
    }

    private void fillAppSubtitle(FileEntity fileEntity, PackageInfo packageInfo,
                                 final SubtitleCallback callback) {
        final String appName = AppUtils.getAppLabel(app.getPackageManager(),
                packageInfo.applicationInfo);
        PathFile appRoot = new PathFile("appfolder://");
        appRoot.setPath("appfolder://");
        FileFilter.DefaultFilter filter = new FileFilter.DefaultFilter();
        DirectoryExpander expander;
        List<FileEntry2> result;

        List<FileEntry2> appList = new ArrayList<FileEntry2>();
        try {
            if (false) throw (FileSystemException) null;
            expander = new DirectoryExpander();
            result = expander.listFiles(appRoot, filter, null);
            if (result != null) {
                for (FileEntry2 entry : result) {
                    // Every entry listed under the app-folder root is cast to FileCategory, so
                    // that listing must yield only that type.
                    FileCategory app = (FileCategory) entry;
                    if (app.appInfo.packageName.equals(packageInfo.packageName)) {
                        appList.addAll(expander.listFiles(app, filter, null));
                    }
                }
            }
        } catch (FileSystemException e) {
            // A listing error is printed; anything already collected is still scanned.
            e.printStackTrace();
        }

        if (appList.size() != 0) {
            fileTask = new FileScanner(appList, FileSystem.getInstance(), true) {
                @Override
                public boolean doWork() {
                    boolean ret = super.doWork();
                    if (callback == null || fileTask == null) {
                        return ret;
                    }

                    FileScanner.ScanEntry scanEntry = getTotals();

                    String fileStr = "";

                    if (null != scanEntry) {
                        fileStr = formatLinkAppText(appName, scanEntry.fileCount, scanEntry.size);
                    }
                    callback.onSubtitle(fileStr, 6);
                    return ret;
                }
            };
            fileTask.setState(FileScanner.MODE_STATS);
            fileTask.start();
        } else {
            String fileStr = getDisplayPath(fileEntity);
            callback.onSubtitle(fileStr, 7);
        }
    }

    private String getDisplayPath(FileEntity fileEntity) {
        String path = fileEntity.getPath();
        // The first storage root found in the path is replaced by /sdcard: root
        // "/storage/emulated/0" and path "/storage/emulated/0/Download/a.apk" give
        // "/sdcard/Download/a.apk". A null path is returned unchanged.
        for (String root : PathUtils.getStorageRoots()) {
            if (path != null && path.contains(root)) {
                return "/sdcard" + path.replace(root, "");
            }
        }

        return path;
    }

    private long estimateCount(FileEntity fileEntity) {
        long size = fileEntity.getSize();
        long[] space = SizeFormatter.getStorageInfo(AppContextHolder.getRootPath());
        // The product of the second and third storage-info values divided by the file size,
        // truncated: 1,000,000,000 / 4,000,000 = 250.
        long available = space[1] * space[2];
        long count = available / size;
        return count;
    }

    private PackageInfo getPackageInfo(String path) {
        PackageInfo packageInfo = null;
        try {
            // Returns null when the package is not found; the exception is printed.
            packageInfo = app.getPackageManager().getPackageInfo(path, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    private int getUsagePercent(String path) {
        // The block size cancels, so this is space[1] over space[0] times 100, truncated by the
        // cast: 250 over 1000 gives 25.
        long[] space = SizeFormatter.getStorageInfo(path);
        float block = space[2];
        float total = space[0] * block;
        float use = space[1] * block;
        return (int) (use / total * 100);
    }

    private void scheduleHide() {
        // The timer restarts on every post, so the flush happens showIntervalMs after the latest
        // one.
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.postDelayed(hideRunnable, showIntervalMs);
    }

    private void cancelPendingShow() {
        if (null != showRunnable) {
            // Removes the runnable from the same handler that showOrDefer posted it to.
            StringUtils.getHandler().removeCallbacks(showRunnable);
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        private String SCREEN_ONOFF_ACTION = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            SCREEN_ONOFF_ACTION = intent.getAction();
            // Only SCREEN_ON flushes the pending file; SCREEN_OFF and USER_PRESENT are ignored.
            if (Intent.ACTION_SCREEN_ON.equals(SCREEN_ONOFF_ACTION)) {
                showPending();
            }
        }
    }

    /**
     * Receives the subtitle and its text-type code; it runs on the scanner's thread in the
     * app-folder branch.
     */
    public interface SubtitleCallback {
        void onSubtitle(CharSequence subtitle, int textType);
    }
}
