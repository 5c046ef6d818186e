/*
 * Reports whether the active network is connected and whether it is Wi-Fi, and finds this device's
 * IPv4 address by walking the network interfaces. Each call queries the system services or
 * interface list afresh and keeps no state. The remaining methods are aliases or read the net disk
 * account from settings.
 */
package com.velvatra.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The network state and this device's address on the local network.
 */
public class NetworkUtil {

    /**
     * Gives null when the connectivity service is unavailable or no network is active, so callers
     * test for null.
     */
    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) FexApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // Needs both a connected state and the Wi-Fi type, so a connected mobile network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * This device's IPv4 address on the local network, or null: a Wi-Fi, hotspot or Ethernet
     * interface's first, else any other's (not loopback) that is up.
     */
    public static String getLocalIp() {
        String other = null;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                String name = nif.getName();
                // An interface whose name starts with one of these prefixes counts as local; e.g.
                // "wlan0" returns its first IPv4 address at once, while "rmnet0" can only fill
                // other.
                boolean local = name.startsWith("wlan") || name.startsWith("ap") || name.startsWith("swlan")
                        || name.startsWith("eth");
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        if (local) {
                            return address.getHostAddress();
                        }
                        // Only the first non-local address is kept, so later interfaces do not
                        // replace it.
                        if (other == null) {
                            other = address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // When the walk fails partway, the non-local address found so far, or null, is
            // returned.
            return other;
        }
        return other;
    }

    public static String getLocalIpAddress() {
        return getLocalIp();
    }

    public static String getHostAddress() {
        return getLocalIp();
    }

    /** The net disk account that uploads go to. */
    public static String getCurrentAccount() {
        return AppSettings.getInstance().getNetdiskAccount();
    }
}
