/*
 * Dialog scene for storage analysis. On dismiss it logs a show event. On a non-null result other
 * than type 2, it opens the file explorer with an analysis action, stores the dialog's
 * availableSize in settings and logs a click event.
 */
package com.velvatra.android.pop.app.analysis;

import android.content.Context;
import android.content.Intent;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.view.FileExplorerActivity;

import app.ui.BaseDialogScene;
import app.ui.DialogResult;

/**
 * 存储空间分析对话框
 *
 */
public class AnalysisDialogScene extends BaseDialogScene {
    public AnalysisDialogScene(Context context, InfoShowSceneDialog d) {
        super(context, d);
    }

    @Override
    public boolean canShow() {
        return super.canShow();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        AnalysisStatistics.recordShowEvent();
    }

    @Override
    public void onResult(DialogResult result) {
        super.onResult(result);
        if (result == null) {
            return;
        }
        // Result type 2 ends here without opening the explorer or logging a click; every other
        // non-null type goes on.
        if (result.type == 2) {
            return;
        }
        InfoAnalysisDialog d = (InfoAnalysisDialog) this.data;
        startAnalysisActivity();

        AppSettings2 pref = AppSettings2.getInstance();
        // Saved under the same key that AnalysisSceneTask's constructor reads, so a later task
        // starts from this non-zero value and does not query the file system.
        pref.put("sdcard_available_memory", d.availableSize);
        AnalysisStatistics.recordClickEvent();
    }

    private void startAnalysisActivity() {
        Intent intent = new Intent(this.context, FileExplorerActivity.class);
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK; an
        // activity context reuses its own stack and clears the activities above an existing
        // explorer instance.
        if (this.context instanceof FexApplication) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        intent.setAction("com.velvatra.android.pop.app.analysis.AnalysisSceneDialog");
        intent.putExtra("openFrom", "a_freespace_d");
        this.context.startActivity(intent);
    }
}
