/*
 * Scene config set that gives both the new-user and old-user displays an AnalysisConfig, and
 * attaches a fresh SdcardSpaceConfig to each only when default data is not being loaded.
 */
package com.velvatra.android.pop.app.analysis;

import app.ui.SdcardSpaceConfig;
import app.ui.SceneConfig;

/**
 * 存储空间分析场景配置
 *
 */
public class AnalysisConfigSet extends SceneConfig {
    @Override
    protected void init(boolean loadDefaultData) {
        super.init(loadDefaultData);
        this.newUserDisplay = new AnalysisConfig();
        this.oldUserDisplay = new AnalysisConfig();
        if (!loadDefaultData) {
            this.newUserDisplay.setSpaceConfig(new SdcardSpaceConfig());
            this.oldUserDisplay.setSpaceConfig(new SdcardSpaceConfig());
        }

    }
}
