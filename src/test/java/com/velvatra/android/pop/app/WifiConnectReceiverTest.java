/*
 * Checks that a backup which failed for lack of a network runs again once a Wi-Fi connection is
 * broadcast. The test sets up shared singletons: it registers one photo folder in BackupDatabase,
 * adds a server to ServerStore, sets the account in AppSettings and turns on image backup in
 * AppSettings2. With no active network, it schedules task 1 on AutoBackupManager and polls until
 * that task reports the offline failure. It then makes Wi-Fi the active network, sends the
 * network-state broadcast and runs the main looper. The test passes when the task's status object
 * has been replaced by a new one.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.ServerStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;

import app.ui.AutoBackupManager;
import app.ui.BackupDatabase;
import app.ui.BackupFolder;
import app.ui.TaskResult;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectReceiverTest {

    @Test
    public void aBackupThatFailedOfflineRunsAgainWhenWifiConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the first run sees no connection and ends with the offline
        // result.
        shadowOf(cm).setActiveNetworkInfo(null);

        File photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
        photos.mkdirs();
        // One empty file is enough for the folder to hold something to back up.
        new File(photos, "a.jpg").createNewFile();
        BackupFolder folder = new BackupFolder();
        folder.type = 1;
        folder.path = photos.getAbsolutePath();
        ArrayList<BackupFolder> folders = new ArrayList<>();
        folders.add(folder);
        // The folder, server, account and backup switch are all set before schedule, because the
        // test afterwards only polls and never drives the task itself.
        BackupDatabase.getInstance(app).insertFolders(folders);
        ServerStore.getInstance().addServer("net://gdrive:token@me/", null, "token");
        AppSettings.getInstance().setAccountId("me");
        AppSettings2.getInstance().setImageBackupEnabled(true);

        AutoBackupManager manager = AutoBackupManager.getInstance();
        manager.schedule(1, false);
        // Task.execute sets the failed status before it gives the no-network result 9.
        for (int i = 0; i < 100 && (manager.getState(1) != 14 || manager.getTaskStatus(1).status == 0); i++) {
            Thread.sleep(100);
        }
        // This reference is kept so the rerun can be detected later by object identity.
        TaskResult failed = manager.getTaskStatus(1);
        assertEquals(14, manager.getState(1));
        assertEquals(9, failed.status);

        // The arguments give a detailed state of CONNECTED, type Wi-Fi, subtype 0, available true
        // and state CONNECTED.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network is switched before the broadcast, so code that queries
        // ConnectivityManager while handling the broadcast sees Wi-Fi as connected.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The extra key "networkInfo" is the key that WifiManager's network-state broadcast uses
        // for its NetworkInfo.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", wifi));
        // Robolectric delivers the broadcast to registered receivers only when the main looper is
        // idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This waits up to 10 s for getTaskStatus to return a different object than the failed
        // one.
        for (int i = 0; i < 100 && manager.getTaskStatus(1) == failed; i++) {
            Thread.sleep(100);
        }
        assertNotNull(manager.getTaskStatus(1));
        // assertNotSame compares identity, so a rerun that ends with the same status value still
        // counts as a new result.
        assertNotSame(failed, manager.getTaskStatus(1));
    }
}
