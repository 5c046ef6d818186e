package app.ui;

import android.util.Pair;

import com.velvatra.android.pop.app.analysis.daily.DailyReportManager;
import com.velvatra.android.pop.app.analysis.daily.DailyReportTask;

/**
 * Code 55: the daily new-file report, run by the time queue (7). Its config also switches the
 * report on or off until the user sets it, and names the hours it comes in for the settings.
 */
public class DailyInfoFactory implements SceneInfoFactory {
    @Override
    public SceneInfo createInfo(boolean needScene, SceneConfig config) {
        if (config == null) {
            return null;
        }
        DailyReportManager manager = DailyReportManager.getInstance();
        if (!manager.hasClickedSetting()) {
            manager.onCmsToggle(config.isEnabled());
        }
        if (config.timeConfig.timeRanges != null && !config.timeConfig.timeRanges.isEmpty()) {
            Pair<Integer, Integer> hours = config.timeConfig.timeRanges.get(0);
            manager.setRange(String.valueOf(hours.first / 60), String.valueOf(hours.second / 60));
        }
        SceneInfo info = new SceneInfo();
        info.type = 7;
        if (needScene) {
            info.scene = new DailyReportTask(config.code, config.sceneGroup);
        }
        return info;
    }

    @Override
    public boolean matchesCode(int code) {
        return code == 55;
    }
}
