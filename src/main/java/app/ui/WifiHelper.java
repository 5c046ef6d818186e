package app.ui;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Connects to Wi-Fi access points and formats what the Wi-Fi dialogs show of them.
 */
public class WifiHelper {

    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Adds the network and switches to it; false when the system refuses it. */
    public boolean connect(WifiConfiguration config) {
        int id = wifiManager.addNetwork(config);
        return id != -1 && wifiManager.enableNetwork(id, true);
    }

    /** The name without the quotes Android puts around it. */
    public static String formatSsid(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** An access point seen in a scan; security 0 open, 1 WEP, 2 PSK, 3 EAP. */
    public static class AccessPoint {
        private final String ssid;
        private final int security;
        private final int signalLevel;
        private NetworkInfo.DetailedState state;
        private WifiInfo info;

        public AccessPoint(ScanResult result) {
            ssid = result.SSID;
            String caps = result.capabilities == null ? "" : result.capabilities;
            security = caps.contains("WEP") ? 1 : caps.contains("PSK") ? 2 : caps.contains("EAP") ? 3 : 0;
            signalLevel = WifiManager.calculateSignalLevel(result.level, 4);
        }

        public AccessPoint(String ssid, int security, int signalLevel) {
            this.ssid = ssid;
            this.security = security;
            this.signalLevel = signalLevel;
        }

        /** The SSID in the quotes a WifiConfiguration takes. */
        public static String quoteSsid(String ssid) {
            return "\"" + ssid + "\"";
        }

        public String getSsid() {
            return ssid;
        }

        public int getSecurity() {
            return security;
        }

        public int getSignalLevel() {
            return signalLevel;
        }

        public NetworkInfo.DetailedState getState() {
            return state;
        }

        public WifiInfo getInfo() {
            return info;
        }

        public void setConnection(WifiInfo info, NetworkInfo.DetailedState state) {
            this.info = info;
            this.state = state;
        }
    }

    /** Words for a connection state. */
    public static class WifiStatusFormatter {
        public static String format(Context context, NetworkInfo.DetailedState state) {
            String name = state.name().toLowerCase().replace('_', ' ');
            return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
    }
}
