/*
 * Publishes this device over zeroconf and reports other devices found on the network to listeners.
 * One lazily created instance registers a connectivity receiver when it is built. That receiver
 * starts and stops both the zeroconf registration and the FTP server as the network changes. The
 * registrar field is guarded by lock, and unregistering happens on a thread of its own. Browse
 * results arrive through the ZeroconfServiceListener callbacks and become DiscoveredDevice
 * objects, which go out to a separately synchronized listener list.
 */
package com.velvatra.android.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velvatra.android.ftp.FtpServer;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.zeroconf.ZeroconfRegistrar;
import com.velvatra.android.pop.zeroconf.ZeroconfServiceInfo;
import com.velvatra.android.pop.zeroconf.ZeroconfServiceListener;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.android.util.StringUtils;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.Map;

/**
 * Zeroconf device discovery 
 */
public class ZeroconfDiscovery implements ZeroconfServiceListener {
	private static final String logTag = "g";
	private static ZeroconfDiscovery instance;
	
	/**
	 * Non-null only while a registration is live. Every read and write of it happens under lock.
	 */
	private ZeroconfRegistrar zeroconfService = null;
	
	/**
	 * Read when startService runs, so a change takes effect only at the next start.
	 */
	public static int port = 42136;
	public static String deviceName = "ESDevice";

	
	private Object lock = new Object();
	private ArrayList<DeviceListener> listeners = new ArrayList<>();
	
	private ZeroconfDiscovery() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Building the singleton is what starts network watching, while the registration itself
		// waits for restart or a Wi-Fi connect event.
		FexApplication.getInstance().registerReceiver(networkReceiver, filter);
	}
	
	public static ZeroconfDiscovery getInstance() {
		if (instance == null) {
			instance = new ZeroconfDiscovery();
		}
		return instance;
	}
	
	/**
	 * Does nothing when zeroconf is turned off, so no receiver is registered and no instance
	 * exists.
	 */
	public static void initIfEnabled() {
		if (FexApplication.getInstance().isZeroconfEnabled()) {
			ZeroconfDiscovery.getInstance();
		}
	}
	
	public void addListener(DeviceListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(DeviceListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Stops and starts synchronously under one lock. The old registrar's unregister thread blocks
	 * on the same lock, so it runs only after this new registration is in place.
	 */
	public void restart(){
		synchronized (lock) {
			if (zeroconfService != null) {
				stopService();
				zeroconfService = null;
			}
			startService();
		}
	}
	
	public void stop() {
		stopService();
	}

	/**
	 * Zeroconf registration
	 */
	private void startService() {
		// Callers hold lock, so a failed start cannot race another start. On any exception a
		// partly built registrar is unregistered and the field is left null.
		try {
			zeroconfService = new ZeroconfRegistrar(FexApplication.getInstance(), 2);
			zeroconfService.register(ZeroconfRegistrar.SERVICE_TYPE, deviceName, port);
			zeroconfService.setListener(this);
		} catch (Exception e) {
			if (zeroconfService != null) {
				zeroconfService.unregister();
				zeroconfService = null;
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Stopping happens on the caller's thread, and the new start runs on a worker. The null check
	 * inside the worker skips the start if another path has already registered meanwhile, so
	 * repeated connect events do not register twice.
	 */
	private void restartServiceAsync() {
		synchronized (lock) {
			if (zeroconfService != null) {
				stopService();
				zeroconfService = null;
			}
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (zeroconfService != null) {
						return;
					}
					startService();
				}	
			}
		}).start();
	}
	
	private void stopService() {
		synchronized (lock) {
			if (zeroconfService == null) {
				return;
			}
			// The field is cleared at once so new starts can proceed, while the slow unregister
			// runs later on its own thread against the captured registrar.
			final ZeroconfRegistrar registrar = zeroconfService;
			zeroconfService = null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						if (registrar != null) {
							registrar.unregister();
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Does nothing unless a registration is live. It browses only the app's own service type.
	 */
	public void queryServices() {
	    synchronized (lock) {
        	if (zeroconfService != null) {
        	 	ArrayList<String> types = new ArrayList<>();
        	 	types.add(ZeroconfRegistrar.SERVICE_TYPE);
        	 	zeroconfService.browse(types, 0);
	        }
	    }
	}
	
	@Override
	public void onServiceAdded(ZeroconfServiceInfo service) {
		DiscoveredDevice device = toDevice(service);
		// A copy of the list is iterated, so listeners may be added or removed meanwhile.
		ArrayList<DeviceListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<>(listeners);
		}
		for (DeviceListener listener : copy) {
			listener.onDeviceAdded(device);
		}
	}
	
	@Override
	public void onServiceRemoved(ZeroconfServiceInfo service) {
		DiscoveredDevice device = toDevice(service);
		// Copies the listener list before notifying, as onServiceAdded does, so no listener lock
		// is held during the callbacks.
		ArrayList<DeviceListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<>(listeners);
		}
		for (DeviceListener listener : copy) {
			listener.onDeviceRemoved(device);
		}
	}
	
	private DiscoveredDevice toDevice(ZeroconfServiceInfo service) {
		DiscoveredDevice device = new DiscoveredDevice();
		device.address = service.address;
		device.txtRecords = service.getTxtRecords();
		
		// The name is cut at a dash: "Phone-1a2b" gives "Phone". A name with no dash stays whole.
		int index = service.name.indexOf("-");
		device.name = index < 0 ? service.name : service.name.substring(0, index);
		return device;
	}
	
	/**
	 * Called on whatever thread delivers the zeroconf callbacks.
	 */
	public static interface DeviceListener {
		public void onDeviceAdded(DiscoveredDevice device);
		public void onDeviceRemoved(DiscoveredDevice device);
	}
	
	public static class DiscoveredDevice {
		public Inet4Address address;
		public String name;
		private Map<String, byte[]> txtRecords;
		
		/**
		 * Two devices are equal when their host address strings match, whatever their name or TXT
		 * records. A null address on either side throws.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof DiscoveredDevice)) {
				return false;
			}
			
			DiscoveredDevice other = (DiscoveredDevice) obj;
			if (!address.getHostAddress().equals(other.address.getHostAddress())) {
				return false ;
			}
			
			return true;
		}
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// A broadcast without network info is ignored entirely.
			if (networkInfo == null) {
				return;
			}
			
			// Losing connectivity stops the zeroconf registration and, if it exists, the FTP
			// server.
			if (noConnectivity || networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
				stopService();
				if (FtpServer.getInstance() != null) {
					FtpServer.getInstance().stopServer();
				}
				return;
			}

			// Wifi connected, do restart
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = null;
				WifiInfo wifiInfo = null;
				
				try {
					wifiManager = (WifiManager) context.getSystemService(
							Context.WIFI_SERVICE);
					wifiInfo = wifiManager.getConnectionInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// If Wi-Fi details cannot be read, it is treated like a disconnect, and both
				// services are stopped.
				if (wifiManager == null || wifiInfo == null) {
					stopService();
					if (FtpServer.getInstance() != null) {
						FtpServer.getInstance().stopServer();
					}
					return;
				}

				// Needs both an SSID and a local IP. Zeroconf restarts only in Wi-Fi mode, while
				// an existing FTP server is started either way.
				if (wifiInfo.getSSID() != null &&
						NetworkUtil.getLocalIp() != null) {
					if (StringUtils.isWifiMode()) {
						restartServiceAsync();
					}
					if (FtpServer.getInstance() != null) {
						FtpServer.getInstance().start(FexApplication.getInstance());
					}
				}
			}
		}
	};
}
