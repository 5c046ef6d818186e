package com.velvatra.android.ui.pcs;

import android.content.Context;

import com.velvatra.android.ui.dialog.BaseDialog;

/**
 * A cloud account dialog that reports its result to a login callback.
 */
public class PcsBaseDialog extends BaseDialog {

    protected PcsLoginDialog.LoginCallback callback;

    public PcsBaseDialog(Context context) {
        super(context);
    }

    public void setCallback(PcsLoginDialog.LoginCallback cb) {
        this.callback = cb;
    }

    /** True for the account registration dialog. */
    public boolean isRegisterFlow() {
        return this instanceof PcsRegisterDialog;
    }

    public boolean isLoginShown() {
        return isShowing();
    }
}
