/*
 * Checks that the ZeroconfDiscovery singleton, once restarted and queried, finds the service
 * published from this machine. It reports a device whose address is the local IP from NetworkUtil
 * and whose name is ZeroconfDiscovery.deviceName. The listener is added before restart so that no
 * add event is missed, and the discovery is stopped before the asserts run.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvatra.android.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ZeroconfDiscoveryTest {

    @Test
    public void browsingFindsTheServiceRegisteredOnThisMachinesAddress() throws Exception {
        // A CopyOnWriteArrayList is used because the discovery callbacks add to it while the test
        // thread reads it.
        final CopyOnWriteArrayList<ZeroconfDiscovery.DiscoveredDevice> found = new CopyOnWriteArrayList<>();
        ZeroconfDiscovery discovery = ZeroconfDiscovery.getInstance();
        discovery.addListener(new ZeroconfDiscovery.DeviceListener() {
            @Override
            public void onDeviceAdded(ZeroconfDiscovery.DiscoveredDevice device) {
                found.add(device);
            }

            @Override
            public void onDeviceRemoved(ZeroconfDiscovery.DiscoveredDevice device) {
            }
        });
        discovery.restart();
        discovery.queryServices();
        // The loop waits up to 150 × 100 ms = 15 s for the first device.
        for (int i = 0; i < 150 && found.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Stopping before the asserts means a failed assert does not leave discovery running.
        discovery.stop();

        assertTrue(!found.isEmpty());
        // Only the first reported device is checked, so it has to be this machine's own service.
        assertEquals(NetworkUtil.getLocalIp(), found.get(0).address.getHostAddress());
        assertEquals(ZeroconfDiscovery.deviceName, found.get(0).name);
    }
}
