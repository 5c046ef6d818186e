/*
 * Entry activity for a scene popup: it reads the serialized InfoShowSceneDialog from the
 * "scene_dialog" extra, has DialogSceneCreator build a SceneDialogHelper for it, and shows it. A
 * process-wide exclusive flag keeps two scene dialogs from being open at once. Every outcome
 * reaches SceneManager listeners through reportResult, and a false result also finishes the
 * activity, so the activity lasts only as long as its dialog.
 */
package com.velvatra.android.pop.app.scene.show.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.unlock.ExclusiveFlag;
import com.velvatra.android.pop.app.unlock.UnlockStatistics;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.utils.ActivityUtils;
import com.velvatra.android.util.ContextUtils;
import com.velvatra.android.util.Logger;

import app.ui.DialogSceneCreator;
import app.ui.SceneManager;

public class SceneDialogActivity extends BaseActivity {

    private InfoShowSceneDialog sceneDialog;

    private SceneDialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        if(getIntent() != null) {
            sceneDialog = (InfoShowSceneDialog) getIntent().getSerializableExtra("scene_dialog");
        }
        // Without scene data nothing is reported, since reportResult needs the scene type and
        // action type.
        if(sceneDialog == null) {
            finish();
            return;
        }
        // Fails with statistics code 8 before the exclusive flag is taken, so there is nothing to
        // unlock on this path.
        if(!ContextUtils.isContextValid(this)) {
            Logger.d("========Context为空");
            UnlockStatistics.reportNewUserThemeError(sceneDialog.sceneType, sceneDialog.sceneActionType, 8);
            reportResult(false);
            return;
        }
        // Only one scene dialog at a time. The flag taken here is released when the dialog cannot
        // be built, or else in the dismiss listener below.
        if(!ExclusiveFlag.getInstance().tryLock()) {
            Logger.d("========重复弹窗");
            UnlockStatistics.reportNewUserThemeError(sceneDialog.sceneType, sceneDialog.sceneActionType, 20);
            reportResult(false);
            return;
        }
        createDialog();
        // A missing or unready helper gives the flag back at once, because no dismiss listener
        // will ever run to release it.
        if(dialogHelper == null || !dialogHelper.isReady()) {
            ExclusiveFlag.getInstance().unlock();
            reportResult(false);
            return;
        }

        // Binding happens before the dismiss listener is added and before the dialog is shown, the
        // order SceneDialog needs.
        dialogHelper.setup();

        dialogHelper.addDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closing the dialog reports false, which also finishes the activity, even though
                // true was already reported after showDialog.
                ExclusiveFlag.getInstance().unlock();
                reportResult(false);
            }
        });

        dialogHelper.showDialog();
        reportResult(true);
        createDiskAnalysisShortcut();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release dismisses a dialog that is still open, so its dismiss listener still frees the
        // exclusive flag when the activity dies first.
        if(dialogHelper != null) {
            dialogHelper.release();
            dialogHelper = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        try{
             // Zero for both animations closes the popup activity without a transition; any
             // failure here is only printed.
             overridePendingTransition(0,0);
        }catch (Exception e){
               e.printStackTrace();
        }
    }

    private void createDiskAnalysisShortcut() {
    }

    protected void reportResult(boolean result) {
        if(sceneDialog != null) {
            SceneManager.getInstance().notifyListeners(sceneDialog.sceneType, sceneDialog.sceneActionType, result);

            // Only failures finish the activity; a true result leaves it open behind the dialog.
            if(!result) {
                finish();
            }
        }
    }

    private void createDialog() {
        dialogHelper = DialogSceneCreator.createDialogScene(this, sceneDialog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Writes the field back under the same key that onCreate reads, so the scene data stays on
        // the intent.
        getIntent().putExtra("scene_dialog", sceneDialog);
    }
}
