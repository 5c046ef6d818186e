/*
 * Builds the SceneInfo for codes 52 and 152, always of type 2, with a LogNotificationScene
 * attached only when needScene is true; a null config gives null.
 */
package app.ui;

import com.velvatra.android.pop.app.log.LogNotificationScene;

public class LogInfoFactory implements SceneInfoFactory {
    @Override
    public SceneInfo createInfo(boolean needScene,SceneConfig config) {
        if(config==null){
            return null;
        }
        SceneInfo info = new SceneInfo();
        if(needScene){
            info.scene = new LogNotificationScene(config.code,config.sceneGroup);
        }
        info.type = 2;
        return info;
    }

    @Override
    public boolean matchesCode(int code) {
        return  code==152 || code== 52;
    }
}
