package com.velvatra.android.pop.app;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.velvatra.android.pop.esclasses.BaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of local audio paths one after another, holding the audio focus while it plays.
 * Clients bind to it and drive it through the binder's service.
 */
public class AudioPlayerService extends BaseService {

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final List<String> paths = new ArrayList<String>();
    private MediaPlayer mediaPlayer;
    private AudioFocusController focusController;
    private int currentIndex = -1;
    private boolean paused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        focusController = new AudioFocusController(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addPaths(List<String> playPathList) {
        paths.addAll(playPathList);
    }

    public int getItemCount() {
        return paths.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Starts the track at index i from its beginning; false when it cannot be opened. */
    public boolean playIndex(int i) {
        if (i < 0 || i >= paths.size()) {
            return false;
        }
        releasePlayer();
        currentIndex = i;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(paths.get(i));
            player.prepare();
        } catch (Exception e) {
            player.release();
            return false;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!playIndex(currentIndex + 1)) {
                    stop();
                }
            }
        });
        mediaPlayer = player;
        paused = false;
        focusController.requestFocus();
        mediaPlayer.start();
        return true;
    }

    /** Resumes the current track, or starts the first one when none is open. */
    public void play() {
        if (mediaPlayer == null) {
            playIndex(Math.max(currentIndex, 0));
            return;
        }
        paused = false;
        focusController.requestFocus();
        mediaPlayer.start();
    }

    public void pause() {
        setPaused(true);
    }

    public void setPaused(boolean pause) {
        if (mediaPlayer == null) {
            return;
        }
        if (pause) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            paused = true;
        } else {
            play();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** A track is open, playing or paused. */
    public boolean isActive() {
        return mediaPlayer != null;
    }

    public boolean isStopped() {
        return mediaPlayer == null;
    }

    public void stop() {
        releasePlayer();
        paused = false;
        focusController.abandonFocus();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
