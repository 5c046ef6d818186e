/*
 * Contract for building a NotificationStyle: supportsType names the style numbers an
 * implementation handles, and createStyle builds the matching style.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.scene.show.notification.style.NotificationStyle;

public interface NotificationStyleFactory {
    NotificationStyle createStyle(Context context, InfoShowSceneNotification infoShowSceneNotification);

    boolean supportsType(int i);
}
