/*
 * Covers the monitors that react to system events. A package-removed broadcast must start the
 * uninstall monitor for that package. The monitor must stay open with its leftover-folder offer
 * showing when remembered folders for the package exist on storage. A second monitor started while
 * the offer is open must finish itself and leave the first offer showing. A USB-attached intent
 * must forward to the file explorer with its own action.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.velvatra.android.pop.app.analysis.AnalysisNotifier;
import com.velvatra.android.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import app.ui.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

    @Test
    public void aRemovedAppOpensTheRemnantCleanerForItsPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // The package name travels in the data URI as package:<name>, the form Android uses for
        // this broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        // Idling the main looper lets the receiver run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UninstallMonitorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.gone", started.getStringExtra("packageName"));
    }

    @Test
    public void theRemnantOfferShowsTheRemovedAppsFolders() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the folders remembered when the app was installed
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.gone");
        // The directory must really exist; the cached record below points at this path.
        data.mkdirs();
        ArrayList<CacheManager.CacheEntry> folders = new ArrayList<>();
        folders.add(new CacheManager.CacheEntry(data.getPath(), false));
        // Stores the folder list under the package name before the monitor opens, so the monitor
        // has something to offer.
        AnalysisNotifier.getInstance().cacheItems("com.example.gone", folders);

        UninstallMonitorActivity monitor = Robolectric.buildActivity(UninstallMonitorActivity.class,
                new Intent().putExtra("packageName", "com.example.gone").putExtra("appName", "Gone")).setup().get();
        // A monitor with folders to offer stays open instead of finishing.
        assertFalse(monitor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondRemovedAppJoinsTheOpenRemnantOffer() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String name : new String[] {"com.example.one", "com.example.two"}) {
            File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + name);
            data.mkdirs();
            ArrayList<CacheManager.CacheEntry> folders = new ArrayList<>();
            folders.add(new CacheManager.CacheEntry(data.getPath(), false));
            AnalysisNotifier.getInstance().cacheItems(name, folders);
        }
        // This static field holds the offer dialog shared across monitor instances; clearing it
        // keeps a dialog left by an earlier test from being reused.
        UninstallMonitorActivity.remnantDialog = null;

        ActivityController<UninstallMonitorActivity> first = Robolectric.buildActivity(UninstallMonitorActivity.class,
                new Intent().putExtra("packageName", "com.example.one").putExtra("appName", "One")).setup();
        // Captured before the second monitor starts, so it is the first package's offer.
        Dialog offer = ShadowDialog.getLatestDialog();
        ActivityController<UninstallMonitorActivity> second = Robolectric.buildActivity(UninstallMonitorActivity.class,
                new Intent().putExtra("packageName", "com.example.two").putExtra("appName", "Two")).setup();
        // The second monitor finishes itself instead of staying open.
        assertTrue(second.get().isFinishing());
        // Destroying the finished second monitor must not dismiss the dialog opened by the first.
        second.destroy();

        assertTrue(offer.isShowing());
        // Destroyed only after the check, so the offer is not torn down early.
        first.destroy();
    }

    @Test
    public void anAttachedUsbDeviceOpensTheExplorer() {
        UsbMonitorActivity monitor = Robolectric.buildActivity(UsbMonitorActivity.class,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().get();
        Intent started = shadowOf(monitor).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), started.getComponent().getClassName());
        // The explorer is started with this app's own action string, not the platform's USB
        // action.
        assertEquals("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED", started.getAction());
    }
}
