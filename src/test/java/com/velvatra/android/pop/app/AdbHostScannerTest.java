package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;

import com.velvatra.android.pop.ServerStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class AdbHostScannerTest {

    @Test
    public void aDiscoveredHostAnsweringAdbIsSavedAsADevice() throws Exception {
        final int cnxn = 0x4e584e43;
        final ServerSocket adb = new ServerSocket(5555, 1, InetAddress.getLoopbackAddress());
        Thread host = new Thread(() -> {
            try (Socket s = adb.accept()) {
                InputStream in = s.getInputStream();
                in.read(new byte[64]);
                OutputStream out = s.getOutputStream();
                out.write(ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(cnxn).putInt(0).putInt(0).putInt(0).putInt(0).putInt(~cnxn).array());
                out.flush();
            } catch (Exception ignored) {
            }
        });
        host.start();
        try {
            AdbHostScanner scanner = AdbHostScanner.getInstance();
            scanner.start();
            ZeroconfDiscovery.DiscoveredDevice device = new ZeroconfDiscovery.DiscoveredDevice();
            device.address = (Inet4Address) InetAddress.getByName("127.0.0.1");
            device.name = "Desk";
            scanner.onDeviceAdded(device);
            for (int i = 0; i < 50 && ServerStore.getInstance().getServerName("adb://127.0.0.1/") == null; i++) {
                Thread.sleep(100);
            }
            scanner.stop();
            assertEquals("Desk", ServerStore.getInstance().getServerName("adb://127.0.0.1/"));
        } finally {
            adb.close();
        }
    }
}
