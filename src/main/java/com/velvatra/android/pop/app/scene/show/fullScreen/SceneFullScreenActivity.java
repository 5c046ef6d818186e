/*
 * Hosts a full-screen scene described by serialized info passed in the launching intent. onCreate
 * asks FullScreenSceneCreator for a presenter, shows it only if it is ready, and tells
 * SceneManager listeners whether showing succeeded; on failure the activity closes at once. The
 * presenter owns the visible content and closes the activity after a user action. On back, the
 * presenter is notified, a back event is logged, and another activity is started. onDestroy
 * releases the presenter.
 */
package com.velvatra.android.pop.app.scene.show.fullScreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;

import app.ui.FullScreenSceneCreator;
import app.ui.SceneManager;

public class SceneFullScreenActivity extends BaseActivity {

    private InfoShowSceneFullScreen sceneInfo;
    private SceneFullScreenPresenter sceneController;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The info is read under the same key that onRestoreInstanceState writes back, so a
        // recreated activity can rebuild the scene.
        if (getIntent() != null) {
            sceneInfo = (InfoShowSceneFullScreen) getIntent().getSerializableExtra("scene_full_screen");
        }

        if (sceneInfo == null) {
            finishScene(false);
            return;
        }

        initScene();
        // A missing or unready presenter still notifies listeners, with a failure flag, before the
        // activity closes.
        if (sceneController == null || !sceneController.isReady()) {
            finishScene(false);
            return;
        }

        sceneController.show();
        // Success only notifies listeners. The activity stays open until the style reports an
        // action or the user goes back.
        finishScene(true);
        onSceneShown();
    }

    private void onSceneShown() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sceneController != null) {
            sceneController.release();
            sceneController = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Passing zero for both animations shows no transition when the activity closes.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (sceneController != null) {
            sceneController.onBack();
        }
        SceneFullScreenStatistics.reportBack(sceneInfo.style, sceneInfo.feature);
        createDiskAnalysisShortcut();
        super.onBackPressed();
    }

    protected void finishScene(boolean isSuccessShown) {
        if (sceneInfo != null) {
            SceneManager.getInstance().notifyListeners(sceneInfo.sceneType,
                    sceneInfo.sceneActionType, isSuccessShown);
        }

        if (!isSuccessShown) {
            finish();
        }
    }

    private void initScene() {
        sceneController = FullScreenSceneCreator.createFullScreenScene(this, sceneInfo);
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Put the dialog object to activity intent.
        getIntent().putExtra("scene_full_screen", sceneInfo);
    }

    /**
     * Starts the activity named by the target_intent extra only when it resolves to an exported
     * activity. Before that, all four URI permission grant flags are cleared so the relaunch
     * passes on no read, write, persistable or prefix grants. Otherwise it opens
     * FileExplorerActivity with the splash extra set.
     */
    public void createDiskAnalysisShortcut() {
        Intent intent = null;
        Intent in = getIntent();
        if (in != null) {
            Parcelable parcelable = in.getParcelableExtra("target_intent");
            if (parcelable instanceof Intent && isExportedActivity((Intent) parcelable)) {
                intent = (Intent) parcelable;
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            } else {
                intent = new Intent(this, FileExplorerActivity.class);
                intent.putExtra("splash", "show_app");
            }
        } else {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.putExtra("splash", "show_app");
        }

        startActivity(intent);
    }

    private boolean isExportedActivity(Intent target) {
        ActivityInfo activityInfo = target.resolveActivityInfo(getPackageManager(), 0);
        // resolveActivityInfo yields null when no activity matches the intent, which counts as not
        // exported.
        return activityInfo != null && activityInfo.exported;
    }
}
