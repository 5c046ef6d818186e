/*
 * Builds the SceneInfo for codes 51 and 151, always of type 2, and returns null when there is no
 * config.
 */
package app.ui;

import com.velvatra.android.pop.app.analysis.AnalysisSceneTask;

public class AnalysisInfoFactory implements SceneInfoFactory{
    @Override
    public SceneInfo createInfo(boolean needScene,SceneConfig config) {
        if(config==null){
            return null;
        }
        SceneInfo info = new SceneInfo();
        // The AnalysisSceneTask is created only when the caller asks for a scene, so the same
        // factory also serves callers that only need the type.
        if(needScene){
            info.scene = new AnalysisSceneTask(config.code,config.sceneGroup);
        }
        info.type = 2;
        return info;
    }

    @Override
    public boolean matchesCode(int code) {
        return code==51|| code==151;
    }
}
