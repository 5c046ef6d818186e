package com.velvatra.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.dlna.dialog.ChooseDevicesDialog;

import com.velvatra.dlna.core.DlnaManager;
import com.velvatra.dlna.core.DlnaUpnpService;
import com.velvatra.dlna.render.DlnaRenderer;
import com.velvatra.dlna.render.player.MediaPlayers;
import com.velvatra.dlna.render.player.PlayerItem;
import com.velvatra.fs.impl.local.LocalFileEntry;

import app.ui.DlnaController;
import app.ui.DlnaDevice;
import app.ui.DlnaSettings;
import app.ui.PlaybackCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.jupnp.model.gena.CancelReason;
import org.jupnp.model.gena.GENASubscription;
import org.jupnp.model.message.UpnpResponse;
import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.TransportState;

/**
 * Two devices on this machine's loopback: a "TV" running the app's DlnaRenderer and a "phone" whose
 * ChooseDevicesDialog lists it and casts a file to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

    @Test
    public void chooseDevicesDialogFindsRendererAndCastsFileToIt() throws Exception {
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseDevicesDialog dialog = new ChooseDevicesDialog(activity, new LocalFileEntry(video), callback);
        dialog.show();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerview_choose_devices);
        // Only this test's renderer counts: other UPnP stacks on the machine may answer too.
        String tvId = DlnaSettings.getUdn().getIdentifierString();
        int tvIndex = -1;
        for (int i = 0; i < 100 && tvIndex < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<DlnaDevice> devices = DlnaManager.getInstance().getRemoteDevices();
            for (int d = 0; d < devices.size() && d < list.getChildCount(); d++) {
                if (tvId.equals(devices.get(d).getId())) {
                    tvIndex = d;
                }
            }
        }
        assertTrue("renderer listed", tvIndex >= 0);
        DlnaDevice tv = DlnaManager.getInstance().getRemoteDevices().get(tvIndex);
        assertTrue(tv.isCastSupported());

        // The renderer reports its transport state in LastChange events.
        final StringBuffer lastChanges = new StringBuffer();
        final java.util.concurrent.CountDownLatch subscribed = new java.util.concurrent.CountDownLatch(1);
        DlnaManager.getInstance().getUpnpService().getControlPoint().execute(
                new SubscriptionCallback(tv.getDevice().findService(new UDAServiceType("AVTransport"))) {
                    protected void failed(GENASubscription s, UpnpResponse r, Exception e, String msg) {
                    }

                    protected void established(GENASubscription s) {
                        subscribed.countDown();
                    }

                    protected void ended(GENASubscription s, CancelReason reason, UpnpResponse r) {
                    }

                    protected void eventReceived(GENASubscription s) {
                        lastChanges.append(s.getCurrentValues().get("LastChange"));
                    }

                    protected void eventsMissed(GENASubscription s, int numberOfMissedEvents) {
                    }
                });

        // The renderer reports PLAYING once: the cast starts only when the subscription stands.
        assertTrue("subscribed", subscribed.await(10, java.util.concurrent.TimeUnit.SECONDS));
        list.getChildAt(tvIndex).performClick();
        waitFor(result);
        assertEquals(Boolean.TRUE, result.get());
        assertEquals(TransportState.PLAYING, tv.getState());
        assertNotNull(played.get());
        for (int i = 0; i < 50 && !lastChanges.toString().contains("PLAYING"); i++) {
            Thread.sleep(100);
        }
        assertTrue(lastChanges.toString(), lastChanges.toString().contains("PLAYING"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("cast notification shown", 1, shadowOf(notifications).size());

        // The renderer fetches the cast file from the phone's stream server.
        try (InputStream in = new URL(played.get().getUri()).openStream()) {
            assertEquals("not really a video", new String(in.readAllBytes()));
        }

        result.set(null);
        DlnaController.getInstance().stop(tv, callback);
        waitFor(result);
        assertEquals(Boolean.TRUE, result.get());
        assertEquals(TransportState.STOPPED, tv.getState());
        assertEquals("cast notification gone", 0, shadowOf(notifications).size());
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
