package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;

import com.velvatra.android.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

    @Test
    public void aRemovedAppOpensTheRemnantCleanerForItsPackage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UninstallMonitorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.gone", started.getStringExtra("packageName"));
    }

    @Test
    public void anAttachedUsbDeviceOpensTheExplorer() {
        UsbMonitorActivity monitor = Robolectric.buildActivity(UsbMonitorActivity.class,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().get();
        Intent started = shadowOf(monitor).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED", started.getAction());
    }
}
