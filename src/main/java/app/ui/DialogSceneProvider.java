package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * 对话框场景数据构建者
 */
public interface DialogSceneProvider {
    /**
     * 创建scene数据
     */
    SceneCallback createScene(Context context, InfoShowSceneDialog data);

    /**
     * 是否可以处理该场景类型
     */
    boolean matchesActionType(int actionType);
}
