/*
 * Intercepts a scene while the audio system reports music as active, so SceneAction.performShow
 * stores the scene for later instead of showing it over playback.
 */
package app.ui;

import android.content.Context;
import android.media.AudioManager;

import com.velvatra.android.util.Logger;

public class MusicPlayingInterceptor implements SceneInterceptor{
    @Override
    public boolean shouldIntercept(SceneConfig config) {
        try {
            AudioManager audioManager = (AudioManager) SceneLog.getContext(false).getSystemService(Context.AUDIO_SERVICE);
            boolean active = audioManager.isMusicActive();
            if (active) {
                Logger.debug("action 拦截---播放视频音乐或者游戏");
            }
            return active;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }
}
