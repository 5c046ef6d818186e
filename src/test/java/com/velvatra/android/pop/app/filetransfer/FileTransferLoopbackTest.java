/*
 * Builds the receive screen, then uses SendManager to probe loopback and send a 200000-byte file
 * twice. In the first send the receive folder's StatFs reports no free blocks: the send must fail
 * and no file may appear. In the second send space is free: the bytes must arrive unchanged, and a
 * HistoryRecord must point at the received path. NameServer.stop runs after each test so a later
 * test does not find the server still running.
 */
package com.velvatra.android.pop.app.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.velvatra.android.pop.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.ui.TransferDevice;
import app.ui.NameServer;
import app.ui.Task;

@RunWith(RobolectricTestRunner.class)
public class FileTransferLoopbackTest {

    @After
    public void stopServer() {
        NameServer.stop();
    }

    @Test
    public void receiveScreenTakesFilesSentOverLoopbackIntoTheReceiveFolder() throws Exception {
        // Permissions are granted before the activity is built, because setup runs its creation
        // code right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File receive = new File(AppSettings.getInstance().getReceivePath());
        receive.mkdirs();
        Robolectric.buildActivity(FileTransferReceiveActivity.class).setup();

        SendManager sender = new SendManager(null);
        // The probe must find a peer at the fixed port and echo the loopback address. Its key is
        // the target of both sends below.
        TransferDevice peer = sender.probe("127.0.0.1", NameServer.PORT);
        assertNotNull(peer);
        assertEquals("127.0.0.1", peer.address);

        File source = File.createTempFile("photo", ".jpg");
        byte[] data = new byte[200000];
        new java.util.Random(7).nextBytes(data);
        Files.write(source.toPath(), data);
        // StatFs is registered as 1000 total blocks with 0 free and 0 available, so the receiver
        // sees a full disk.
        ShadowStatFs.registerStats(receive, 1000, 0, 0);
        SendManager.SendTask refused = new SendManager.SendTask(peer.key, NameServer.PORT,
                Collections.singletonList(source.getPath()));
        refused.startTask(false);
        // The refused send must not reach status 4, which is the status the accepted send below
        // has to report.
        assertTrue(refused.getStatus() != 4);
        assertTrue(!new File(receive, source.getName()).exists());

        // The total stays at 1000 blocks, but now all 1000 are free and available, so the same
        // file fits.
        ShadowStatFs.registerStats(receive, 1000, 1000, 1000);
        SendManager.SendTask send = new SendManager.SendTask(peer.key, NameServer.PORT,
                Collections.singletonList(source.getPath()));
        send.startTask(false);
        assertEquals(4, send.getStatus());

        File received = new File(receive, source.getName());
        // The receiver writes on its own side. The loop waits until the file reaches 200000 bytes,
        // for at most 300 rounds of idle plus 10 ms.
        for (int i = 0; i < 300 && received.length() < data.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first task in FileTransferManager is taken as the receiving one. The test waits for
        // its status 4 as well before comparing bytes.
        Task receiving = FileTransferManager.getInstance(null).getTasks().get(0);
        for (int i = 0; i < 300 && receiving.getStatus() != 4; i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));
        boolean recorded = false;
        // Records are grouped in a map of lists, so every list is scanned for the received path.
        for (java.util.List<app.ui.HistoryRecord> records : app.ui.TransferManager.getInstance().getRecords().values()) {
            for (app.ui.HistoryRecord record : records) {
                recorded |= received.getPath().equals(record.filePath);
            }
        }
        assertTrue(recorded);
    }
}
