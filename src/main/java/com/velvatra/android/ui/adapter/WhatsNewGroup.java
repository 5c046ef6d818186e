/*
 * Holds a group's title and icon resource ids for WhatsNewAdapter.
 */
package com.velvatra.android.ui.adapter;

public class WhatsNewGroup {
    public int titleRes;
    public int iconRes;

    public WhatsNewGroup(int resId, int iconRes) {
        this.titleRes = resId;
        this.iconRes = iconRes;
    }
}
