/*
 * Exercises the main screen's network places under Robolectric against real servers on loopback: a
 * LoopbackSamba per SMB protocol, the app's FtpServer, an address with no server and a small
 * socket that answers like an ADB device. Places are opened with ScreenTaps.tapPlace, servers
 * added through a New dialog and saved in ServerStore, and files copied with the Select, Copy and
 * Paste toolbar buttons. Results come after the clicks return, so every check goes through
 * waitFor, which idles the main looper until its condition holds. Each Samba started is recorded
 * so tearDown stops it, together with the FTP server, after the activity is destroyed.
 */
package com.velvatra.android.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.velvatra.android.pop.view.ScreenTaps.layout;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ftp.FtpServer;
import com.velvatra.android.pop.ServerStore;
import com.velvatra.android.view.ActivityTabs;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The network places of the main screen, reached by taps: SMB 1 and SMB 2 servers (Samba's smbd
 * on loopback) and an FTP server (the app's own, started from the drawer) are added, browsed, and
 * files copied to and from them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkPlacesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Class-level, so the handler property is read once before the first test and put back after
     * the last.
     */
    @ClassRule
    public static final ExternalResource handlerPackages = LoopbackSamba.keepHandlerPackages();

    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    private File storage;
    /**
     * Every smbd started in a test is added here so tearDown stops it even when an assertion fails
     * midway.
     */
    private final List<LoopbackSamba> sambas = new ArrayList<>();

    @Before
    public void setUp() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download").mkdirs();
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        FtpServer.stopInstance();
        for (LoopbackSamba samba : sambas) {
            samba.stop();
        }
    }

    /**
     * Binds an ephemeral port and closes it, returning a number nothing listens on right after;
     * used for the FTP server's port and for an address with no server.
     */
    private static int freePort() throws Exception {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** Runs the main thread's work until the condition holds, for at most about 30 seconds. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        // 600 passes with 50 ms sleeps; the extra idle after the loop runs work posted during the
        // last sleep before the final check.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }




    private boolean shows(String name) {
        ActivityTabs page = activity.getCurrentPage();
        // The item list can be null while a folder is still loading, hence the check in the loop
        // condition.
        for (int i = 0; page.getItems() != null && i < page.getItems().size(); i++) {
            if (name.equals(page.getItem(i).getName())) {
                return true;
            }
        }
        return false;
    }

    private void clickEntry(String name) throws Exception {
        // Waits for the name first, then lays the page out so its holders exist; there is no
        // scrolling, so the entry must be among those laid out.
        waitFor(() -> shows(name));
        ActivityTabs page = activity.getCurrentPage();
        layout(page.getRootView());
        for (int i = 0; i < page.getItems().size(); i++) {
            if (name.equals(page.getItem(i).getName())) {
                page.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
    }

    private View toolbarButton(int index) {
        return ((LinearLayout) activity.getToolbar().getView()).getChildAt(index);
    }

    /** Selects the entry of the shown folder and copies it into the folder at targetPath. */
    private void copyTo(String name, String targetPath) throws Exception {
        waitFor(() -> shows(name));
        toolbarButton(2).performClick();          // Select
        clickEntry(name);
        toolbarButton(0).performClick();          // Copy
        activity.openPath(targetPath);
        // Paste waits until the page shows the target path and has a current file, so it goes into
        // the folder just opened.
        waitFor(() -> targetPath.equals(activity.getCurrentPath()) && activity.getCurrentPage().getCurrentFile() != null);
        toolbarButton(0).performClick();          // Paste
    }

    /** The address bar's action beside the path: "New" on a list of servers. */
    private void tapAddressBarNew() {
        TextView action = (TextView) activity.findViewById(R.id.addressbar_analyse);
        // Asserting the label first makes a place that shows another action fail here, not tap the
        // wrong thing.
        assertEquals(activity.getString(R.string.action_new), action.getText().toString());
        action.performClick();
    }

    private void addSmbServer(int port, String password) {
        tapAddressBarNew();
        // Right after the tap, the server dialog is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.location)).setText("127.0.0.1:" + port);
        ((EditText) dialog.findViewById(R.id.label_username)).setText("root");
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.positiveBtn).performClick();
    }

    private static String read(File file) {
        // Returns null for a missing or unreadable file, so waitFor keeps polling until the copy
        // lands instead of throwing.
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Each pass copies and deletes files of its own name, so one protocol's result can't pass for the other's. */
    private void addBrowseCopyAndDelete(String minProtocol, String name) throws Exception {
        // Share and file names come from the pass's name, so a file left by one pass can't satisfy
        // the other's checks.
        File share = tmp.newFolder(name);
        String remote = name + "-remote.txt";
        Files.write(new File(share, remote).toPath(), "from the share".getBytes(StandardCharsets.UTF_8));
        File doomed = new File(share, name + "-old.txt");
        Files.write(doomed.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // A fresh folder for smbd's config and state, so each pass runs its own daemon on its own
        // port.
        LoopbackSamba samba = new LoopbackSamba(tmp.newFolder(), share, minProtocol);
        sambas.add(samba);
        int port = samba.port;
        ScreenTaps.tapPlace(activity, 7);                              // LAN
        assertEquals("smb://", activity.getCurrentPath());

        // The servers already saved are counted: after the wrong password the count must stay the
        // same, after the right one it must grow by one.
        int saved = ServerStore.getInstance().getServers().size();
        ShadowToast.reset();
        addSmbServer(port, "wrong");
        // Either toast counts as the failed login.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.auth_failed))
                || ShadowToast.showedToast(activity.getString(R.string.smb_file_not_exist)));
        assertEquals(saved, ServerStore.getInstance().getServers().size());
        addSmbServer(port, "pw");
        waitFor(() -> ServerStore.getInstance().getServers().size() == saved + 1);

        ScreenTaps.tapPlace(activity, 7);
        clickEntry("127.0.0.1:" + port);
        clickEntry("share");
        waitFor(() -> shows(remote));
        String shareUrl = activity.getCurrentPath();
        // The opened share's path carries the user and password in the URL; it is reused below as
        // a paste target.
        assertTrue(shareUrl, shareUrl.startsWith("smb://root:pw@127.0.0.1:" + port + "/share"));

        File download = new File(storage, "Download");
        copyTo(remote, download.getPath());
        waitFor(() -> "from the share".equals(read(new File(download, remote))));
        Files.write(new File(download, name + ".txt").toPath(), "to the share".getBytes(StandardCharsets.UTF_8));
        // The file was written outside the app, so the page is refreshed before copyTo looks for
        // it.
        activity.refreshCurrentView();
        copyTo(name + ".txt", shareUrl);
        // Success is read from the shared folder on disk, which smbd serves.
        waitFor(() -> "to the share".equals(read(new File(share, name + ".txt"))));

        // copyTo left the share page open, so this waits for the old file to be listed before
        // ticking it.
        waitFor(() -> shows(doomed.getName()));
        toolbarButton(2).performClick();          // Select
        clickEntry(doomed.getName());
        ScreenTaps.tapText(activity.getToolbar().getView(), activity.getString(R.string.action_delete));
        // Delete asks for confirmation in an alert dialog; its positive button confirms.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !doomed.exists());
    }

    @Test
    public void smb1AndSmb2ServersAreAddedBrowsedCopiedToAndFromAndDeletedOn() throws Exception {
        // Two passes in one test, each with its own server and file names.
        addBrowseCopyAndDelete("NT1", "smb1");
        addBrowseCopyAndDelete("SMB2_02", "smb2");
    }

    @Test
    public void ftpServerStartsFromTheDrawerAndIsAddedBrowsedAndCopiedToAndFrom() throws Exception {
        int port = freePort();
        // commit writes synchronously, so the port is stored before the drawer entry starts the
        // server.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("ftp_server_port", port).commit();
        new File(storage, "Music").mkdirs();
        Files.write(new File(storage, "Music/song.mp3").toPath(), "la la".getBytes(StandardCharsets.UTF_8));

        ScreenTaps.tapPlace(activity, 11);                             // FTP server
        waitFor(() -> FtpServer.getInstance() != null && FtpServer.getInstance().isRunning());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 1 is expected while the server runs.
        assertTrue(Shadows.shadowOf(notifications).getNotification(1) != null);
        // A separate Apache Commons Net client checks the server from outside: anonymous login
        // with an empty password, passive mode, and a root listing that must include the Music
        // folder made in storage.
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", port);
        assertTrue(client.login("anonymous", ""));
        client.enterLocalPassiveMode();
        assertTrue(Arrays.asList(client.listNames("/")).contains("Music"));
        client.logout();
        client.disconnect();

        ScreenTaps.tapPlace(activity, 8);                              // FTP: the saved FTP servers
        assertEquals("remote://", activity.getCurrentPath());
        tapAddressBarNew();
        Dialog protocols = ShadowDialog.getLatestDialog();
        // The dialog's container holds the protocol list as its first child; laying it out creates
        // the rows so row 0, ftp, can be clicked.
        ListView list = (ListView) ((ViewGroup) protocols.findViewById(R.id.content_container_common_dialog)).getChildAt(0);
        layout(list);
        list.performItemClick(list.getChildAt(0), 0, 0);  // ftp
        Dialog server = ShadowDialog.getLatestDialog();
        ((EditText) server.findViewById(R.id.location)).setText("127.0.0.1");
        ((EditText) server.findViewById(R.id.port)).setText(String.valueOf(port));
        server.findViewById(R.id.use_anonymous).performClick();
        server.findViewById(R.id.positiveBtn).performClick();
        assertTrue(ServerStore.getInstance().getServers().contains("ftp://127.0.0.1:" + port + "/"));

        toolbarButton(1).performClick();           // Refresh
        clickEntry("127.0.0.1:" + port);
        clickEntry("Music");
        waitFor(() -> shows("song.mp3"));
        // The FTP folder's path is kept as the paste target for the copy back.
        String music = activity.getCurrentPath();
        copyTo("song.mp3", new File(storage, "Download").getPath());
        waitFor(() -> new File(storage, "Download/song.mp3").isFile());
        Files.write(new File(storage, "Download/notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        activity.refreshCurrentView();
        copyTo("notes.txt", music);
        // The test expects the upload to appear under the local Music folder, the same one the
        // server listed.
        waitFor(() -> new File(storage, "Music/notes.txt").isFile());
    }

    @Test
    public void aServerThatCannotBeOpenedLeavesNoFolderToPasteInto() throws Exception {
        activity.openPath(new File(storage, "Download").getPath());
        // A local folder gives a paste target.
        assertTrue(activity.getPasteTarget() != null);
        // The port comes from freePort, so no server answers and the share can't be opened.
        String share = "smb://root:pw@127.0.0.1:" + freePort() + "/share/";
        activity.openPath(share);
        // Waits until the path has switched and the paste target is cleared; the page then has no
        // entries.
        waitFor(() -> share.equals(activity.getCurrentPath()) && activity.getPasteTarget() == null);
        assertEquals(0, activity.getCurrentPage().getItems().size());
    }

    @Test
    public void anAdbDeviceIsAddedFromTheAdbPlace() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the activity a connected Wi-Fi network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a device that answers the ADB handshake
        ServerSocket adb = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        // Errors are ignored, including accept failing when the socket is closed in the finally
        // block.
        new Thread(() -> {
            try (Socket s = adb.accept()) {
                // Reads up to 64 bytes of the client's first message without parsing it.
                s.getInputStream().read(new byte[64]);
                int cnxn = 0x4e584e43;
                // Replies with a 24-byte little-endian header: the cnxn word, four zero words and
                // the bitwise complement of cnxn.
                s.getOutputStream().write(java.nio.ByteBuffer.allocate(24).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                        .putInt(cnxn).putInt(0).putInt(0).putInt(0).putInt(0).putInt(~cnxn).array());
            } catch (Exception ignored) {
            }
        }).start();
        try {
            ScreenTaps.tapPlace(activity, 10);                         // ADB
            assertEquals("adb://", activity.getCurrentPath());
            toolbarButton(0).performClick();       // New: the kinds of connection, ADB last
            Dialog kinds = ShadowDialog.getLatestDialog();
            ListView list = (ListView) ((ViewGroup) kinds.findViewById(R.id.content_container_common_dialog)).getChildAt(0);
            layout(list);
            // Position and id 5 pick the sixth row.
            list.performItemClick(list.getChildAt(5), 5, 5);
            Dialog device = ShadowDialog.getLatestDialog();
            ((EditText) device.findViewById(R.id.location)).setText("127.0.0.1");
            ((EditText) device.findViewById(R.id.port)).setText(String.valueOf(adb.getLocalPort()));
            device.findViewById(R.id.positiveBtn).performClick();
            String saved = "adb://127.0.0.1:" + adb.getLocalPort() + "/";
            waitFor(() -> ServerStore.getInstance().getServers().contains(saved));
            toolbarButton(1).performClick();       // Refresh
            waitFor(() -> shows("127.0.0.1:" + adb.getLocalPort()));
        } finally {
            // Closing the socket also ends the helper thread if no connection came.
            adb.close();
        }
    }
}
