package app.ui;

import com.velvatra.fs.FileFilter;

/**
 * How a page of the browser lists a folder: whether hidden files show and which entries pass.
 */
public class BrowserConfig {
    protected boolean enabled = true;
    public boolean showHidden;
    public FileFilter fileFilter;

    public BrowserConfig() {
    }

    public BrowserConfig(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
