package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.scene.show.dialog.style.BaseSceneDialogStyle;

/**
 * 对话框视图数据构建者
 */
public interface DialogStyleProvider {
    /**
     * 创建style数据
     */
    BaseSceneDialogStyle createStyle(Context context, InfoShowSceneDialog data);

    /**
     * 是否可以处理该style类型
     */
    boolean matchesStyleType(int style);
}
