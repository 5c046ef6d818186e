/*
 * Publishes one service by multicast DNS on the device's local IP and reports services of browsed
 * types to a single listener. register must run first: it acquires the Wi-Fi multicast lock and
 * creates the JmDNS instance that browse uses. unregister undoes both. Found services are resolved
 * before they are reported, and only those with an IPv4 address reach the listener as added.
 */
package com.velvatra.android.pop.zeroconf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.velvatra.android.util.NetworkUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Announces this device's service on the local network by multicast DNS (jmdns) and browses for
 * the services of others, holding Wi-Fi's multicast lock meanwhile.
 */
public class ZeroconfRegistrar {

    public static final String SERVICE_TYPE = "_filesharing._tcp.local.";

    private final Context context;
    /** Seconds a browse waits for answers before it reports what it has. */
    private final int resolveSeconds;
    private JmDNS jmdns;
    private WifiManager.MulticastLock multicastLock;
    /**
     * Each callback checks this for null, so events that arrive before setListener are dropped.
     */
    private ZeroconfServiceListener listener;

    private final ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent event) {
            // An added event carries no address yet. Requesting its info with a timeout of
            // resolveSeconds (5 becomes 5000 ms) leads to serviceResolved once the address is
            // known.
            event.getDNS().requestServiceInfo(event.getType(), event.getName(), resolveSeconds * 1000L);
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            if (listener != null)
                listener.onServiceRemoved(new ZeroconfServiceInfo(event.getInfo()));
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            // Services resolved without an IPv4 address are not reported, since
            // ZeroconfServiceInfo keeps only IPv4.
            if (listener != null && event.getInfo().getInet4Addresses().length > 0)
                listener.onServiceAdded(new ZeroconfServiceInfo(event.getInfo()));
        }
    };

    public ZeroconfRegistrar(Context context, int resolveSeconds) {
        this.context = context.getApplicationContext();
        this.resolveSeconds = resolveSeconds;
    }

    public void register(String type, String name, int port) throws IOException {
        String ip = NetworkUtil.getLocalIp();
        // Failing here, before the lock is taken, leaves nothing to release.
        if (ip == null)
            throw new IOException("no local network address");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            // Without this lock Wi-Fi may filter out the multicast packets that mDNS depends on.
            multicastLock = wifi.createMulticastLock("zeroconf");
            multicastLock.acquire();
        }
        // Binding to the local IP ties jmdns to that interface; name is also used as the JmDNS
        // instance name.
        jmdns = JmDNS.create(InetAddress.getByName(ip), name);
        // The empty text publishes the service with no TXT properties.
        jmdns.registerService(ServiceInfo.create(type, name, port, ""));
    }

    public void setListener(ZeroconfServiceListener listener) {
        this.listener = listener;
    }

    public void browse(List<String> types, int flags) {
        // The same listener object serves every type, so events of all types reach the one
        // ZeroconfServiceListener.
        for (String type : types)
            jmdns.addServiceListener(type, serviceListener);
    }

    public void unregister() {
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            // Close failures are ignored, and jmdns is cleared either way, so a later register
            // starts fresh.
            try {
                jmdns.close();
            } catch (IOException e) {
            }
            jmdns = null;
        }
        // The isHeld check keeps a second unregister from releasing an already released lock,
        // which would throw.
        if (multicastLock != null && multicastLock.isHeld())
            multicastLock.release();
    }
}
