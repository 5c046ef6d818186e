package com.velvatra.chromecast;

import app.ui.PlayListController;

/**
 * Stand-in for the Google Cast wrapper (an outside service that cannot be had here): it finds no
 * cast device, so it is never connected and its media player stays idle (state 1).
 */
public class ChromeCastManager {
    private static ChromeCastManager instance;

    private PlayListController playListController = new PlayListController();

    public static synchronized ChromeCastManager getInstance() {
        if (instance == null) {
            instance = new ChromeCastManager();
        }
        return instance;
    }

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }

    public PlayListController getCurrentPlayListController() {
        return playListController;
    }

    public int getMediaPlayerState() {
        return 1;
    }

    public long getMediaStreamPosition() {
        return 0;
    }

    public long getMediaStreamDuration() {
        return 0;
    }

    public void loadMedia(String path, String url, String title, String mimeType, PlayListController controller) {
        playListController = controller;
    }

    public void mediaPlay() {
    }

    public void mediaPause() {
    }

    public void mediaSeek(long position) {
    }
}
