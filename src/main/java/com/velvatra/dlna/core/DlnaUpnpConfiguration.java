/*
 * Hands the Wi-Fi manager to the Cling Android configuration and adds no settings of its own.
 */
package com.velvatra.dlna.core;

import android.net.wifi.WifiManager;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;

/**
 * The UPnP configuration of DlnaUpnpService.
 */
public class DlnaUpnpConfiguration extends AndroidUpnpServiceConfiguration {
    public DlnaUpnpConfiguration(WifiManager wifiManager) {
        super(wifiManager);
    }
}
