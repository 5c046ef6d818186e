/*
 * Sets both display configs of the scene to new SceneStyleConfig objects. Only when init gets
 * updatable false does each one also receive its own fresh FileSetting.
 */
package com.velvatra.android.pop.app.log;

import app.ui.FileSetting;
import app.ui.SceneConfig;
import app.ui.SceneStyleConfig;

public class FileLogSettings extends SceneConfig {
    @Override
    protected void init(boolean updatable) {
        super.init(updatable);
        this.newUserDisplay = new SceneStyleConfig();
        this.oldUserDisplay = new SceneStyleConfig();
        if (!updatable) {
            this.newUserDisplay.setSetting(new FileSetting());
            this.oldUserDisplay.setSetting(new FileSetting());
        }

    }

}
