/*
 * Hosts one scene popup as an Android dialog: a SceneDialogStyle supplies and fills the layout,
 * and a SceneCallback is told when the dialog is shown, when a result arrives and when back is
 * pressed. Callers check isReady, then call setup (which inflates the style's layout and binds
 * it), then showDialog; release drops both collaborators. Each click result from the style goes to
 * the callback, and the dialog then closes unless the result is an action event of type 4 or 5.
 */
package com.velvatra.android.pop.app.scene.show.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.show.dialog.style.SceneDialogStyle;
import com.velvatra.android.pop.app.unlock.UnlockDialogAction;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.util.Logger;

import app.ui.DialogResult;
import app.ui.SceneActionClickEvent;
import app.ui.SceneCallback;

public class SceneDialog extends Dialog implements SceneDialogHelper {

    protected Context context;

    private SceneDialogStyle style;

    private SceneCallback helper;

    public SceneDialog(Context context, SceneCallback helper, SceneDialogStyle style) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.helper = helper;
        this.style = style;

        // Unlock callbacks stop outside touches from cancelling the dialog; every other callback
        // keeps the Dialog default.
        if(helper instanceof UnlockDialogAction) {
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean isReady() {
        // release nulls both collaborators, so once released the dialog never reports ready again.
        if(helper == null || style == null) {
            Logger.d("========SceneDialogHelp or SceneDialogStyle 为空");
            return false;
        }
        return helper.canShow() && style.isValid();
    }

    @Override
    public void showDialog() {
        // A failing show is swallowed, and onShown is not called.
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        helper.onShown();
    }

    @Override
    public void addDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setup() {
        // Needs a non-null style, so it must run before release and before showDialog;
        // inflateContent also sets the dialog's content view here.
        style.bindView(inflateContent(), new SceneDialogStyle.ActionListener() {
            @Override
            public void onClickListener(DialogResult result) {
                handleResult(result);
            }
        });
    }

    private void handleResult(DialogResult result) {
        // A null result skips the callback but still falls through to dismiss.
        if(result != null) {
            helper.onResult(result);
        }

        // Types 4 and 5 keep the dialog open
        if(result instanceof SceneActionClickEvent) {
            switch (((SceneActionClickEvent) result).type) {
                case 4:
                case 5:
                    return;
            }
        }

        dismiss();
    }

    @Override
    public void release() {
        // Dismisses while the callback is still set, then drops both references so later calls
        // such as isReady return false.
        if(isShowing()) {
            dismiss();
        }
        helper = null;
        if(style != null) {
            style.release();
        }
        style = null;
    }

    @Override
    public void onBackPressed() {
        // The callback hears onDismiss only for the back key; closes caused by results go through
        // dismiss() and do not call it.
        if(helper != null) {
            helper.onDismiss();
        }
        super.onBackPressed();
    }

    private View inflateContent() {
        int layoutId = style.getLayoutId();
        // Inflated with no parent, so the WRAP_CONTENT params passed to setContentView decide the
        // size rather than the root's own layout attributes.
        View view = ThemedLayoutInflater.wrap(context).inflate(layoutId, null);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
