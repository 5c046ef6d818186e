/*
 * Wraps one status-bar notification for a scene. bind stores the scene data and style, show
 * validates them and asks the style to build views, and postNotification posts the result under
 * the scene's type id with click and delete broadcasts. A receiver registered on the stored
 * context routes those broadcasts back and accepts only ones carrying this instance's token. A
 * click starts the scene and cancels everything, while a delete only cancels. cancel unregisters
 * the receiver, removes the notification and drops any context other than the application.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.show.notification.style.NotificationStyle;
import com.velvatra.android.util.Logger;

import java.util.UUID;

/**
 * 通知场景
 */
public class NotificationScene {

    /**
     * Kept after cancel only when it is the FexApplication instance; any other context is cleared.
     * SceneLauncher passes that application instance.
     */
    protected Context context;
    /**
     * Fetched lazily in registerReceiver and null until the first post, which lets cancel skip
     * removing anything before then.
     */
    protected NotificationManager notificationManager;
    /**
     * Non-null only while registered, so cancel unregisters at most once per registration.
     */
    protected ActionReceiver receiver;

    protected int sceneType;
    protected int actionType;
    protected BaseScene sceneData;
    protected NotificationStyle style;

    private static final String EXTRA_ACTION_TOKEN = "scene_action_token";
    /**
     * Random per instance and attached to both PendingIntents. NotificationSceneFactory reuses the
     * instance per type id, so the token survives rebinding, while broadcasts from other instances
     * with the same action are ignored.
     */
    private final String actionToken = UUID.randomUUID().toString();

    /**
     * 通知场景
     */
    public NotificationScene(Context context, BaseScene sceneData, NotificationStyle style) {
        bind(context, sceneData, style);
    }

    /**
     * 设置参数
     */
    public void bind(Context context, BaseScene sceneData, NotificationStyle style) {
        // Clears the previous notification and receiver before the fields change, because cancel
        // uses the old sceneData's type id and the old context. When called from the constructor,
        // both receiver and notificationManager are still null, so cancel touches nothing.
        cancel();
        this.context = context;
        this.sceneData = sceneData;
        this.style = style;
        // sceneData must be non-null at this point. show later rejects non-positive type values.
        sceneType = this.sceneData.getSceneType();
        actionType = this.sceneData.getSceneActionType();
    }

    /** 
     * 显示
     */
    public void show() {
        // 是否需要显示
        if(style == null || sceneData == null || sceneType <= 0
                || actionType <= 0 || !sceneData.hasNotification() || !style.isValid()) {
            // Every early exit still reports a failed result, so SceneManager listeners get an
            // answer either way.
            reportResult(false);
            return;
        }

        // The style hands back its views through the callback. Both a null result and onFailure
        // count as failure.
        style.build(new NotificationStyle.Callback() {

            @Override
            public void onSuccess(NotificationStyle.StyleResult result) {
                if(result == null) {
                    reportResult(false);
                    return;
                }
                postNotification(result);
            }

            @Override
            public void onFailure() {
                reportResult(false);
            }
        });
    }

    /**
     * Each step is guarded, so calls after the first do nothing. The exception from unregistering
     * is only printed.
     */
    public void cancel() {
        // 取消消息
        try {
            if(context != null && receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(notificationManager != null) {
            // Uses the current sceneData's type id, the same id postNotification passed to notify.
            notificationManager.cancel(sceneData.getTypeId());
            notificationManager = null;
        }
        if(context != null && !(context instanceof FexApplication)) {
            context = null;
        }
    }

    /**
     * 点击通知：通知scene后取消通知
     */
    protected void onNotificationClicked() {
        sceneData.onStart();
        // 取消消息
        cancel();
    }

    /**
     * 通知发出后报告结果并通知scene
     */
    protected void onNotificationDeleted() {
        reportResult(true);
        sceneData.onStop();
    }

    /**
     * 通知结果
     */
    protected void reportResult(boolean isValid) {
        // Forwards sceneType and actionType as captured at bind time, not values read from
        // sceneData now.
        SceneManager.getInstance().notifyListeners(sceneType, actionType, isValid);
    }

    /** 
     * 发送点击消息的参数
     */
    protected Intent createClickIntent() {
        // An implicit broadcast identified only by its action. postNotification adds the token
        // extra.
        Intent intent = new Intent();
        intent.setAction(getClickAction());
        return intent;
    }

    /**
     * 删除事件的参数
     */
    protected Intent createDeleteIntent() {
        Intent intent = new Intent();
        intent.setAction(getDeleteAction());
        return intent;
    }

    /**
     * 发送通知
     */
    private void postNotification(NotificationStyle.StyleResult styleResult) {
        // Registration also fetches notificationManager, which the next line needs.
        registerReceiver();
        // Removes any earlier notification with the same id before the new one is posted.
        notificationManager.cancel(sceneData.getTypeId());
        // Each PendingIntent is a broadcast carrying the token. The two may get the same
        // truncated-millisecond request code, but their actions differ, so neither replaces the
        // other. FLAG_CANCEL_CURRENT replaces a stale intent that has the same action.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.fex)
                .setContent(styleResult.views)
                .setDeleteIntent(PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), createDeleteIntent().putExtra(EXTRA_ACTION_TOKEN, actionToken), PendingIntent.FLAG_CANCEL_CURRENT));
        if(styleResult.headUp) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        builder.setContentIntent(PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), createClickIntent().putExtra(EXTRA_ACTION_TOKEN, actionToken), PendingIntent.FLAG_CANCEL_CURRENT));
        // Checked after headUp, so big views raise the priority to MAX even over HIGH. Example:
        // headUp true with bigViews set ends at PRIORITY_MAX.
        if(styleResult.bigViews != null) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        Notification notification = builder.build();
        // The bigContentView field exists from API 16 (Jelly Bean), hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && styleResult.bigViews != null) {
            notification.bigContentView = styleResult.bigViews;
        }
        notificationManager.notify(sceneData.getTypeId(), notification);
        // Posting counts as success: listeners get true, and the scene's onStop runs right after
        // notify.
        onNotificationDeleted();
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver() {
        // Any throwable from the service lookup or from registration is caught and printed.
        try{
            if(notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // One receiver per instance, listening for this type id's click and delete actions.
            if(receiver == null) {
                receiver = new ActionReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(getClickAction());
                filter.addAction(getDeleteAction());
                context.registerReceiver(receiver, filter);
            } 
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Action strings end in the type id, so scenes with different ids never share actions.
     */
    private String getClickAction() {
        return "com.velvatra.android.pop.app.scene.click.intent."+sceneData.getTypeId();
    }

    private String getDeleteAction() {
        return "com.velvatra.android.pop.app.scene.delete.intent."+sceneData.getTypeId();
    }

    /** 
     * 消息广播接收器，处理通知的点击和删除事件
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without this instance's token are dropped, e.g. one from an earlier scene
            // object with the same type id.
            if(!actionToken.equals(intent.getStringExtra(EXTRA_ACTION_TOKEN))) {
                return;
            }
            if(getClickAction().equals(intent.getAction())) {
                Logger.d("=========click==" + NotificationScene.this.toString());
                onNotificationClicked();
            } else if(getDeleteAction().equals(intent.getAction())) {
                Logger.d("=========delete==" + NotificationScene.this.toString());
                cancel();
            }
        }
    }
}
