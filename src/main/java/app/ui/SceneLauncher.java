/*
 * Static entry points that show a scene in one of three forms: a dialog activity, a status-bar
 * notification or a full-screen activity. The dialog and full-screen paths pass the scene as an
 * intent extra and swallow start failures. The notification path builds a NotificationScene on the
 * application context and reports failure to SceneManager when none can be built.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.scene.show.dialog.SceneDialogActivity;
import com.velvatra.android.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.velvatra.android.util.Logger;

/**
 * 场景启动器 负责启动不同类型的界面
 */
public class SceneLauncher {

    /**
     * 显示对话框
     */
    public static void showDialog(Context context, InfoShowSceneDialog scene) {
        if(scene == null) {
            return;
        }
        Logger.d("========show dialog " + context);
        try {
            Intent intent =  new Intent(context, SceneDialogActivity.class);
            intent.putExtra("scene_dialog", scene);
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TASK also clears that task first.
            if(context instanceof FexApplication){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 
     * 显示状态栏通知
     */
    public static void showNotification(Context context, InfoShowSceneNotification scene) {
        if(scene == null) {
            return;
        }

        Logger.d("========show notification");
        // The caller's context is not used here. The application instance is passed, and
        // NotificationScene.cancel keeps it.
        NotificationScene notification = NotificationSceneCreator.createNotificationScene(FexApplication.getInstance(), scene);
        if(notification == null) {
            // Listeners are told of the failure here, since no NotificationScene exists to report
            // it.
            SceneManager.getInstance().notifyListeners(scene.sceneType, scene.sceneActionType, false);
            return;
        }
        notification.show();
    }

    /** 
     * 显示大屏幕界面
     */
    public static void showFullScreen(Context context, InfoShowSceneFullScreen scene) {
        if(scene == null) {
            return;
        }

        Logger.d("========show full screen");
        try {
            Intent intent =  new Intent(context, SceneFullScreenActivity.class);
            // Forwards a target_intent extra from the launching activity only when it is an
            // Intent. Non-activity contexts add nothing.
            if(context instanceof Activity) {
                Intent temp = ((Activity) context).getIntent();
                if(temp != null) {
                    Parcelable parcelable = temp.getParcelableExtra("target_intent");
                    if(parcelable instanceof Intent) {
                        intent.putExtra("target_intent", parcelable);
                    }
                }
            }

            intent.putExtra("scene_full_screen", scene);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
