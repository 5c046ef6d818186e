/*
 * Builds the scene for notification type 55. supportsType selects this factory, then createScene
 * returns a BaseScene whose onStart asks DailyReportManager to open the report, passing the
 * application instance.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.analysis.daily.DailyReportManager;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * Type 55: the daily new-file report notification; a tap opens the report page through the main
 * screen.
 */
public class DailySceneFactory implements SceneFactory {
    @Override
    public BaseScene createScene(Context context, InfoShowSceneNotification notification) {
        if (context == null || notification == null) {
            // A missing context or notification yields no scene at all.
            return null;
        }
        return new BaseScene(context, notification) {
            @Override
            public void onStart() {
                DailyReportManager.getInstance().openReport(FexApplication.getInstance());
            }
        };
    }

    @Override
    public boolean supportsType(int type) {
        return type == 55;
    }
}
