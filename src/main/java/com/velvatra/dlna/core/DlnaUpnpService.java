/*
 * Android UPnP service whose onCreate builds a UPnP stack that uses a SafeRouter and a
 * DlnaControlPoint. createConfiguration supplies a DlnaUpnpConfiguration, and the UpnpServiceImpl
 * subclass calls back into createRouter and createControlPoint while it builds itself. Binding and
 * teardown are left to the base class, with logging added.
 */
package com.velvatra.dlna.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import app.ui.DlnaLog;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;

public class DlnaUpnpService extends AndroidUpnpServiceImpl {
	@Override
	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new DlnaUpnpConfiguration(wifiManager);
	}
	
	@Override
	protected AndroidWifiSwitchableRouter createRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, WifiManager wifiManager, ConnectivityManager connectivityManager) {
		// Returns null if the SafeRouter constructor throws; the caller then skips registering the
		// router's broadcast receiver.
		AndroidWifiSwitchableRouter router = null;
		try {
			router = new SafeRouter(configuration, protocolFactory, wifiManager, connectivityManager);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return router;
	}

	@Override
	public void onCreate() {
		DlnaLog.debug("DlnaUpnpService : onCreate");
		try {
			final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// Any failure while building the stack is printed, and upnpService is not given the
			// new stack.
			upnpService = new UpnpServiceImpl(createConfiguration(wifiManager)) {
				@Override
				protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
					AndroidWifiSwitchableRouter router = DlnaUpnpService.this.createRouter(getConfiguration(),
							protocolFactory, wifiManager, connectivityManager);
					
					// The router's connectivity receiver is registered only off the emulator, and
					// only when the base class reports that it listens for connectivity changes.
					if (router != null && !ModelUtil.ANDROID_EMULATOR) {
						if (isListeningForConnectivityChanges()) {
							registerReceiver(
									router.getBroadcastReceiver(),
									new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
						}
					}
					
					return router;
				}
				
				@Override
				protected ControlPoint createControlPoint(ProtocolFactory protocolFactory, Registry registry) {
					// Makes the service's control point a DlnaControlPoint, so its searches and
					// executions go through that class's printing wrappers.
					return new DlnaControlPoint(getConfiguration(), protocolFactory, registry);
				}
			};
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		DlnaLog.debug("DlnaUpnpService : onBind");
		return super.onBind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DlnaLog.debug("DlnaUpnpService : onDestroy");
	}
}
