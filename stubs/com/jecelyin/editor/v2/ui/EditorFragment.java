/*
 * Stand-in for the text editor module's fragment (com.jecelyin.editor.v2.ui), which no package
 * registry serves and which the editor host hands in. Only the members the app calls: a host that
 * starts activities for a result and tells its result listeners.
 */
package com.jecelyin.editor.v2.ui;

import android.content.Intent;

import app.ui.ActivityResultDispatcher;

public interface EditorFragment {

    void addResultListener(ActivityResultDispatcher.ResultListener listener);

    void removeResultListener(ActivityResultDispatcher.ResultListener listener);

    void startActivityForResult(Intent intent, int requestCode);
}
