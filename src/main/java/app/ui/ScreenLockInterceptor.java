package app.ui;

import com.velvatra.android.util.Logger;

public class ScreenLockInterceptor implements SceneInterceptor {
    @Override
    public boolean shouldIntercept(SceneConfig config) {
        // Intercepts whenever no scene is marked showing, so display needs that flag set.
        boolean showing = SceneManager.getInstance().isSceneShowing();
        if (!showing) {
            Logger.debug("action 拦截---屏幕锁屏中");
        }
        return !showing;
    }
}
