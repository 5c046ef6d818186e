/*
 * Builds a full-screen scene by pairing a NewFileFullScreenScene with a style. It returns null for
 * null inputs or for any action type other than 201.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.velvatra.android.pop.app.scene.show.fullScreen.BaseSceneFullScreen;
import com.velvatra.android.pop.app.scene.show.fullScreen.SceneFullScreenPresenter;
import com.velvatra.android.pop.app.scene.show.fullScreen.style.BaseSceneFullScreenStyle;
import com.velvatra.android.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;

/**
 * 场景大屏幕场景创建类，创建各种不同需求的大屏幕场景
 */
public class FullScreenSceneCreator {
    
    public static SceneFullScreenPresenter createFullScreenScene(Context context, InfoShowSceneFullScreen data) {
        if(context == null || data == null) {
            return null;
        }
        
        // The style is built before the type check, so it is constructed even when the scene is
        // then discarded.
        BaseSceneFullScreenStyle styleData = createFullScreenStyle(context, data);
        // 仅 201 类型支持全屏场景
        NewFileFullScreenScene sceneData;
        if(data.sceneActionType != 201) {
            sceneData = null;
        } else {
            sceneData = new NewFileFullScreenScene(context, data);
        }

        // createFullScreenStyle always constructs a style, so in practice only the scene check
        // decides the outcome.
        if(styleData == null || sceneData  == null) {
            return null;
        }

        return new BaseSceneFullScreen(context, sceneData, styleData);
    }
    
    private static BaseSceneFullScreenStyle createFullScreenStyle(Context context, InfoShowSceneFullScreen data) {
        // Case 2 and default both return SceneFullScreenStyle02, so every fullScreenStyle value,
        // e.g. 7, gets that style.
        switch(data.fullScreenStyle) {
            case 2:
            default:
                return new SceneFullScreenStyle02(context, data);
        }
    }
}
