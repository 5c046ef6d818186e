/*
 * Presents a full-screen scene inside an Activity by pairing a scene handler, which receives
 * lifecycle and result callbacks, with a style, which supplies the layout and binds its views.
 * Callers check isReady before show. show inflates the style's layout as the activity's content,
 * binds it, then reports onShown. A user action from the style goes to the handler and closes the
 * activity, and release drops both collaborators.
 */
package com.velvatra.android.pop.app.scene.show.fullScreen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvatra.android.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;

import app.ui.DialogResult;
import app.ui.FullScreenScene;

public class BaseSceneFullScreen implements SceneFullScreenPresenter {

    private FullScreenScene sceneHandler;
    protected Context context;
    private SceneFullScreenStyle style;

    public BaseSceneFullScreen(Context context, FullScreenScene sceneHandler,
                               SceneFullScreenStyle style) {
        this.context = context;
        this.sceneHandler = sceneHandler;
        this.style = style;
    }

    @Override
    public boolean isReady() {
        // release nulls both fields, so a released presenter reports not ready rather than calling
        // into a missing handler or style.
        if (sceneHandler == null || style == null) {
            return false;
        }
        return sceneHandler.canShow() && style.isValid();
    }

    @Override
    public void show() {
        View view = inflateStyleView();
        style.bindView(view, new SceneFullScreenStyle.OnActionListener() {
            @Override
            public void onAction(DialogResult result) {
                sceneHandler.onResult(result);
                finishActivity();
            }
        });

        sceneHandler.onShown();
    }

    @Override
    public void release() {
        sceneHandler = null;
        if (style != null) {
            style.release();
            style = null;
        }
    }

    @Override
    public void onBack() {
        if (sceneHandler != null) {
            sceneHandler.onDismiss();
        }
    }

    private View inflateStyleView() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        // The context is cast to Activity here and in finishActivity, so it must be one.
        View rootView = inflater.inflate(style.getLayoutId(), null);
        ((Activity)context).setContentView(rootView);
        return rootView;
    }

    protected void finishActivity() {
        ((Activity)context).finish();
    }
}
