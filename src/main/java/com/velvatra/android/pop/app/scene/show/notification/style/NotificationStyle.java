/*
 * Contract for notification styles: check isValid, then build, which reports either a StyleResult
 * holding the head-up flag and collapsed and expanded RemoteViews, or failure.
 */
package com.velvatra.android.pop.app.scene.show.notification.style;

import android.widget.RemoteViews;

public interface NotificationStyle {
    boolean isValid();

    void build(Callback callback);

    interface Callback {
        void onSuccess(StyleResult result);

        void onFailure();
    }

    class StyleResult {
        public boolean headUp;
        public RemoteViews views;
        public RemoteViews bigViews;
    }
}
