/*
 * Notification scene for a lock. hasNotification allows it only when the base check passes, the
 * payload is an InfoUnlockNotification with a lock id, and the lock is active. Starting it sends a
 * deferred type 4 unlock request and a click statistic. Stopping it records whether it was shown
 * as a heads-up.
 */
package com.velvatra.android.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockNotification;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.util.Logger;

import app.ui.BaseScene;

public class UnlockNotificationAction extends BaseScene {

    public UnlockNotificationAction(final Context context, final InfoShowSceneNotification notification) {
        super(context, notification);
    }

    @Override
    public boolean hasNotification() {
        // The checks short-circuit in order, so the casts below run only on a matching type with a
        // lock id.
        if (!super.hasNotification()) {
            return false;
        } else if (!(this.notification instanceof InfoUnlockNotification)) {
            Logger.debug("========InfoUnlockNotification 类型不匹配");
            return false;
        } else if (TextUtils.isEmpty(((InfoUnlockNotification) this.notification).lockId)) {
            Logger.debug("========lockid 为空");
            return false;
        } else {
            return UnlockUtils.isLockActive(((InfoUnlockNotification) this.notification).lockId, true);
        }
    }

    @Override
    public void onStart() {
        // The cast is unchecked here; hasNotification is where the payload type is verified.
        InfoUnlockNotification notification = (InfoUnlockNotification) this.notification;
        UnlockManager.UnlockRequest<Object> unlockRequest = new UnlockManager.UnlockRequest<>();
        // Action types 1 and 101 map to "newfile2" for both the route and the source; any other
        // action type passes null for both.
        unlockRequest.setContext(context)
                .setType(4)
                .setLockId(notification.lockId)
                .setRoute(TraceRoute.create(this.getRouteForAction(notification.sceneActionType), notification.lockId))
                .setSceneType(notification.sceneType)
                .setActionType(notification.sceneActionType)
                .setShowLater(true)
                .setFrom(this.getRouteForAction(notification.sceneActionType));

        UnlockManager.getInstance().requestUnlock(unlockRequest);
        // reportNotification drops the event when notification.from is empty.
        UnlockStatistics.reportNotification(notification.lockId, "click", notification.from);
    }

    @Override
    public void onStop() {
        // A heads-up notification logs "show_out", any other "show_in".
        String action = notification.isHeadUp ? "show_out" : "show_in";
        InfoUnlockNotification unlockNotification = (InfoUnlockNotification) notification;
        UnlockStatistics.reportNotification(unlockNotification.lockId, action, unlockNotification.from);
    }

    private String getRouteForAction(final int sceneActionType) {
        switch (sceneActionType) {
            case 1:
            case 101:
                return "newfile2";
        }
        return null;
    }
}
