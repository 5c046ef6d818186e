/*
 * Pauses and resumes an AudioPlayerService as Android audio focus comes and goes. requestFocus and
 * abandonFocus pick the AudioFocusRequest API on Android O and later, or the stream-based calls
 * before it. Focus changes arrive in onAudioFocusChange, which shares one flag between its loss
 * and gain branches. A resume happens only if this controller itself paused the player.
 */
package com.velvatra.android.pop.app;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {
	private AudioManager audioManager;
	private AudioPlayerService playerService;
	/**
	 * Set only when a focus loss paused active playback. It is cleared when focus returns, so a
	 * player the user paused is never restarted by a focus gain.
	 */
	private boolean resumeOnFocus = false;
	
	public AudioFocusController(Context ctx, AudioPlayerService playerService) {
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		this.playerService = playerService;
	}
	
	/**
	 * Returns true only when the system grants focus at once. On O and later a delayed grant is
	 * accepted, and it later shows up as AUDIOFOCUS_GAIN in onAudioFocusChange.
	 */
	public boolean requestFocus() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build();
			
			AudioFocusRequest focusRequest = 
					new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setAudioAttributes(audioAttributes)
					.setAcceptsDelayedFocusGain(true)
					.setOnAudioFocusChangeListener(this)
					.build();
			
			return audioManager.requestAudioFocus(focusRequest) ==
					AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		} else {
			return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) 
					== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
	}
	
	/**
	 * On O and later this builds a fresh request with the same settings as requestFocus. It
	 * returns true only when the system reports the abandon as granted.
	 */
	public boolean abandonFocus() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes mPlaybackAttrs = new AudioAttributes.Builder()
            		.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
			AudioFocusRequest focusRequest = 
					new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setAudioAttributes(mPlaybackAttrs)
					.setAcceptsDelayedFocusGain(true)
					.setOnAudioFocusChangeListener(this)
					.build();
			return audioManager.abandonAudioFocusRequest(focusRequest) ==
					AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		} else {
			return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		// A null service makes every focus change a no-op.
		if(playerService == null) {
			return;
		}
		
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS:
			// Lost focus: pause playback and remember to resume it later
			if(playerService.isActive() && playerService.isPlaying()) {
				resumeOnFocus = true;
				playerService.setPaused(true);
			}
			// Loss values not listed in this switch, such as the can-duck loss, fall through
			// without pausing.
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			// Regained focus, play audio.
			if(resumeOnFocus && playerService.isActive() && !playerService.isPlaying()) {
				resumeOnFocus = false;
				playerService.play();
			}
		}
	}
}
