/*
 * Binds the audio player service and, once it is connected, wraps it in a player backend, opens
 * the file the launching intent names and keeps the title and play button in step with playback.
 * The player field is null before onServiceConnected and after onServiceDisconnected, and the
 * click handlers, refresh and openIntent all return early then. Opening a file puts it into the
 * PlaylistManager's current playlist, which becomes the default playlist when none is set, and
 * plays it there. Files from later intents take the same path through onNewIntent.
 */
package com.velvatra.android.pop.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.chromecast.ChromeCastManager;

import app.ui.PlayList;
import app.ui.PlaylistManager;

import java.util.Collections;

/**
 * The audio player screen. It binds the audio player service, puts the opened file into the
 * current playlist (the default one unless another was chosen) and plays it.
 */
public class PopAudioPlayer extends BaseActivity {

    public interface PlaybackListener {
        void onIndexChanged(int index);
    }

    public interface PlaylistListener {
        void onPlaylistSelected(PlayList playlist);
    }

    private PlayerBackend player;
    private TextView titleView;
    private ImageButton playButton;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AudioPlayerService service = ((AudioPlayerService.LocalBinder) binder).getService();
            // A new backend is made on each connection, and the listener below redraws the title
            // and button whenever the playing index changes.
            player = new PlayerBackend.ServicePlayerBackend(service);
            player.setPlaybackListener(new PlaybackListener() {
                @Override
                public void onIndexChanged(int index) {
                    refresh();
                }
            });
            // Turned on at each connection; onStop turns it off again.
            player.setNotificationEnabled(true);
            // openIntent does nothing without a player, so the launching intent can only be opened
            // here, after the bind completes.
            openIntent(getIntent());
            refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_audio_player);
        titleView = (TextView) findViewById(R.id.audio_player_title);
        playButton = (ImageButton) findViewById(R.id.audio_player_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
                refresh();
            }
        });
        findViewById(R.id.audio_player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // The backend picks the next index; the index listener then redraws the
                    // screen.
                    player.playIndex(player.getNextIndex());
                }
            }
        });
        // The service is started as well as bound, so it keeps running after onDestroy unbinds it.
        Intent service = new Intent(this, AudioPlayerService.class);
        startService(service);
        bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openIntent(intent);
    }

    /** Adds the opened file to the current playlist, if it is not there yet, and plays it. */
    private void openIntent(Intent intent) {
        Uri uri = intent.getData();
        if (player == null || uri == null || uri.getPath() == null) {
            return;
        }
        PlaylistManager manager = PlaylistManager.getInstance();
        // Making the default playlist current means later files opened here go into the same list.
        if (manager.getCurrentPlaylist() == null) {
            manager.setCurrentPlaylist(manager.getDefaultPlaylist());
        }
        player.setCurrentPlayList(manager.getCurrentPlaylist());
        String path = uri.getPath();
        // The index is read after addPaths, so it depends on addPaths putting the path into this
        // list. A path already there, such as b in [a, b], is not added again and plays at index
        // 1.
        if (!manager.getCurrentPlaylist().getPaths().contains(path)) {
            player.addPaths(Collections.singletonList(path));
        }
        player.playIndex(manager.getCurrentPlaylist().getPaths().indexOf(path));
    }

    public PlayerBackend getPlayer() {
        return player;
    }

    public boolean isCastConnected() {
        return ChromeCastManager.getInstance().isConnected();
    }

    private void refresh() {
        if (player == null) {
            return;
        }
        titleView.setText(player.getTitle());
        // The button shows pause while playing and play otherwise.
        playButton.setImageResource(player.isPlaying() ? R.drawable.app_audio_notification_pause
                : R.drawable.app_audio_notification_play);
    }

    /** Once the screen is left, the notification takes over the controls. */
    @Override
    protected void onStop() {
        if (player != null) {
            player.setNotificationEnabled(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The listener is cleared first, so an index change after unbinding does not call
            // refresh on this destroyed screen.
            player.setPlaybackListener(null);
        }
        unbindService(connection);
        super.onDestroy();
    }
}
