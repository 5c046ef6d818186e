/*
 * Copies the name, first IPv4 address, port and TXT properties out of a jmdns ServiceInfo, so
 * listeners get a plain snapshot.
 */
package com.velvatra.android.pop.zeroconf;

import java.net.Inet4Address;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.ServiceInfo;

/** A service found on the local network: its name, IPv4 address, port and TXT records. */
public class ZeroconfServiceInfo {

    public String name;
    public Inet4Address address;
    public int port;
    private final Map<String, byte[]> txtRecords = new HashMap<String, byte[]>();

    ZeroconfServiceInfo(ServiceInfo info) {
        name = info.getName();
        Inet4Address[] addresses = info.getInet4Addresses();
        // Only the first IPv4 address is kept; the field is null when the service has none.
        address = addresses.length > 0 ? addresses[0] : null;
        port = info.getPort();
        for (Enumeration<String> keys = info.getPropertyNames(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            txtRecords.put(key, info.getPropertyBytes(key));
        }
    }

    /**
     * Returns the map itself; its values are the raw property bytes as published.
     */
    public Map<String, byte[]> getTxtRecords() {
        return txtRecords;
    }
}
