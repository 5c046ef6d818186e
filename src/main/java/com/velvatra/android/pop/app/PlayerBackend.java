/*
 * Gives the audio player one interface over two playback engines. ServicePlayerBackend forwards
 * every call to an AudioPlayerService. CastPlayerBackend drives a ChromeCastManager for transport
 * control and a PlayListController for the track list and indices. Notifications in the cast
 * backend go through NotificationController. Callers pick a subclass and then use only the
 * abstract methods, so a swap between local and cast playback leaves calling code unchanged.
 */
package com.velvatra.android.pop.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.ui.notification.NotificationController;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.chromecast.ChromeCastManager;

import app.ui.PlayList;
import app.ui.PlayListController;
import app.ui.TagLoadTarget;

import java.util.List;

public abstract class PlayerBackend {
	public abstract long getPosition();

	public abstract boolean isActive();

	public abstract String getCurrentTitle();

	public abstract PlayList getCurrentPlayList();

	public abstract void setPlaylist(List<TagLoadTarget> trackItems);

	public abstract int getItemCount();

	public abstract int getCurrentIndex();

	public abstract int getPlayMode();

	public abstract boolean isPlaying();

	public abstract int getQueueIndex();

	public abstract boolean isCasting();

	public abstract long getDuration();

	public abstract void showNotification();

	public abstract void hideNotification();

	public abstract boolean playCurrent();

	public abstract boolean playIndex(int i);

	public abstract void play();

	public abstract void stop();

	public abstract void seekTo(long value);

	public abstract void release();

	/**
	 * Only CastPlayerBackend's moveToIndex is shown calling the listener, with -1 when the list is
	 * left empty.
	 */
	public abstract void setPlaybackListener(PopAudioPlayer.PlaybackListener listener);

	/**
	 * Set as paused to prevent notification shown
	 */
	public abstract void setNotificationEnabled(boolean bool);

	public abstract boolean setCurrentPlayList(PlayList playList);

	public abstract TagLoadTarget getCurrentItem();

	public abstract String getTitle();

	public abstract String getArtist();

	public abstract void setPlayIndex(int i);

	public abstract int getNextIndex();

	public abstract void setShuffleIndex(int i);

	public abstract int getPreviousIndex();

	public abstract void pause();

	public abstract boolean resume();

	public abstract Bitmap getAlbumArt();

	public abstract boolean moveToIndex(int index);

	public abstract void addPaths(List<String> _playPathList);

	public abstract PlayListController getPlayListController();

	/* Backend implemented with Audio Player Service */

	public static class ServicePlayerBackend extends PlayerBackend {
		private AudioPlayerService service;

		public ServicePlayerBackend(AudioPlayerService service) {
			this.service = service;
		}

		@Override
		public long getPosition() {
			return service.getPosition();
		}
		
		@Override
		public boolean isCasting() {
			return service.isCasting();
		}

		@Override
		public boolean isActive() {
			return service.isActive();
		}

		@Override
		public String getCurrentTitle() {
			return service.getCurrentTitle();
		}

		@Override
		public PlayList getCurrentPlayList() {
			return service.getCurrentPlayList();
		}

		@Override
		public void setPlaylist(List<TagLoadTarget> trackItems) {
			service.setTracks(trackItems);
		}

		@Override
		public int getItemCount() {
			return service.getItemCount();
		}

		@Override
		public int getCurrentIndex() {
			return service.getCurrentIndex();
		}

		@Override
		public int getPlayMode() {
			return service.getPlayMode();
		}

		@Override
		public boolean isPlaying() {
			return service.isPlaying();
		}

		@Override
		public int getQueueIndex() {
			return service.getQueueIndex();
		}

		@Override
		public long getDuration() {
			return service.getDuration();
		}

		@Override
		public void showNotification() {
			service.showNotification();
		}

		@Override
		public void hideNotification() {
			service.hideNotification();
		}

		@Override
		public boolean playCurrent() {
			return service.playCurrent();
		}

		@Override
		public boolean playIndex(int i) {
			return service.playIndex(i);
		}

		@Override
		public void play() {
			service.play();
		}

		@Override
		public void stop() {
			service.stop();
		}

		/**
		 * The long is narrowed to int before delegation, so only positions within the int range
		 * pass through unchanged.
		 */
		@Override
		public void seekTo(long value) {
			service.seekTo((int) value);
		}

		@Override
		public void setPlaybackListener(PopAudioPlayer.PlaybackListener listener) {
			service.setPlaybackListener(listener);
		}

		@Override
		public void setNotificationEnabled(boolean bool) {
			service.setNotificationEnabled(bool);
		}

		@Override
		public boolean setCurrentPlayList(PlayList playList) {
			return service.setCurrentPlayList(playList);
		}

		@Override
		public TagLoadTarget getCurrentItem() {
			return service.getCurrentItem();
		}

		@Override
		public String getTitle() {
			return service.getTitle();
		}

		@Override
		public String getArtist() {
			return service.getArtist();
		}

		@Override
		public void setPlayIndex(int i) {
			service.setPlayIndex(i);
		}

		@Override
		public int getNextIndex() {
			return service.getNextIndex();
		}

		@Override
		public void setShuffleIndex(int i) {
			service.setShuffleIndex(i);
		}

		@Override
		public int getPreviousIndex() {
			return service.getPreviousIndex();
		}

		@Override
		public void pause() {
			service.pause();
		}

		@Override
		public boolean resume() {
			return service.resume();
		}

		@Override
		public Bitmap getAlbumArt() {
			return service.getAlbumArt();
		}

		@Override
		public boolean moveToIndex(int index) {
			return service.moveToIndex(index);
		}

		@Override
		public void addPaths(List<String> _playPathList) {
			service.addPaths(_playPathList);
		}

		@Override
		public void release() {
			service.release();
		}

		public void setPlayListController(PlayListController playListController) {
			service.setPlayListController(playListController);
		}

		@Override
		public PlayListController getPlayListController() {
			return service.getPlayListController();
		}

	}

	/* Backend implemented with Chromecast */

	public static class CastPlayerBackend extends PlayerBackend {
		/**
		 * Holds the last value passed to setNotificationEnabled. When it is true the notification
		 * is hidden.
		 */
		protected boolean paused = false;
		protected PopAudioPlayer.PlaybackListener listener = null;
		protected PlayListController playListController;
		protected ChromeCastManager chromeCast;

        public void setPlayListController(final PlayListController currentPlayListController) {
            this.playListController = currentPlayListController;
        }

		{
			chromeCast = ChromeCastManager.getInstance();
			playListController = chromeCast.getCurrentPlayListController();
		}

		@Override
		public long getPosition() {
			return chromeCast.getMediaStreamPosition();
		}

		@Override
		public boolean isCasting() {
			// This backend reports false here, even though it plays through the cast device.
			return false;
		}

		@Override
		public boolean isActive() {
			// Active means any player state other than 0 or 1.
			return !(chromeCast.getMediaPlayerState() == 1 ||
					chromeCast.getMediaPlayerState() == 0);
		}

		@Override
		public String getCurrentTitle() {
			// A null controller, playlist or resource lookup anywhere in this chain ends in the
			// catch and yields null. A name resource id of -1 leaves the title null.
			try {
				String titleString = playListController.getCurrentPlayList().getName();
				if(titleString == null) {
					int titleId = playListController.getCurrentPlayList().getNameResId();
					if(titleId != -1) {
						titleString = FexApplication.getInstance().getString(titleId);
					}
				}
				return titleString;
			} catch(NullPointerException e) {
				return null;
			}
		}

		@Override
		public PlayList getCurrentPlayList() {
			return playListController.getCurrentPlayList();
		}

		@Override
		public void setPlaylist(List<TagLoadTarget> trackItems) {
			playListController.setTracks(trackItems);
		}

		@Override
		public int getItemCount() {
			return playListController.getItemCount();
		}

		@Override
		public int getCurrentIndex() {
			return playListController.getCurrentIndex();
		}

		@Override
		public int getPlayMode() {
			return playListController.getPlayMode();
		}

		@Override
		public boolean isPlaying() {
			return chromeCast.getMediaPlayerState() == 3;
		}

		@Override
		public int getQueueIndex() {
			return playListController.getQueueIndex();
		}

		@Override
		public long getDuration() {
			return chromeCast.getMediaStreamDuration();
		}

		@Override
		public void showNotification() {
			NotificationController.getInstance().showPlayerNotification();
		}

		@Override
		public void hideNotification() {
			NotificationController.getInstance().hidePlayerNotification();
		}

		@Override
		public boolean playCurrent() {
			String path = playListController.getCurrentItem().path;
			// Any state other than 3 reloads the current item from scratch, with URL, display name
			// and MIME type. State 3, the same value isPlaying tests, only sends mediaPlay. The
			// method returns true in both branches.
			if(chromeCast.getMediaPlayerState() != 3) {
                chromeCast.loadMedia(path, PathUtils.getMediaUrl(path, true),
                        PathUtils.getDisplayName(path), MimeTypeUtils.getMimeType(PathUtils.getDisplayName(path)), playListController);
            } else {
                chromeCast.mediaPlay();
            }
			return true;
		}

		@Override
		public boolean playIndex(int i) {
			// An invalid index returns false before any selection or load. A valid one is
			// selected, made current and loaded, whatever the player state.
			if(!playListController.isValidIndex(i)) return false;
			playListController.setSelected(i, true);
			playListController.moveToIndex(i);

			String path = playListController.getCurrentItem().path;
			chromeCast.loadMedia(path, PathUtils.getMediaUrl(path, true), PathUtils.getDisplayName(path),
					MimeTypeUtils.getMimeType(PathUtils.getDisplayName(path)), playListController);
			return true;
		}

		@Override
		public void play() {
			chromeCast.mediaPlay();
		}

		/**
		 * stop and release do nothing for the cast backend.
		 */
		@Override
		public void stop() {
		}

		@Override
		public void seekTo(long value) {
			chromeCast.mediaSeek(value);
		}

		@Override
		public void release() {
		}

		@Override
		public void setPlaybackListener(PopAudioPlayer.PlaybackListener listener) {
			this.listener = listener;
		}

		@Override
		public void setNotificationEnabled(boolean bool) {
			// Passing true hides the notification and passing false shows it, matching the pause
			// meaning in the base declaration.
			this.paused = bool;
			if(!paused) showNotification();
			else hideNotification();
		}

		@Override
		public boolean setCurrentPlayList(PlayList playList) {
			return playListController.setPlayList(playList);
		}

		@Override
		public TagLoadTarget getCurrentItem() {
			return playListController.getCurrentItem();
		}

		@Override
		public String getTitle() {
			// A missing playlist or an empty controller gives null before the current item is
			// read.
			if(getCurrentPlayList() == null) return null;
			if(playListController.getSize() == 0) return null;
			String title = playListController.getCurrentItem().title;
			// A null or empty tag title falls back to the file's display name from its path.
			if(title == null || "".equals(title)) {
				title = PathUtils.getDisplayName(playListController.getCurrentItem().path);
			}
			return title;
		}

		@Override
		public String getArtist() {
			if(getCurrentPlayList() == null) return null;
			if(playListController.getSize() == 0) return null;
			String artist = playListController.getCurrentItem().artist;
			// Only a null artist gets the unknown-artist string; an empty artist is returned as it
			// is.
			if(artist == null) artist = FexApplication.getInstance().getString(
                    R.string.audio_player_artist_unknown);
			return artist;
		}

		@Override
		public void setPlayIndex(int i) {
			playListController.setPlayIndex(i);
		}

		@Override
		public int getNextIndex() {
			return playListController.getNextIndex();
		}

		@Override
		public void setShuffleIndex(int i) {
			playListController.setShuffleIndex(i);
		}

		@Override
		public int getPreviousIndex() {
			return playListController.getPreviousIndex();
		}

		@Override
		public void pause() {
			chromeCast.mediaPause();
		}

		@Override
		public boolean resume() {
			// Resuming is the same as playCurrent, so it loads the current item again unless the
			// state is 3.
			return playCurrent();
		}

		@Override
		public Bitmap getAlbumArt() {
			Bitmap bitmap = getAlbumBitmap();
			if(bitmap == null) {
				// When the track has no album bitmap, the bundled default background is decoded as
				// a fallback, so this never returns null from a missing bitmap.
				bitmap = BitmapFactory.decodeResource(FexApplication.getInstance().getResources(),
						R.drawable.music_player_default_bg);
			}
			return bitmap;
		}

		@Override
		public boolean moveToIndex(int index) {
			// Without a queue nothing moves and the result is false. A negative index first resets
			// the queue and is then still passed to moveToIndex.
			if(!playListController.hasQueue()) {
				return false;
			} else if(index < 0) {
				playListController.resetQueue();
			}

			playListController.moveToIndex(index);
			// If the controller is empty after the move, the listener gets -1. Both outcomes
			// return true.
			if(playListController.getSize() == 0) {
				if(listener != null) listener.onIndexChanged(-1);
				return true;
			}
			return true;
		}

		@Override
		public void addPaths(List<String> _playPathList) {
			playListController.addPaths(_playPathList);
		}

		@Override
		public PlayListController getPlayListController() {
			return playListController;
		}

		public Bitmap getAlbumBitmap() {
			if(getCurrentPlayList() == null) return null;
			if(playListController.getSize() == 0) return null;
			return playListController.getCurrentItem().getAlbumBitmap(FexApplication.getInstance());
		}

	}
}
