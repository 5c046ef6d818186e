/*
 * Runs a renderer and a controlling phone side in one Robolectric process, each with its own UPnP
 * service on loopback, then drives the file explorer UI to cast one file twice. The first cast
 * goes through the selection menu's device chooser and is checked through the renderer's captured
 * PlayerItem, AVTransport LastChange events and the notification, before a stop through
 * DlnaController clears them. The second goes from the home page to the cast page, the device
 * detail dialog and the file picker, and a final rescan must remove and re-add the same device
 * while the playing bar stays visible. Order matters: the renderer's service is bound and
 * initialised before the manager singleton is cleared and rebound for the phone side.
 */
package com.velvatra.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velvatra.android.pop.view.ScreenTaps.idle;
import static com.velvatra.android.pop.view.ScreenTaps.layout;
import static com.velvatra.android.pop.view.ScreenTaps.tapMenuText;
import static com.velvatra.android.pop.view.ScreenTaps.tapText;
import static com.velvatra.android.pop.view.ScreenTaps.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.velvatra.android.ui.dlna.dialog.ChooseDevicesDialog;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.ui.view.WrapperAdapter;
import com.velvatra.android.view.CastDevicePage;

import com.velvatra.dlna.core.DlnaManager;
import com.velvatra.dlna.core.DlnaUpnpService;
import com.velvatra.dlna.render.DlnaRenderer;
import com.velvatra.dlna.render.player.MediaPlayers;
import com.velvatra.dlna.render.player.PlayerItem;

import app.ui.DeviceEventListener;
import app.ui.DlnaController;
import app.ui.DlnaDevice;
import app.ui.DlnaDeviceAdapter;
import app.ui.DlnaSettings;
import app.ui.PlaybackCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.jupnp.model.gena.CancelReason;
import org.jupnp.model.gena.GENASubscription;
import org.jupnp.model.message.UpnpResponse;
import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.TransportState;

/**
 * Two devices on this machine's loopback: a "TV" running the app's DlnaRenderer and a "phone" whose
 * main screen casts a file to it, from the file's selection menu and from the cast page.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

    @Test
    public void castsAFileFromItsMenuAndFromTheCastPage() throws Exception {
        // Restricts UPnP to the loopback interface, so advertising and searching stay on this
        // machine; it is set first, before either service below is bound.
        System.setProperty("org.jupnp.network.useInterfaces", "lo");
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the explorer can list and read the Movies
        // folder written below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Filled when the renderer starts an item; it is reset to null before the second cast so
        // that cast can be detected separately.
        final AtomicReference<PlayerItem> played = new AtomicReference<>();
        // Setting the players before init makes the renderer hand each started item to this hook,
        // which lets the test read the item's URI later.
        DlnaRenderer.getInstance().setPlayers(new MediaPlayers() {
            @Override
            public void onPlayerStart(PlayerItem playerItem) {
                played.set(playerItem);
            }
        });
        // Registered before init, so the renderer's binding receives this first service.
        bindNewUpnpService(app);
        DlnaRenderer.getInstance().init(app);
        idle();

        // The phone is another process: its own DlnaManager and UPnP stack.
        Field instance = DlnaManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new manager, and the
        // binding registered right after gives that manager a second, separate UPnP service.
        instance.set(null, null);
        bindNewUpnpService(app);

        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        // The space in the name is checked later: the second cast's URI must end in
        // clip%20one.mp4.
        File video = new File(movies, "clip one.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("not really a video".getBytes());
        }
        // setup() takes the activity through create, start and resume before it is driven.
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.openPath(movies.getPath());
        // Select mode is entered from the toolbar before row 0, the only file in Movies, is tapped
        // to select it.
        tapText(activity.getToolbar().getView(), activity.getString(R.string.action_select));
        ActivityTabs page = activity.getCurrentPage();
        // RecyclerView creates view holders only during layout, so without this
        // findViewHolderForAdapterPosition would return null.
        layout(page.getRootView());
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        tapText(activity.getToolbar().getView(), activity.getString(R.string.main_more));
        tapMenuText(activity, activity.getString(R.string.action_remote_play_to));
        // The remote-play menu action shows the device chooser as the latest dialog.
        ChooseDevicesDialog dialog = (ChooseDevicesDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerview_choose_devices);
        // Only this test's renderer counts: other UPnP stacks on the machine may answer too.
        final String tvId = DlnaSettings.getUdn().getIdentifierString();
        // Each waitUntil result is asserted, so a condition that is never met fails the test with
        // the given message.
        assertTrue("renderer found", waitUntil(() -> indexOf(tvId) >= 0));
        // The index is read again from the current device list rather than reused from the poll
        // above.
        DlnaDevice tv = DlnaManager.getInstance().getRemoteDevices().get(indexOf(tvId));
        DlnaDeviceAdapter choices = (DlnaDeviceAdapter) list.getAdapter();
        // The row must also be among the list's attached children, because the click below uses
        // getChildAt with the adapter position, which matches only while the list starts at row 0.
        assertTrue("renderer listed", waitUntil(() -> choices.positionOf(tv) >= 0 && choices.positionOf(tv) < list.getChildCount()));
        assertTrue(tv.isCastSupported());

        // The renderer reports its transport state in LastChange events.
        final StringBuffer lastChanges = new StringBuffer();
        // Released by established, so the test waits until the subscription is accepted.
        final CountDownLatch subscribed = new CountDownLatch(1);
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
                        // Each event appends its LastChange value; StringBuffer is synchronized,
                        // so appends from UPnP threads and reads on the test thread can overlap.
                        lastChanges.append(s.getCurrentValues().get("LastChange"));
                    }

                    protected void eventsMissed(GENASubscription s, int numberOfMissedEvents) {
                    }
                });
        // The renderer reports PLAYING once: the cast starts only when the subscription stands.
        assertTrue("subscribed", subscribed.await(10, TimeUnit.SECONDS));
        // A LastChange fired within 200 ms of the subscription (the variable's maximum event rate)
        // is not sent to it, so the cast starts after that.
        Thread.sleep(250);

        // Tapping the TV's row in the chooser starts the cast of the selected file.
        list.getChildAt(choices.positionOf(tv)).performClick();
        // Both sides must agree: the phone's device object reports playing and the renderer has
        // received an item.
        assertTrue("played", waitUntil(() -> tv.isPlaying() && played.get() != null));
        assertTrue(lastChanges.toString(), waitUntil(() -> lastChanges.toString().contains("PLAYING")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification stands for the running cast.
        assertEquals("cast notification shown", 1, shadowOf(notifications).size());
        // The renderer fetches the cast file from the phone's stream server.
        try (InputStream in = new URL(played.get().getUri()).openStream()) {
            assertEquals("not really a video", new String(in.readAllBytes()));
        }

        // Stays null until the callback answers, so waitUntil can tell no answer apart from a
        // failure.
        final AtomicReference<Boolean> result = new AtomicReference<>();
        DlnaController.getInstance().stop(tv, new PlaybackCallback() {
            public void onSuccess() {
                result.set(true);
            }

            public void onFailure() {
                result.set(false);
            }
        });
        assertTrue(waitUntil(() -> result.get() != null));
        assertEquals(Boolean.TRUE, result.get());
        // A successful stop must also update the device's state and remove the cast notification.
        assertEquals(TransportState.STOPPED, tv.getState());
        assertEquals("cast notification gone", 0, shadowOf(notifications).size());
        dialog.dismiss();

        // The home page's device block lists the TV; the block opens the cast page.
        played.set(null);
        // Opening HOME_PATH makes the home page the current page.
        activity.openPath(FileExplorerActivity.HOME_PATH);
        RecyclerView home = (RecyclerView) activity.getCurrentPage().getRootView().findViewById(R.id.homePageContentView);
        layout(home);
        // Adapter position 2 of the home content is taken to be the device block.
        View block = home.findViewHolderForAdapterPosition(2).itemView;
        RecyclerView blockDevices = (RecyclerView) block.findViewById(R.id.device_list_exlayout);
        assertTrue("block lists the TV", waitUntil(() -> blockDevices.getAdapter().getItemCount() > 0));
        block.performClick();
        idle();
        assertEquals(CastDevicePage.class, activity.getCurrentPage().getClass());
        RecyclerView grid = (RecyclerView) activity.getCurrentPage().getRootView().findViewById(R.id.device_grid_view);
        // the page's header comes first, then the devices
        DlnaDeviceAdapter shown = (DlnaDeviceAdapter) ((WrapperAdapter) grid.getAdapter()).getWrappedAdapter();
        assertTrue(waitUntil(() -> shown.positionOf(tv) >= 0));
        layout(grid);
        // The page takes no tap within half a second of the last one, and the test clock starts near 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        grid.findViewHolderForAdapterPosition(shown.positionOf(tv) + 1).itemView.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        RecyclerView functions = (RecyclerView) detail.findViewById(R.id.recyclerview_home_device_detail);
        layout(functions);
        // Entry 1 of the detail dialog's list starts the file picker; Robolectric only records the
        // intent, so the picker is read back and built by hand.
        functions.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(DlnaDeviceFileSelectActivity.class.getName(), pick.getComponent().getClassName());

        // Passing the captured intent gives the picker the same extras the app sent.
        DlnaDeviceFileSelectActivity picker = Robolectric.buildActivity(DlnaDeviceFileSelectActivity.class, pick).setup().get();
        ((TabLayout) picker.findViewById(R.id.activity_file_tabLayout)).getTabAt(1).select();
        idle();
        RecyclerView videos = (RecyclerView) picker.currentFragment.getView().findViewById(R.id.transfer_select_recycler_view);
        // Tab 1 must list exactly one item, the single video written earlier.
        assertTrue("video listed", waitUntil(() -> videos.getAdapter().getItemCount() == 1));
        layout(videos);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("played again", waitUntil(() -> played.get() != null));
        // The space in the file name is percent-encoded in the URI.
        assertTrue(played.get().getUri().endsWith("clip%20one.mp4"));
        assertTrue(tv.isPlaying());

        // a rescan finds the TV anew, and the page keeps its playing bar
        final AtomicBoolean removed = new AtomicBoolean();
        final AtomicBoolean foundAgain = new AtomicBoolean();
        // removed turns true on the first removal of the TV and then stays true; foundAgain turns
        // true only for an add of the TV that comes after that removal, so an add before the
        // rescan does not count.
        DlnaManager.getInstance().addListener(new DeviceEventListener() {
            @Override
            public void onDeviceRemoved(DlnaDevice device) {
                removed.compareAndSet(false, tvId.equals(device.getId()));
            }

            @Override
            public void onDeviceAdded(DlnaDevice device) {
                foundAgain.compareAndSet(false, removed.get() && tvId.equals(device.getId()));
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the page's first search ends
        // Position 0 of the grid is the header, which holds the scan button.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scan_action).performClick();
        assertTrue("found again", waitUntil(foundAgain::get));
        // The selected-file bar must still be shown after the device has been removed and added
        // back.
        assertEquals(View.VISIBLE, activity.getCurrentPage().getRootView().findViewById(R.id.device_select_file).getVisibility());
    }

    /**
     * Returns the position of the device with this id in the manager's remote list, or -1; callers
     * use it both as a found test and as an index.
     */
    private static int indexOf(String id) {
        List<DlnaDevice> devices = DlnaManager.getInstance().getRemoteDevices();
        for (int d = 0; d < devices.size(); d++) {
            if (id.equals(devices.get(d).getId())) {
                return d;
            }
        }
        return -1;
    }

    /**
     * Creates the service through its lifecycle and registers its binder for the DlnaUpnpService
     * component, so the next bind to that component receives it; a later call replaces the earlier
     * registration.
     */
    private static void bindNewUpnpService(Application app) {
        DlnaUpnpService service = Robolectric.setupService(DlnaUpnpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DlnaUpnpService.class), service.onBind(null));
    }
}
