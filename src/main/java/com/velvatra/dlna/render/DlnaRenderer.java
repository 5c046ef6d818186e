/*
 * Singleton that publishes this app as a UPnP MediaRenderer with ConnectionManager, AVTransport
 * and RenderingControl services once DlnaManager's service connects. init registers the renderer
 * as a connection callback and starts the engine. onConnected builds the services, players and
 * device, adds the device to the registry and starts a thread that fires LastChange events every
 * second. Both LastChange objects are shared between the service implementations and the players,
 * which is how player state reaches subscribers.
 */
package com.velvatra.dlna.render;

import android.content.Context;
import android.content.res.Resources;

import com.velvatra.dlna.core.DlnaManager;
import com.velvatra.dlna.core.ServiceConnectionCallback;
import com.velvatra.dlna.render.player.MediaPlayers;
import com.velvatra.dlna.render.player.PlayerItem;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.DlnaLog;
import app.ui.DlnaSettings;

import org.jupnp.internal.compat.java.beans.PropertyChangeEvent;
import org.jupnp.internal.compat.java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.teleal.cling.UpnpService;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.binding.LocalServiceBinder;
import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.ServiceManager;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.teleal.cling.support.lastchange.LastChange;
import org.teleal.cling.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

/**
 * @ClassName: DlnaRenderer.java
 * @Description: Dlna渲染实现类
 */
public class DlnaRenderer extends ServiceConnectionCallback implements PropertyChangeListener {
	/**
	 * ConnectionManager
	 */
	private LocalService connectionManagerService;

	/**
	 * AVTransport
	 */
	private LocalService avTransportService;
	private ServiceManager<AvTransportService> avTransportServiceManager;

	/**
	 * RenderingControl
	 */
	private LocalService renderingControlService;
	private ServiceManager<RenderingControlService> renderingControlServiceManager;

	private LastChange avTransportLastChange;
	private LastChange renderingControlLastChange;

	// DEVICE
	private LocalDevice localDevice;
	private ServiceManager<RendererConnectionManager> connectionManagerServiceManager;
	private LocalServiceBinder serviceBinder;
	/**
	 * startRefreshThread flags any previous thread to stop before replacing this one.
	 */
	private LastChangeThread refreshThread = null;

	protected MediaPlayers players;
	private UpnpService upnpService;
	/**
	 * Set once startRenderer succeeds; later calls then return 1 without rebuilding anything.
	 */
	private boolean started = false;
	private Context context;

	private static volatile DlnaRenderer instance;

	/**
	 * 单例模式
	 */
	public static DlnaRenderer getInstance() {
		if (instance == null) {
			synchronized (DlnaRenderer.class) {
				if (instance == null) {
					instance = new DlnaRenderer();
				}
			}
		}
		return instance;
	}

	private DlnaRenderer() {
		// Names the default SAX driver class for the whole JVM; it is set before the LastChange
		// parsers below are created.
		System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
		avTransportLastChange = new LastChange(new AVTransportLastChangeParser());
		renderingControlLastChange = new LastChange(new RenderingControlLastChangeParser());
	}

	/**
	 * 初始化dlna渲染器并启动引擎
	 * @param context
	 */
	public void init(Context context) {
		// Keeps the application context, so the singleton does not hold a shorter-lived one.
		this.context = context.getApplicationContext();
		DlnaManager.getInstance().init(this.context); // init DlnaManager first
		DlnaManager.getInstance().addCallback(this);
		// If the service is already connected, startEngine calls onConnected at once; otherwise
		// onConnected arrives later through onServiceConnected.
		DlnaManager.getInstance().startEngine();
	}

	public void onConnected() {
		startRenderer();
	}

	@SuppressWarnings("rawtypes")
	private void createServices() {
		// The binder is reused across calls, while the services are rebuilt whenever any one of
		// the three is missing.
		if (this.serviceBinder == null)
			this.serviceBinder = new AnnotationLocalServiceBinder();

		// ConnectionManager
		this.connectionManagerService = this.serviceBinder.read(RendererConnectionManager.class);
		this.connectionManagerServiceManager = new DefaultServiceManager(
				this.connectionManagerService) {
			protected Object createServiceInstance() {
				return newConnectionManager();
			}

			protected RendererConnectionManager newConnectionManager() {
				return new RendererConnectionManager();
			}
		};
		this.connectionManagerService
				.setManager(this.connectionManagerServiceManager);

		// AVTransport
		this.avTransportService = serviceBinder.read(AvTransportService.class);
		avTransportServiceManager = new DefaultServiceManager(
				this.avTransportService) {
			// players is read when the implementation is first created, not when createServices
			// runs, so startRenderer assigns players before registerPropertyListeners forces
			// creation.
			protected Object createServiceInstance() {
				return newAvTransport();
			}

			protected AvTransportService newAvTransport() {
				return new AvTransportService(avTransportLastChange, players);
			}
		};
		this.avTransportService.setManager(this.avTransportServiceManager);

		// RenderingControl
		this.renderingControlService = this.serviceBinder
				.read(RenderingControlService.class);
		this.renderingControlServiceManager = new DefaultServiceManager(
				this.renderingControlService) {
			protected Object createServiceInstance() {
				return newRenderingControl();
			}

			protected RenderingControlService newRenderingControl() {
				return new RenderingControlService(
						renderingControlLastChange, players);
			}
		};
		this.renderingControlService
				.setManager(this.renderingControlServiceManager);
	}

	private UpnpService getUpnpService() {
		AndroidUpnpService upnpService = DlnaManager.getInstance().getUpnpService();
		if (upnpService != null)
			return upnpService.get();
		return null;
	}

	/**
	 * 
	 * @return -1: error 0: not initialized 1: started
	 */
	private int startRenderer() {
		if (context == null) {
			DlnaLog.debug("please init at first !!!");
			return 0;
		}

		if (started) {
			return 1;
		}

		try {
			// Null while DlnaManager is unbound; the device is then built but not added to the
			// registry.
			if (this.upnpService == null) {
				this.upnpService = getUpnpService();
			}

			if (this.connectionManagerService == null
					|| this.avTransportService == null
					|| this.renderingControlService == null)
				createServices();

			// Players set through setPlayers before connecting are kept; otherwise a default that
			// only logs each started item is used.
			if (this.players == null)
				this.players = new MediaPlayers() {
					@Override
					public void onPlayerStart(PlayerItem playerItem) {
						DlnaLog.debug("play uri = " + playerItem.getUri() + ", metaData = " + playerItem.getMetaData());
					}
				};
			// Gives the players the same LastChange objects that are passed to the services.
			this.players.initPlayers(this.avTransportLastChange, this.renderingControlLastChange);

			LocalService[] localServices = new LocalService[3];
			localServices[0] = this.connectionManagerService;
			localServices[1] = this.avTransportService;
			localServices[2] = this.renderingControlService;

			ManufacturerDetails manufacturer = new ManufacturerDetails("Acme", "http://acme.example");
			ModelDetails model = new ModelDetails("Acme Navigator", "Acme Navigator's DLNA Render on Android","V1", "http://acme.example");

			String name = DlnaManager.getInstance().getDeviceName();
			// Both name and UDN come from DlnaSettings; the UDN becomes the device identity in the
			// registry.
			UDN udn = DlnaSettings.getUdn();
			LocalDevice localDevice = new LocalDevice(new DeviceIdentity(udn),
					new UDADeviceType("MediaRenderer", 1), new DeviceDetails(name, manufacturer, model), createDeviceIcon(), localServices);

			this.localDevice = localDevice;

			if (this.upnpService != null)
				this.upnpService.getRegistry().addDevice(localDevice);

			registerPropertyListeners();
			startRefreshThread();

			// An exception anywhere above returns -1 with started still false, so a later
			// onConnected retries from the beginning.
			started = true;
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns null without a context or when the asset is missing. The stream is read by Icon and
	 * closed here. The icon is declared 48x48 with depth 8 whatever the file holds.
	 */
	private Icon createDeviceIcon() {
		InputStream inputStream = null;
		try {
			if (context != null) {
				inputStream = context.getAssets().open("device_icon.png");
				return new Icon("image/png", 48, 48, 8, URI.create("device_icon.png"), inputStream);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			SizeFormatter.closeQuietly(inputStream);
		}
		return null;
	}

	public void propertyChange(final PropertyChangeEvent event) {
		// Only logs each change, with the property name lowercased.
		DlnaLog.debug("###" + event.getPropertyName().toLowerCase() + " " + event.getNewValue().toString());
	}

	private void registerPropertyListeners() {
		try {
			// getImplementation creates the service instances if needed; a failure is logged
			// without its stack trace and does not stop startRenderer.
			this.avTransportServiceManager.getImplementation()
					.getPropertyChangeSupport()
					.addPropertyChangeListener(this);
			this.renderingControlServiceManager.getImplementation()
					.getPropertyChangeSupport()
					.addPropertyChangeListener(this);
		} catch (Exception e) {
			DlnaLog.error("registerPropertyListener throw exception");
		}
	}

	private void startRefreshThread() {
		// Flags any running thread before starting a new one, so after the old thread finishes its
		// current pass only one keeps firing.
		stopRefreshThread();
		this.refreshThread = new LastChangeThread();
		this.refreshThread.start();
	}

	private void stopRefreshThread() {
		if (this.refreshThread != null) {
			// The thread checks the flag only at the top of its loop, so it may fire once more and
			// exit up to about a second later.
			this.refreshThread.stopped = true;
		}
		this.refreshThread = null;
	}

	private class LastChangeThread extends Thread {
		private volatile boolean stopped = false;

		private LastChangeThread() {
		}

		public void run() {
			try {
				// Each pass fires the AVTransport and then the RenderingControl LastChange and
				// sleeps 1000 ms; any exception, including an interrupt during the sleep, ends the
				// loop for good.
				while (!this.stopped) {
					DlnaRenderer.this.avTransportServiceManager
							.getImplementation().fireLastChange();
					DlnaRenderer.this.renderingControlServiceManager
							.getImplementation().fireLastChange();
					Thread.sleep(1000L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void setPlayers(MediaPlayers mediaPlayers) {
		// Affects only service instances created afterwards, and startRenderer keeps this non-null
		// value instead of making its default.
		this.players = mediaPlayers;
	}

	@Override
	public void onDisconnected() {
		
	}
}
