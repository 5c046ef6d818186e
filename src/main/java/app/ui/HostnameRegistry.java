/*
 * Keeps the names peers gave, keyed by the text form of their address; both methods lock the
 * class, so threads that register and threads that read share one map.
 */
package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * The names peers told the receive server, by their address.
 */
public class HostnameRegistry {

    private static final Map<String, String> NAMES = new HashMap<String, String>();

    public static synchronized void register(byte[] address, String name) {
        try {
            // An address array of illegal length throws UnknownHostException and the name is
            // dropped; a later name for the same address replaces the earlier one.
            NAMES.put(InetAddress.getByAddress(address).getHostAddress(), name);
        } catch (UnknownHostException e) {
        }
    }

    public static synchronized String getName(String address) {
        return NAMES.get(address);
    }
}
