/*
 * Two end-to-end tests of the transfer screens. The first one ticks two files in a Documents
 * folder in the file explorer, picks send from the overflow menu and confirms the name dialog. It
 * then builds the send screen, feeds it a loopback peer, taps that peer and builds the progress
 * screen. Finally it waits for the task and the received bytes and checks the count and the
 * history page. Robolectric does not start activities by itself, so each next screen is built from
 * the intent read off getNextStartedActivity. The second test follows the link that opens the
 * share-this-app screen.
 */
package com.velvatra.android.pop.app.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velvatra.android.pop.view.ScreenTaps.findText;
import static com.velvatra.android.pop.view.ScreenTaps.idle;
import static com.velvatra.android.pop.view.ScreenTaps.layout;
import static com.velvatra.android.pop.view.ScreenTaps.tapMenuText;
import static com.velvatra.android.pop.view.ScreenTaps.tapText;
import static com.velvatra.android.pop.view.ScreenTaps.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.SendHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import app.ui.HistoryRecord;
import app.ui.NameServer;
import app.ui.TransferManager;

/**
 * The main screen's selection sends two files through the send screen to a receive screen on
 * loopback, and the transfer page's history lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferSendTest {

    @After
    public void stopServer() {
        NameServer.stop();
    }

    @Test
    public void selectionSendsTwoFilesAndTheHistoryListsThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "first".getBytes());
        Files.write(new File(docs, "b.txt").toPath(), "second".getBytes());
        File receive = new File(AppSettings.getInstance().getReceivePath());
        receive.mkdirs();
        // Free blocks are registered for the receive folder so the receiver accepts both files.
        ShadowStatFs.registerStats(receive, 1000, 1000, 1000);
        // The receive screen is built before the send screen so a receive server exists when the
        // loopback probe runs.
        Robolectric.buildActivity(FileTransferReceiveActivity.class).setup();

        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.openPath(docs.getPath());
        tapText(activity.getToolbar().getView(), activity.getString(R.string.action_select));
        ActivityTabs page = activity.getCurrentPage();
        // Without a layout pass, findViewHolderForAdapterPosition returns null because no rows
        // have been bound yet.
        layout(page.getRootView());
        // These clicks happen in selection mode, so each click ticks its row instead of opening
        // the file.
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        tapText(activity.getToolbar().getView(), activity.getString(R.string.main_more));
        tapMenuText(activity, activity.getString(R.string.sender_send_file_title));
        // a first send asks for the name the receiver sees
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileTransferSendActivity.class.getName(), send.getComponent().getClassName());

        FileTransferSendActivity sender = Robolectric.buildActivity(FileTransferSendActivity.class, send).setup().get();
        // what the search does with a receive server it resolves, here on loopback
        Field manager = FileTransferSendActivity.class.getDeclaredField("sendManager");
        manager.setAccessible(true);
        assertNotNull(((SendManager) manager.get(sender)).probe("127.0.0.1", NameServer.PORT));
        // Idling lets the probe's result be added to the peer container, which must then hold
        // exactly one child.
        idle();
        ViewGroup peers = (ViewGroup) sender.findViewById(R.id.layout_container_frame);
        assertEquals(1, peers.getChildCount());
        // Clicking the peer starts the progress screen, whose intent is caught next.
        peers.getChildAt(0).performClick();
        Intent process = shadowOf(sender).getNextStartedActivity();
        assertEquals(FileTransferProcessActivity.class.getName(), process.getComponent().getClassName());
        FileTransferProcessActivity progress = Robolectric.buildActivity(FileTransferProcessActivity.class, process).setup().get();
        // waitUntil polls until the condition holds and returns false on timeout, which feeds the
        // labelled assertion.
        assertTrue("sent", waitUntil(() -> progress.getTask().getStatus() == 4));
        // The received copy is checked by length, 6 bytes for "second", because it may still be
        // growing while the loop runs.
        assertTrue("received", waitUntil(() -> new File(receive, "b.txt").length() == "second".length()));
        assertEquals("first", new String(Files.readAllBytes(new File(receive, "a.txt").toPath())));
        // the progress screen counts the files, not bytes
        idle();
        assertEquals("2", ((TextView) progress.findViewById(R.id.total)).getText().toString());

        // the home page's transfer entry opens the page with the history
        activity.openPath(FileExplorerActivity.HOME_PATH);
        // The home list has to be laid out before tapText can find the transfer entry among its
        // rows.
        RecyclerView home = (RecyclerView) activity.getCurrentPage().getRootView().findViewById(R.id.homePageContentView);
        layout(home);
        tapText(home, activity.getString(R.string.sender_send_file_title));
        assertEquals(SendHomeFragment.class, activity.getCurrentPage().getClass());
        RecyclerView history = (RecyclerView) activity.getCurrentPage().getRootView().findViewById(R.id.file_transfer_recyclerview);
        // The history may fill in later, so each poll lays the list out again before searching it
        // for both names.
        assertTrue("history listed", waitUntil(() -> {
            layout(history);
            return findText(history, "a.txt") != null && findText(history, "b.txt") != null;
        }));
        // the sender's own records: the files it sent (flag 0), beside the receiver's
        boolean sent = false;
        for (List<HistoryRecord> records : TransferManager.getInstance().getRecords().values()) {
            for (HistoryRecord record : records) {
                sent |= record.transferFlag == 0 && new File(docs, "b.txt").getPath().equals(record.filePath);
            }
        }
        assertTrue(sent);
    }

    @Test
    public void theNoAppLinkOpensTheScreenThatSharesThisApp() {
        // The second test needs the same storage permissions; its send screen is built without an
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileTransferSendActivity sender = Robolectric.buildActivity(FileTransferSendActivity.class).setup().get();
        // The tv_no_es view is the link shown when the peer lacks the app; its click must start
        // ApkShareActivity.
        sender.findViewById(R.id.tv_no_es).performClick();
        Intent share = shadowOf(sender).getNextStartedActivity();
        assertEquals(ApkShareActivity.class.getName(), share.getComponent().getClassName());
        ApkShareActivity screen = Robolectric.buildActivity(ApkShareActivity.class, share).setup().get();
        assertEquals(screen.getString(R.string.sender_share_es_title), screen.getTitle().toString());
        // The share screen's server is stopped here so it does not keep running after the test.
        screen.server.stop();
    }
}
