/*
 * Contract between SceneDialogActivity and a popup: check isReady, then call setup, add a dismiss
 * listener, call showDialog, and call release when done.
 */
package com.velvatra.android.pop.app.scene.show.dialog;

import android.content.DialogInterface;

public interface SceneDialogHelper {

    void setup();

    void showDialog();

    void release();

    void addDismissListener(DialogInterface.OnDismissListener listener);

    boolean isReady();

}
