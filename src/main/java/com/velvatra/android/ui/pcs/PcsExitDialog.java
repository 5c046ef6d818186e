/*
 * Shows the confirmation raised when a user backs out of registration or verification, offering to
 * continue, exit, or try a login instead. After construction the caller picks a mode with
 * showRegisterMode or showUpgradeMode and installs a callback. Only register mode sets
 * callbackPending, and only then do exit and try report through that callback. Exit cancels the
 * parent dialog too. Try dismisses the parent and then either reports the existing token or hands
 * the callback to a PcsLoginHelper.
 */
package com.velvatra.android.ui.pcs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;

/**
 * 百度PCS退出弹框
 */
public class PcsExitDialog extends PcsBaseDialog {

    private Context context;
    private AppSettings userManager;

    private Button continueButton;
    private Button exitButton;
    private Button tryButton;

    private PcsBaseDialog parentDialog;
    private boolean callbackPending = false; // 是否是在注册流程接管了回调函数
    private View contentView;

    public PcsExitDialog(Context context, PcsBaseDialog parent) {
        super(context);
        this.parentDialog = parent;
        this.context = context;
        this.userManager = AppSettings.getInstance();
        initViews();
    }

    private void initViews() {
        contentView = ThemedLayoutInflater.wrap(context).inflate(R.layout.pcs_exit_view, null);
        setContentView(contentView);

        continueButton = (Button) contentView.findViewById(R.id.button_continue);
        // The layout's continue button and the dialog's confirm button both only dismiss this
        // dialog, leaving the parent open.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PcsExitDialog.this.dismiss();
            }
        });
        exitButton = (Button) contentView.findViewById(R.id.button_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onExitClicked();
            }
        });

        setTitle(R.string.exist_pcs_register);
        // The layout exit button and the dialog cancel button share onExitClicked, so both cancel
        // the parent as well.
        setCancelButton(getString(R.string.action_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                onExitClicked();
            }
        });
        setConfirmButton(getString(R.string.recommend_button_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        PcsExitDialog.this.dismiss();
                    }
                });

        tryButton = (Button) contentView.findViewById(R.id.button_try);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentDialog.dismiss();
                PcsExitDialog.this.dismiss();

                // A user who is already logged in gets a success result named pcs_temp_mode with
                // the current access token. Otherwise a direct login starts, and recordTime is set
                // only when the parent is not in a register flow.
                if (PcsManager.getInstance().isLoggedIn()) {
                    if (callbackPending && callback != null) {
                        callback.onResult(true, "pcs_temp_mode",
                                PcsManager.getInstance().getAccessToken());
                    }
                } else {
                    PcsLoginHelper helper = null;
                    if (!parentDialog.isRegisterFlow()) {
                        helper = new PcsLoginHelper(context, false, true);
                    } else {
                        helper = new PcsLoginHelper(context);
                    }

                    // The helper takes over this dialog's callback, so the helper reports the
                    // login outcome.
                    helper.setCallback(callback);
                    helper.startLogin();
                }
            }
        });
    }

    /**
     * Cancels the parent before dismissing itself; the failure result is sent only in register
     * mode.
     */
    private void onExitClicked() {
        parentDialog.cancel();
        dismiss();
        if (callbackPending && callback != null) {
            callback.onResult(false, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        onExitClicked();
        super.onBackPressed();
    }

    public void showUpgradeMode() {
        callbackPending = false;

        setTitle(R.string.exist_pcs_upgrade);
        ((TextView) contentView.findViewById(R.id.text1))
                .setText(R.string.pcs_verify_cancel_message);
        tryButton.setVisibility(View.GONE);
    }

    public void showRegisterMode() {
        callbackPending = true;

        // An account exists if there is a refreshed account, a temp account or a local account
        // under key 0L. With one, the try button is hidden when the parent showed no login or a
        // token already exists; otherwise it keeps its current visibility.
        if (userManager.refreshAccount()
                || userManager.hasTempAccount()
                || userManager.getLocalAccount(0L) != null) {
            ((TextView) contentView.findViewById(R.id.text1))
                    .setText(R.string.exist_pcs_register_info1);

            if (!parentDialog.isLoginShown()
                    || PcsManager.getInstance().getAccessToken() != null) {
                tryButton.setVisibility(View.GONE);
            }

            // With only a local account the button offers a register retry; with a refreshed or
            // temp account it offers login.
            if (!userManager.refreshAccount() && !userManager.hasTempAccount()) {
                tryButton.setText(R.string.exist_pcs_register_try);
            } else {
                tryButton.setText(R.string.action_login);
            }
        } else {
            ((TextView) contentView.findViewById(R.id.text1))
                    .setText(R.string.exist_pcs_register_info);
            // With no account at all the try button is always shown.
            tryButton.setVisibility(View.VISIBLE);
        }
    }

}
