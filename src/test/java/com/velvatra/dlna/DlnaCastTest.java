package com.velvatra.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.velvatra.dlna.core.DlnaManager;
import com.velvatra.dlna.core.DlnaUpnpService;
import com.velvatra.dlna.render.DlnaRenderer;
import com.velvatra.dlna.render.player.MediaPlayers;
import com.velvatra.dlna.render.player.PlayerItem;

import app.ui.DlnaController;
import app.ui.DlnaDevice;
import app.ui.PlaybackCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.support.model.TransportState;

/**
 * Two devices on this machine's loopback: a "TV" running the app's DlnaRenderer and a "phone" whose
 * DlnaManager finds it and whose DlnaController casts a file to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

    @Test
    public void phoneFindsRendererAndCastsFileToIt() throws Exception {
        System.setProperty("org.jupnp.network.useInterfaces", "lo");
        Application app = RuntimeEnvironment.getApplication();

        final AtomicReference<PlayerItem> played = new AtomicReference<>();
        DlnaRenderer.getInstance().setPlayers(new MediaPlayers() {
            @Override
            public void onPlayerStart(PlayerItem playerItem) {
                played.set(playerItem);
            }
        });
        bindNewUpnpService(app);
        DlnaRenderer.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();

        // The phone is another process: its own DlnaManager and UPnP stack.
        Field instance = DlnaManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        bindNewUpnpService(app);
        DlnaController.getInstance().init(app);

        DlnaDevice tv = null;
        for (int i = 0; i < 100 && tv == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            List<DlnaDevice> devices = DlnaManager.getInstance().getRemoteDevices();
            tv = devices.isEmpty() ? null : devices.get(0);
        }
        assertNotNull("renderer discovered", tv);
        assertTrue(tv.isCastSupported());

        File video = File.createTempFile("clip one", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("not really a video".getBytes());
        }
        final AtomicReference<Boolean> result = new AtomicReference<>();
        PlaybackCallback callback = new PlaybackCallback() {
            public void onSuccess() {
                result.set(true);
            }

            public void onFailure() {
                result.set(false);
            }
        };
        assertTrue(DlnaController.getInstance().setUriAndPlay(tv, video.getAbsolutePath(), callback));
        waitFor(result);
        assertEquals(Boolean.TRUE, result.get());
        assertEquals(TransportState.PLAYING, tv.getState());
        assertNotNull(played.get());

        // The renderer fetches the cast file from the phone's stream server.
        try (InputStream in = new URL(played.get().getUri()).openStream()) {
            assertEquals("not really a video", new String(in.readAllBytes()));
        }

        result.set(null);
        DlnaController.getInstance().stop(tv, callback);
        waitFor(result);
        assertEquals(Boolean.TRUE, result.get());
        assertEquals(TransportState.STOPPED, tv.getState());
    }

    private static void bindNewUpnpService(Application app) {
        DlnaUpnpService service = Robolectric.setupService(DlnaUpnpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DlnaUpnpService.class), service.onBind(null));
    }

    private static void waitFor(AtomicReference<Boolean> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
