/*
 * Process-wide singleton that binds DlnaUpnpService, tracks the binding in an integer state and
 * forwards connection events to registered ServiceConnectionCallbacks. init must run before
 * startEngine, which otherwise throws. Once the service connects, its registry feeds the shared
 * DeviceRegistry, which backs getRemoteDevices and the device listeners, and refresh and
 * resetDevices start new searches. Until the service has connected, execute and refresh do nothing
 * and getDevice returns null.
 */
package com.velvatra.dlna.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.ui.DeviceEventListener;
import app.ui.DeviceRegistry;
import app.ui.DlnaDevice;
import app.ui.DlnaLog;
import app.ui.DlnaSettings;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.Registry;

public class DlnaManager {
	private static volatile DlnaManager instance;

	private Context context;

	/**
	 * 0: initialized
	 * 1: binding service
	 * 2: service connected
	 * 
	 * -1: not initialized or disconnected
	 */
	private int state = -1;

	private final DeviceRegistry listeners = new DeviceRegistry();
	private final List<ServiceConnectionCallback> callbacks = new CopyOnWriteArrayList<ServiceConnectionCallback>();

	private AndroidUpnpService upnpService;
	private ConnectivityReceiver receiver;
	private Registry registry;
	/**
	 * On connect, the service is stored and state is set to 2 before the callbacks run. The
	 * registry listener is attached only after the loop, so an exception from one callback skips
	 * the remaining callbacks and the listener.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			DlnaLog.debug("DLNA onServiceConnected");

			try {
				upnpService = (AndroidUpnpService) service;
				state = 2;
				
				for (Iterator<ServiceConnectionCallback> iterator = callbacks.iterator(); iterator.hasNext();) {
					ServiceConnectionCallback serviceConnectionCallback = iterator.next();
					serviceConnectionCallback.onServiceConnected(className, service);
				}

				registerRegistryListener();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			DlnaLog.debug("DLNA onServiceDisconnected");
			// Only the state changes here; upnpService and registry keep their old references.
			state = -1;
			for (Iterator<ServiceConnectionCallback> iterator = callbacks.iterator(); iterator.hasNext();) {
				ServiceConnectionCallback serviceConnectionCallback = iterator.next();
				serviceConnectionCallback.onServiceDisconnected(className);
			}
		}
	};

	/**
	 * 单例模式
	 */
	public static DlnaManager getInstance() {
		if (instance == null) {
			synchronized (DlnaManager.class) {
				if (instance == null) {
					instance = new DlnaManager();
				}
			}
		}
		return instance;
	}

	private DlnaManager() {
	}

	public void init(Context context) {
		// Also runs after a disconnect has reset state to -1, moving state back to 0 so
		// startEngine can bind again.
		if (state == -1 || this.context == null) {
			state = 0;
			this.context = context.getApplicationContext();
			DlnaSettings.update(this.context, true);
		}
	}

	public void startEngine() {
		synchronized (this) {
			DlnaLog.debug("DLNA : startEngine");

			if (context == null || state == -1) {
				throw new IllegalArgumentException("please init first!!");
			}

			// start engine
			if ((upnpService == null || state != 2) && state != 1) {
				// Binds and registers a ConnectivityReceiver once; later calls made before the
				// service connects find state 1 and skip this.
				state = 1; // is initializing
				Intent serviceIntent = new Intent(context, DlnaUpnpService.class);
				context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
				receiver = ConnectivityReceiver.register(context);
			}

			// call initialized
			if (state == 2) {
				// When the service is already connected, no new onServiceConnected will arrive, so
				// callbacks are told here; a callback can therefore get onConnected more than
				// once.
				for (ServiceConnectionCallback callback : callbacks) {
					callback.onConnected();
				}
			}
		}
	}

	public AndroidUpnpService getUpnpService() {
		return upnpService;
	}

	private void registerRegistryListener() {
		registry = upnpService.getRegistry();
		registry.addListener(this.listeners);
		// Seeds the devices the registry found before the listener was added, then searches
		// without clearing.
		listeners.addDevices(registry.getRemoteDevices());
		refresh(false);
	}

	public void addListener(DeviceEventListener deviceEventListener) {
		listeners.addListener(deviceEventListener);
	}
	public void removeListener(DeviceEventListener deviceEventListener) {
		listeners.removeListener(deviceEventListener);
	}

	public void addCallback(ServiceConnectionCallback callback) {
		// Duplicates are judged by equals, so adding the same callback twice keeps one entry and
		// notifies it once.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void refresh(boolean isReset) {
		// With isReset, every remote device is removed from the registry first. The search runs
		// only when the service is bound and DlnaSettings reports a network, and 2 is the MX wait
		// in seconds.
		if (isReset && upnpService != null) {
			upnpService.getRegistry().removeAllRemoteDevices();
		}
		if (upnpService != null && DlnaSettings.isNetworkAvailable()) {
			upnpService.getControlPoint().search(2);
		}
	}

	public void resetDevices() {
		refresh(true);
	}

	public List<DlnaDevice> getRemoteDevices() {
		return this.listeners.getDevices();
	}

	public String getLocalAddress() {
		try {
			if (upnpService != null && upnpService.get() != null) {
				// Uses the first bind address; an empty array or any other failure is printed, and
				// the DlnaSettings address is returned instead.
				return upnpService.get().getConfiguration().createNetworkAddressFactory().getBindAddresses()[0] .getHostAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DlnaSettings.getLocalAddress();
	}

	public String getDeviceName() {
		return DlnaSettings.getDeviceName();
	}

	public void execute(ActionCallback actionCallback) {
		if(upnpService!= null){
			upnpService.getControlPoint().execute(actionCallback);
		}
	}
	
	public void addDevice(DlnaDevice dlnaDevice) {
		if(null != listeners){
			listeners.addDevice(dlnaDevice);
		}
	}

	public Device getDevice(String gUDN) {
		// Returns null before the service has connected, because registry is set only in
		// registerRegistryListener.
		if (gUDN != null && registry != null)
			return registry.getDevice(UDN.valueOf(gUDN), true);
		else
			return null;
	}
}
