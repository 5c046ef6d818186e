/*
 * Keeps network facts in static fields that update() refreshes: whether a connection is up, the
 * Wi-Fi name, the device's IPv4 address and a UDN stored in preferences. Readers use the getters
 * between updates and see the last values, or the defaults before the first update. Two helpers
 * build what a cast needs: DIDL-Lite metadata for an item and a URL with unsafe bytes
 * percent-encoded.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import org.teleal.cling.model.types.UDN;

/**
 * Network facts the DLNA parts read: refreshed by update() at start and on each connectivity change.
 */
public class DlnaSettings {
    /**
     * Indexed by buildMetadata's type: 0 image, 1 video, 2 audio; any other type throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] UPNP_CLASSES = {"object.item.imageItem", "object.item.videoItem", "object.item.audioItem"};

    private static boolean networkAvailable;
    private static String wifiName = "";
    private static String localAddress = "127.0.0.1";
    private static UDN udn = new UDN(UUID.randomUUID());

    /**
     * Synchronized so concurrent updates do not mix fields; force makes a new UDN object even when
     * the stored id is unchanged.
     */
    public static synchronized void update(Context context, boolean force) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        networkAvailable = info != null && info.isConnected();

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // getSSID gives the name in double quotes, which are stripped; no Wi-Fi info gives an
        // empty name.
        wifiName = ssid == null ? "" : ssid.replace("\"", "");

        String address = findLocalAddress();
        if (address != null) {
            localAddress = address;
        }

        SharedPreferences prefs = context.getSharedPreferences("dlna", Context.MODE_PRIVATE);
        String id = prefs.getString("udn", null);
        // The first run stores a fresh random id; later runs read it back, so the UDN stays the
        // same across restarts.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("udn", id).apply();
        }
        if (force || !udn.getIdentifierString().equals(id)) {
            udn = new UDN(id);
        }
    }

    /**
     * Returns the first IPv4 address of the first interface that is up and not loopback, in the
     * system's order; IPv6 addresses are passed over, and null comes back when none is found or on
     * error.
     */
    private static String findLocalAddress() {
        try {
            for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!iface.isUp() || iface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(iface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DlnaLog.error(e.toString());
        }
        return null;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static String getLocalAddress() {
        return localAddress;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getWifiName() {
        return wifiName;
    }

    public static UDN getUdn() {
        return udn;
    }

    /**
     * DIDL-Lite description of the cast item: type 0 image, 1 video, 2 audio.
     */
    public static String buildMetadata(int type, String id) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + id + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + getDeviceName() + "</dc:title>"
                + "<upnp:class>" + UPNP_CLASSES[type] + "</upnp:class>"
                + "</item></DIDL-Lite>";
    }

    /**
     * Escapes what a URL may not hold (spaces, non-ASCII letters in file names), keeping its structure.
     */
    public static String formatUrl(String url) {
        StringBuilder builder = new StringBuilder();
        // Works on UTF-8 bytes, so a non-ASCII letter becomes several escapes: é is C3 A9 and
        // gives %C3%A9.
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Printable ASCII is kept, including / : ? and %, so the URL keeps its parts and
            // existing escapes stay; a space gives %20.
            if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^' && c != '`'
                    && c != '{' && c != '|' && c != '}') {
                builder.append((char) c);
            } else {
                builder.append('%').append(String.format("%02X", c));
            }
        }
        return builder.toString();
    }
}
