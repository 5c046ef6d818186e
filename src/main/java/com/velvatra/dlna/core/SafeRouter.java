/*
 * Router that prints failures from the underlying router and turns most of them into neutral
 * results: a datagram send is dropped, a stream send returns null, and enable or disable returns
 * false. The lock methods instead rethrow, so a caller never continues without the lock.
 */
package com.velvatra.dlna.core;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import java.util.concurrent.locks.Lock;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;

/**
 * 捕获底层路由抛出的所有异常
 */
public class SafeRouter extends AndroidWifiSwitchableRouter {
	public SafeRouter(UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory, WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		super(configuration, protocolFactory, wifiManager, connectivityManager);
	}
	
	/**
	 * Lock failures are printed and then rethrown, so this returns normally only when the
	 * lock was acquired.
	 */
	@Override
	protected void lock(Lock lock) {
		try {
			super.lock(lock);
		} catch (Throwable e) {
			e.printStackTrace();
			throw asUnchecked(e);
		}
	}

	/**
	 * Returns runtime exceptions unchanged and throws errors directly; a checked exception is
	 * wrapped, so an InterruptedException becomes a RuntimeException with it as the cause.
	 */
	private static RuntimeException asUnchecked(Throwable e) {
		if (e instanceof RuntimeException) {
			return (RuntimeException) e;
		}
		if (e instanceof Error) {
			throw (Error) e;
		}
		return new RuntimeException(e);
	}
	
	@Override
	protected void lock(Lock lock, int seconds) {
		try {
			super.lock(lock, seconds);
		} catch (Throwable e) {
			e.printStackTrace();
			throw asUnchecked(e);
		}
	}
	
	@Override
	public void send(OutgoingDatagramMessage outgoingDatagramMessage) {
		try {
			super.send(outgoingDatagramMessage);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public StreamResponseMessage send(StreamRequestMessage streamRequestMessage) {
		try {
			// Callers must handle null, which covers both a failed send and any null the base
			// router returns.
			return super.send(streamRequestMessage);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public boolean enable() {
		try {
			// false covers both a failed enable and one that threw.
			return super.enable();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean disable() {
		try {
			return super.disable();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
}
