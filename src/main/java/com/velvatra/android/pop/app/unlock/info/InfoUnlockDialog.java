package com.velvatra.android.pop.app.unlock.info;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.statistics.TraceRoute;

/**
 * The unlock dialog of one lock, and where it was opened from.
 */
public class InfoUnlockDialog extends InfoShowSceneDialog {
    public String lock_Id;
    public String from;
    public transient TraceRoute mRoute;
    public boolean isShowLater;
    public String adType;
    public String ad_type_msg;

    public TraceRoute getRoute() {
        return mRoute != null ? mRoute : TraceRoute.create(from, lock_Id);
    }
}
