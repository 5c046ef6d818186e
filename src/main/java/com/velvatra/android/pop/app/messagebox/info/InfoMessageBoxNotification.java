/*
 * Big scene notification data extended with a public url field.
 */
package com.velvatra.android.pop.app.messagebox.info;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotificationBig;

public class InfoMessageBoxNotification extends InfoShowSceneNotificationBig {
    public String url;
}
