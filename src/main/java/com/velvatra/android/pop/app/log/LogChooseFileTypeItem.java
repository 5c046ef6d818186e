/*
 * Serializable list entry built in one of three shapes: a typed item with an icon resource and
 * text, an empty-view placeholder, or an app entry with a package name and a Drawable icon. Fields
 * a constructor does not set keep their defaults, so getType is 0 for the last two shapes.
 */
package com.velvatra.android.pop.app.log;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class LogChooseFileTypeItem implements Serializable {
    public int type;
    public int icon;
    public String textId;
    public boolean isChecked;
    public String packageName;
    public boolean isEmptyView;
    public Drawable appIcon;

    public LogChooseFileTypeItem(int type, int icon, String text, boolean check) {
        this.type = type;
        this.icon = icon;
        this.textId = text;
        this.isChecked = check;
    }

    /**
     * Only isEmptyView is set; textId and packageName stay null.
     */
    public LogChooseFileTypeItem(boolean isEmptyView) {
        this.isEmptyView = isEmptyView;
    }

    public LogChooseFileTypeItem(String packageName,String textId,Drawable appIcon,boolean check) {
        this.packageName = packageName;
        this.textId = textId;
        this.appIcon = appIcon;
        this.isChecked = check;
    }

    public int getType() {
        return this.type;
    }
}
