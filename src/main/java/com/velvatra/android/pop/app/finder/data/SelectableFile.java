/*
 * Extends CustomNameFile, built from a path, with a selection flag that stays false until
 * setSelected changes it.
 */
package com.velvatra.android.pop.app.finder.data;

import com.velvatra.fs.CustomNameFile;

public class SelectableFile extends CustomNameFile {
    private boolean selected = false;

    public SelectableFile(String originalPath) {
        super(originalPath);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
