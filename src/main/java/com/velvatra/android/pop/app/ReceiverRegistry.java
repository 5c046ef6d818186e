/*
 * Registers two app-wide broadcast receivers at runtime on the application object, one for package
 * add and remove events and one for Wi-Fi network state changes.
 */
package com.velvatra.android.pop.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.velvatra.android.pop.FexApplication;

public class ReceiverRegistry {
	public static void registerReceivers() {
		registerPackageReceiver();
		registerWifiReceiver();
	}
	
	@TargetApi(Build.VERSION_CODES.O)
	private static void registerPackageReceiver() {
		// The package receiver is registered only on API 26 and up; on older versions this method
		// registers nothing.
		if (Build.VERSION.SDK_INT >= 26) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// Package broadcasts carry a package: data URI, and a filter with no data scheme does
			// not match intents that have data, so this line is needed for the receiver to fire.
			filter.addDataScheme("package");
			
			Context context = FexApplication.getInstance().getApplicationContext();
			context.registerReceiver(new InstallMonitorReceiver(), filter);
		}
	}

	private static void registerWifiReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Registered on every API level, unlike the package receiver above.
		FexApplication.getInstance().registerReceiver(new WifiConnectReceiver(), filter);
	}
}
