/*
 * Contract for a popup's look: it names a layout, checks its own data, binds the inflated view and
 * reports clicks through ActionListener.
 */
package com.velvatra.android.pop.app.scene.show.dialog.style;

import android.view.View;

import app.ui.DialogResult;

public interface SceneDialogStyle {

    boolean isValid();

    void bindView(View view, ActionListener listener);

    int getLayoutId();

    void release();

    interface ActionListener {
        void onClickListener(DialogResult result);
    }
}
