/*
 * Adapts ServiceConnection to two no-argument hooks, so DlnaManager can forward binder events to
 * subclasses such as DlnaRenderer without passing them names or binders.
 */
package com.velvatra.dlna.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class ServiceConnectionCallback implements ServiceConnection {
	public abstract void onConnected();
	public abstract void onDisconnected();
	
	public void onServiceConnected(ComponentName className, IBinder service) {
		onConnected();
	}

	public void onServiceDisconnected(ComponentName className) {
		onDisconnected();
	}
}
