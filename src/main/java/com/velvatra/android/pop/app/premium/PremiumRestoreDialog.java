/*
 * Dialog offering to restore purchases: cancel just dismisses it, while restore starts an
 * asynchronous premium check and reports the outcome when the check completes.
 */
package com.velvatra.android.pop.app.premium;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.premium.newui.NewPremiumActivity;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.view.ToastUtils;

import app.ui.PurchaseManager;

public class PremiumRestoreDialog extends BaseDialog implements View.OnClickListener {
    public PremiumRestoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_restore_dialog);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_restore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // The dialog closes and "rc2" is reported right away, without waiting for the check.
            // The callback later reports the result.
            case R.id.tv_restore:
                // The callback is a static method, so it holds no reference to the dismissed
                // dialog.
                PurchaseManager.getInstance().checkPremiumAsync(true, PremiumRestoreDialog::reportRestoreResult);
                dismiss();
                NewPremiumActivity.reportPremiumSource("rc2");
                break;
        }
    }

    /**
     * Reads the premium state after the check. Success reports re_rst_suc; otherwise it reports
     * re_rst_fai and shows the premium_no_puchase_info toast.
     */
    private static void reportRestoreResult() {
        String location;
        if (PurchaseManager.getInstance().isPremium()) {
            location = "re_rst_suc";
        } else {
            location = "re_rst_fai";
            ToastUtils.show(R.string.premium_no_puchase_info);
        }
        NewPremiumActivity.reportPremiumSource(location);
    }
}
