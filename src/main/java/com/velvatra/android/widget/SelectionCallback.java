package com.velvatra.android.widget;

/** Told how many files a multi-select file chooser has ticked, each time the ticks change. */
public interface SelectionCallback {
    void onSelectionChanged(int selectedCount);
}
