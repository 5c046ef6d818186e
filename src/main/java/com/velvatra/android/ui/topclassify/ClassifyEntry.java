/*
 * Holds one category tile: a title string, icon and title resource IDs, an optional URL, a sort
 * order, a visibility flag (true by default), a badge, a payload and attached counts.
 */
package com.velvatra.android.ui.topclassify;

public class ClassifyEntry {
    public int iconRes;

    public int titleRes;

    public String title;

    public String url;

    public boolean visible = true;

    public int order;

    public int badge;

    public Object payload;

    public ClassifyManager.CategoryCount counts;

    /**
     * Callers such as BookClassifyPage and ClassifyPage.addItem pass a URL as the first argument,
     * which lands in title, not url.
     */
    public ClassifyEntry(String title, int iconRes, int titleRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public ClassifyEntry(String title, int iconRes, int titleRes, int order) {
        this.title = title;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.order = order;
    }

    public ClassifyEntry(String title, String url) {
        this.title = title;
        this.url = url;
    }

}
