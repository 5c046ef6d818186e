/*
 * A process-wide singleton holding the user's playlists, a default playlist and the playlist now
 * playing. Callers get the live list and change it in place.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the user's playlists, the default playlist that every played file goes into, and the
 * playlist now playing.
 */
public class PlaylistManager {
    private static PlaylistManager instance;

    private final List<PlayList> playlists = new ArrayList<PlayList>();
    /**
     * It has no name, so its label is the app_media_player string, and its path is "/".
     */
    private final PlayList defaultPlaylist = new PlayList(null, R.string.app_media_player, "/");
    private PlayList currentPlaylist;

    /**
     * The instance is created on first use. The method is synchronized so two first calls cannot
     * each build one.
     */
    public static synchronized PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    public List<PlayList> getPlaylists() {
        return playlists;
    }

    public PlayList getDefaultPlaylist() {
        return defaultPlaylist;
    }

    public PlayList getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setCurrentPlaylist(PlayList playlist) {
        currentPlaylist = playlist;
    }
}
