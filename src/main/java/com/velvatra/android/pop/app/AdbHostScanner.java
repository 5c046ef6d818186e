package com.velvatra.android.pop.app;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.impl.adb.AdbUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Probes devices discovered via Zeroconf for an open ADB port
 */
public class AdbHostScanner implements ZeroconfDiscovery.DeviceListener {
	private static final String TAG = "f";
	
	private ArrayList<ZeroconfDiscovery.DiscoveredDevice> pendingDevices = new ArrayList<>();
	private boolean running = false;
	private ExecutorService executor;
	private static AdbHostScanner instance;
	
	private AdbHostScanner() {
		
	}
	
	public static AdbHostScanner getInstance() {
		if (instance == null) {
			instance = new AdbHostScanner();
		}
		return instance;
	}

	/**
	 * Calling this while already running does nothing. stop() shuts the pool down, so each start
	 * needs a new pool, with at most three probes at a time.
	 */
	public synchronized void start() {
		if (running) return;
		executor = Executors.newFixedThreadPool(3);
		pendingDevices.clear();
		running = true;

		// Outside wifi mode the network receiver does not start discovery, so it is started here
		// and stopped again in stop().
		if (!StringUtils.isWifiMode()) {
			ZeroconfDiscovery.getInstance().restart();
		}

		// The listener is added before the query so that answers to the query reach this scanner.
		ZeroconfDiscovery.getInstance().addListener(this);
		ZeroconfDiscovery.getInstance().queryServices();
	}

	public synchronized void stop() {
		if (running) {
			ZeroconfDiscovery.getInstance().removeListener(this);
			pendingDevices.clear();
			if (executor != null)
				executor.shutdownNow();
			running = false;
			if (!StringUtils.isWifiMode()) {
				ZeroconfDiscovery.getInstance().stop();
			}
		}
	}
	
	@Override
	public void onDeviceAdded(ZeroconfDiscovery.DiscoveredDevice device) {
		// contains() uses DiscoveredDevice.equals, which compares host addresses only, so each
		// host is probed at most once per run.
		if (running && !pendingDevices.contains(device)) {
			// ignore our own address
			if (NetworkUtil.getLocalIp() != null &&
					NetworkUtil.getLocalIp().equals(device.address.getHostAddress()))
				return;
			pendingDevices.add(device);
			executor.execute(new AdbProbeTask(device));
		}
	}

	@Override
	public void onDeviceRemoved(ZeroconfDiscovery.DiscoveredDevice device) {
		if (running) {
			// This only forgets the device. A probe that is already queued still runs.
			pendingDevices.remove(device);
		}
	}
	
	public class AdbProbeTask implements Runnable {
		private ZeroconfDiscovery.DiscoveredDevice device = null;

		public AdbProbeTask(ZeroconfDiscovery.DiscoveredDevice device) {
			this.device = device;
		}
		
		@Override
		public void run() {
			if (AdbUtil.isAdbPortOpen(device.address.getHostAddress(), AdbUtil.DEFAULT_PORT)) {
				String uri = "adb://" + device.address.getHostAddress() + "/";
				AppSettings.getInstance().addDevice(uri, device.name, false);
			}
		}
	}
}
