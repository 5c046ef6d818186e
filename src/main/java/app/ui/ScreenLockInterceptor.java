package app.ui;

import com.velvatra.android.util.Logger;

public class ScreenLockInterceptor implements SceneInterceptor {
    @Override
    public boolean shouldIntercept(SceneConfig config) {
        // isSceneShowing reads the screen monitor: false from screen off until the user unlocks.
        boolean showing = SceneManager.getInstance().isSceneShowing();
        if (!showing) {
            Logger.debug("action 拦截---屏幕锁屏中");
        }
        return !showing;
    }
}
