package com.velvatra.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.velvatra.android.pop.FexApplication;

import java.lang.reflect.Method;

/**
 * The clipboard's text, and the Wi-Fi hotspot that a file transfer turns off and on again. The
 * hotspot's configuration is kept here when it is turned off, so it can be restored afterwards.
 * The hotspot calls go through WifiManager's hidden methods; where the system has none they
 * do nothing.
 */
public class ClipboardUtil {
    private static WifiConfiguration savedConfig;

    public static String getText() {
        ClipboardManager cm = (ClipboardManager) FexApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }

    /** A hotspot configuration was kept when the hotspot was turned off. */
    public static synchronized boolean hasContent() {
        return savedConfig != null;
    }

    public static synchronized WifiConfiguration getContent() {
        return savedConfig;
    }

    public static synchronized void clear() {
        savedConfig = null;
    }

    private static WifiManager wifi() {
        return (WifiManager) FexApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = WifiManager.class.getMethod(name, types);
            return m.invoke(wifi(), args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static boolean isWifiApEnabled() {
        return Boolean.TRUE.equals(call("isWifiApEnabled", new Class<?>[0]));
    }

    public static WifiConfiguration getWifiApConfiguration() {
        return (WifiConfiguration) call("getWifiApConfiguration", new Class<?>[0]);
    }

    public static boolean setWifiApConfiguration(WifiConfiguration config) {
        return Boolean.TRUE.equals(call("setWifiApConfiguration", new Class<?>[]{WifiConfiguration.class}, config));
    }

    /** Turns the hotspot on with the configuration, or off. */
    public static boolean setHotspotEnabled(WifiConfiguration config, boolean enabled) {
        return Boolean.TRUE.equals(call("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class},
                config, enabled));
    }

    /** Turns the hotspot off, keeping its configuration (see getContent). */
    public static void disableWifiAp() {
        if (isWifiApEnabled()) {
            synchronized (ClipboardUtil.class) {
                savedConfig = getWifiApConfiguration();
            }
            setHotspotEnabled(null, false);
        }
    }

    public static boolean isHotspotEnabled() {
        return isWifiApEnabled();
    }

    public static WifiConfiguration getHotspotConfig() {
        return getWifiApConfiguration();
    }

    public static void disableHotspot() {
        disableWifiAp();
    }
}
