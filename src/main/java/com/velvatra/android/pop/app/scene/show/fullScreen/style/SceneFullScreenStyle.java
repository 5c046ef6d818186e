/*
 * Contract for a full-screen layout: validate the info, supply a layout id, bind views and report
 * user actions through OnActionListener.
 */
package com.velvatra.android.pop.app.scene.show.fullScreen.style;

import android.view.View;

import app.ui.DialogResult;

public interface SceneFullScreenStyle {
    boolean isValid();
    int getLayoutId();
    void bindView(View view, OnActionListener listener);
    void release();

    interface OnActionListener {
        void onAction(DialogResult result);
    }
}
