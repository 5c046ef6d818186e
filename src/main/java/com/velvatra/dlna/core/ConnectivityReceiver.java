/*
 * Reacts to each connectivity broadcast by refreshing DlnaSettings, then clearing DlnaManager's
 * remote devices and searching again. register creates a receiver, subscribes it to connectivity
 * changes and returns it.
 */
package com.velvatra.dlna.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.ui.DlnaSettings;

public class ConnectivityReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		DlnaSettings.update(context, true);
		DlnaManager.getInstance().resetDevices();
	}

	public static ConnectivityReceiver register(Context context) {
		ConnectivityReceiver receiver = new ConnectivityReceiver();
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return receiver;
	}
}
