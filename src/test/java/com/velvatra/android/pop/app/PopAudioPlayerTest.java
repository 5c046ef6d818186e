/*
 * Exercises the audio player pair. A real service instance is bound for the player activity, and
 * two file intents are opened in turn. The test checks that the second file plays, that both files
 * joined the default playlist and that a foreground notification appears once the screen is
 * stopped. It also checks previous and next navigation at the end of the list. A second test
 * checks that the cast router hands an audio file to the audio player with a flag set, and then
 * finishes.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ui.PlaylistManager;

@RunWith(RobolectricTestRunner.class)
public class PopAudioPlayerTest {

    @Test
    public void openedFilesJoinThePlaylistAndPlayWithTheNotification() {
        for (String path : new String[]{"/music/a.mp3", "/music/b.mp3"}) {
            // Gives each path a 60000 ms duration and no preparation delay, so the shadow media
            // player can prepare and play it at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Any bindService call for this component returns the binder of the service built above,
        // so the activity and the test see the same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.onBind(new Intent()));

        Robolectric.buildActivity(PopAudioPlayer.class, new Intent(Intent.ACTION_VIEW, Uri.parse("file:///music/a.mp3"))).setup();
        // Idled after each open so the bind and the queued start of playback finish before the
        // next activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<PopAudioPlayer> second = Robolectric.buildActivity(PopAudioPlayer.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("file:///music/b.mp3"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification shows once the player screen is left.
        second.pause().stop();

        assertTrue(service.isPlaying());
        // The file opened last becomes the current item.
        assertEquals("/music/b.mp3", service.getCurrentItem().path);
        // Two distinct paths were opened, so the default playlist holds two entries.
        assertEquals(2, PlaylistManager.getInstance().getDefaultPlaylist().getPaths().size());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // At the end of a play-once list there is no next track.
        assertEquals(-1, service.getNextIndex());
        // Going back from the second track selects the first, and playIndex reports success with
        // true.
        assertTrue(service.playIndex(service.getPreviousIndex()));
        assertEquals("/music/a.mp3", service.getCurrentItem().path);
    }

    @Test
    public void castPlayerRoutesAnAudioFileToTheAudioPlayer() {
        PopChromecastPlayer router = Robolectric.buildActivity(PopChromecastPlayer.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("file:///music/a.mp3"))).setup().get();
        Intent started = shadowOf(router).getNextStartedActivity();
        assertEquals(PopAudioPlayer.class.getName(), started.getComponent().getClassName());
        // The boolean extra marks the launch as coming from the cast router.
        assertTrue(started.getBooleanExtra("Chromecast", false));
        // The router only forwards the file, so it finishes once the player is started.
        assertTrue(router.isFinishing());
    }
}
