/*
 * Plays tracks through one MediaPlayer that playIndex builds fresh for each track and releases
 * before the next, while the PlayListController keeps the list, the current index and the next
 * index. When a track ends, its completion listener calls playIndex on the controller's next
 * index, so playback runs down the list until a track cannot be opened and stop ends it. Audio
 * focus and the notification follow the player: they are requested and refreshed on start, and
 * abandoned and hidden in stop. onCreate must run before any playback call, because play, stop and
 * playIndex use the focus controller it creates.
 */
package com.velvatra.android.pop.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.velvatra.android.pop.esclasses.BaseService;
import com.velvatra.android.ui.notification.AudioNotification;
import com.velvatra.android.util.PathUtils;

import app.ui.PlayList;
import app.ui.PlayListController;
import app.ui.TagLoadTarget;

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
    /**
     * Every list and index call is delegated here; setPlayListController swaps it without touching
     * an open player, so the playing track can belong to the old controller.
     */
    private PlayListController playListController = new PlayListController();
    /**
     * null means stopped; non-null means a track is open, playing or paused, which is what
     * isActive and isStopped report.
     */
    private MediaPlayer mediaPlayer;
    private AudioFocusController focusController;
    private AudioNotification notification;
    private PopAudioPlayer.PlaybackListener playbackListener;
    private boolean notificationEnabled = true;
    /**
     * Kept apart from isPlaying: only setPaused(true) sets it, and playIndex, play and stop clear
     * it.
     */
    private boolean paused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        focusController = new AudioFocusController(this, this);
        notification = new AudioNotification(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addPaths(List<String> playPathList) {
        playListController.addPaths(playPathList);
    }

    public void setTracks(List<TagLoadTarget> trackItems) {
        playListController.setTracks(trackItems);
    }

    public int getItemCount() {
        return playListController.getItemCount();
    }

    public int getCurrentIndex() {
        return playListController.getCurrentIndex();
    }

    /** Starts the track at index i from its beginning; false when it cannot be opened. */
    public boolean playIndex(int i) {
        if (!playListController.isValidIndex(i)) {
            return false;
        }
        // The old player is released and the index moved before the new track is tried, so a track
        // that fails to open leaves the service with no player at the new index.
        releasePlayer();
        playListController.moveToIndex(i);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(playListController.getCurrentItem().path);
            // prepare is synchronous, so the track is ready to start once this returns; any
            // failure releases only the new player.
            player.prepare();
        } catch (Exception e) {
            player.release();
            return false;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each finished track chains to the controller's next index; when that index is
                // invalid or cannot be opened, stop releases the player, gives up focus and hides
                // the notification.
                if (!playIndex(getNextIndex())) {
                    stop();
                }
            }
        });
        // Assigned before showNotification, whose isActive check needs a non-null player.
        mediaPlayer = player;
        paused = false;
        focusController.requestFocus();
        mediaPlayer.start();
        if (playbackListener != null) {
            playbackListener.onIndexChanged(i);
        }
        showNotification();
        return true;
    }

    /** Resumes the current track, or starts the first one when none is open. */
    public void play() {
        if (mediaPlayer == null) {
            // An index below zero becomes 0, so getCurrentIndex() of -1 starts the first track.
            playIndex(Math.max(getCurrentIndex(), 0));
            return;
        }
        paused = false;
        focusController.requestFocus();
        mediaPlayer.start();
        showNotification();
    }

    public void pause() {
        setPaused(true);
    }

    public void setPaused(boolean pause) {
        if (mediaPlayer == null) {
            return;
        }
        if (pause) {
            // paused becomes true even when the track was not playing, so isPaused can be true
            // while isPlaying is false.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            paused = true;
            showNotification();
        } else {
            // Unpausing goes through play, which also opens the current track when no player
            // exists.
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
        // Releasing first makes isActive false, so nothing later in this call refreshes the
        // notification for a track that is gone.
        releasePlayer();
        paused = false;
        focusController.abandonFocus();
        hideNotification();
    }

    public boolean playCurrent() {
        return playIndex(Math.max(getCurrentIndex(), 0));
    }

    public boolean resume() {
        if (mediaPlayer == null) {
            // This is the only path that returns false: no player is open and the current track
            // cannot be opened.
            return playCurrent();
        }
        play();
        return true;
    }

    public long getPosition() {
        // Reports 0 while stopped rather than reading a released player.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public boolean isCasting() {
        return false;
    }

    /** The name of the playlist now playing, or its name resource. */
    public String getCurrentTitle() {
        PlayList playList = playListController.getCurrentPlayList();
        if (playList == null) {
            return null;
        }
        // The name resource is used only when the name is null and the id is not -1; otherwise the
        // name is returned, which may be null.
        if (playList.getName() == null && playList.getNameResId() != -1) {
            return getString(playList.getNameResId());
        }
        return playList.getName();
    }

    public PlayList getCurrentPlayList() {
        return playListController.getCurrentPlayList();
    }

    public boolean setCurrentPlayList(PlayList playList) {
        return playListController.setPlayList(playList);
    }

    public PlayListController getPlayListController() {
        return playListController;
    }

    public void setPlayListController(PlayListController controller) {
        playListController = controller;
    }

    public int getPlayMode() {
        return playListController.getPlayMode();
    }

    public int getQueueIndex() {
        return playListController.getQueueIndex();
    }

    public TagLoadTarget getCurrentItem() {
        return playListController.getCurrentItem();
    }

    /** The track's title, or its file name when it has none; null with no track. */
    public String getTitle() {
        TagLoadTarget item = getCurrentItem();
        if (item == null) {
            return null;
        }
        // Loads the track's tags before the title field is read; getArtist does the same.
        item.prepare();
        return item.title == null || item.title.length() == 0 ? PathUtils.getDisplayName(item.path) : item.title;
    }

    public String getArtist() {
        TagLoadTarget item = getCurrentItem();
        if (item == null) {
            return null;
        }
        item.prepare();
        return item.artist != null ? item.artist : getString(com.file.explorer.es.cleaner.manager.R.string.audio_player_artist_unknown);
    }

    public String getAlbumArtPath() {
        TagLoadTarget item = getCurrentItem();
        return item != null ? item.getAlbumArtPath() : null;
    }

    public Bitmap getAlbumArt() {
        TagLoadTarget item = getCurrentItem();
        return item != null ? item.getAlbumBitmap(this) : null;
    }

    public void setPlayIndex(int i) {
        playListController.setPlayIndex(i);
    }

    public int getNextIndex() {
        return playListController.getNextIndex();
    }

    public void setShuffleIndex(int i) {
        playListController.setShuffleIndex(i);
    }

    public int getPreviousIndex() {
        return playListController.getPreviousIndex();
    }

    /**
     * Moves the controller's index without opening the track; play() with a player already open
     * still resumes the old track until playIndex or playCurrent opens the new one.
     */
    public boolean moveToIndex(int index) {
        if (!playListController.isValidIndex(index)) {
            return false;
        }
        playListController.moveToIndex(index);
        return true;
    }

    public void setPlaybackListener(PopAudioPlayer.PlaybackListener listener) {
        playbackListener = listener;
    }

    /** true (as the player screen sets it while it shows the track) keeps the notification hidden. */
    public void setNotificationEnabled(boolean paused) {
        notificationEnabled = !paused;
        // Passing false turns the notification back on and refreshes it at once, if a track is
        // open.
        if (notificationEnabled) {
            showNotification();
        } else {
            hideNotification();
        }
    }

    public void showNotification() {
        // A refresh happens only while a track is open, so pausing keeps the notification, but
        // after stop it stays hidden.
        if (notificationEnabled && notification != null && isActive()) {
            notification.refresh();
        }
    }

    public void hideNotification() {
        // Foreground is stopped only when the notification holds it, so calling this twice does
        // nothing the second time.
        if (notification != null && notification.isForeground()) {
            notification.stopForegroundNotification();
        }
    }

    public void release() {
        // stop runs before stopSelf so the player and audio focus are released before the service
        // ends.
        stop();
        stopSelf();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Destroying the service releases any open player and abandons focus, even if no client
        // called stop or release.
        stop();
        super.onDestroy();
    }
}
