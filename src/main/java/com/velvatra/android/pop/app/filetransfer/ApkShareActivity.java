package com.velvatra.android.pop.app.filetransfer;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.ez.R;
import com.velvatra.android.pop.app.filetransfer.server.ApkShareServer;
import com.velvatra.android.util.ClipboardUtil;
import com.velvatra.android.util.Logger;
import com.velvatra.android.ui.theme.ThemeManager;

import app.ui.BaseActivity;
import app.ui.HotspotManager;

import java.io.IOException;

/**
 * Shares the app's own package file by starting an ApkShareServer and turning on an open Wi-Fi
 * hotspot. Before the hotspot starts, it records whether a hotspot was already on and its
 * settings. If no hotspot was on, it also records whether Wi-Fi was on and its current connection.
 * onDestroy stops the server and restoreNetwork brings that recorded state back. The hotspot calls
 * go through ClipboardUtil and HotspotManager.
 */
public class ApkShareActivity extends BaseActivity implements HotspotManager.StateListener {
	private Toolbar toolbar;
	private ActionBar actionBar;
	private WifiManager wifiManager;
	public ApkShareServer server;
	public EditText ipEditText;
	private String apkPath;
	public HotspotManager hotspot;
	public WifiConfiguration hotspotConfig;
	/**
	 * Recorded only when no hotspot was on at start, otherwise it stays false.
	 */
	private boolean wifiWasEnabled;
	private WifiInfo savedWifiInfo;
	private boolean hotspotWasEnabled;
	private WifiConfiguration savedHotspotConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.apk_share);
		setTitle(getString(com.file.explorer.es.cleaner.manager.R.string.sender_share_es_title));

		toolbar = (Toolbar) findViewById(com.file.explorer.es.cleaner.manager.R.id.toolbar_top);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		ipEditText = (EditText) findViewById(com.file.explorer.es.cleaner.manager.R.id.apk_share_ip);

		// Start Server
		apkPath = getApplicationContext().getPackageResourcePath();
		// The served file is the installed package path; 8080 is passed through as given.
		server = new ApkShareServer(apkPath, 8080);
		Logger.log("", apkPath);
		try {
			server.start();
		} catch (IOException e) {
			// A failed server start is only printed; the hotspot still starts.
			e.printStackTrace();
		}
		startHotspot();

	}

	private void startHotspot() {
		hotspotWasEnabled = ClipboardUtil.isWifiApEnabled();
		savedHotspotConfig = ClipboardUtil.getWifiApConfiguration();
		// An already running hotspot is turned off so the share hotspot can replace it.
		if (hotspotWasEnabled) {
			ClipboardUtil.disableWifiAp();
		} else {
			wifiWasEnabled = wifiManager.isWifiEnabled();
			if (wifiWasEnabled)
				savedWifiInfo = wifiManager.getConnectionInfo();
		}

		// Setup hotspot
		hotspot = new HotspotManager(this, this);
		hotspot.init();
		hotspotConfig = new WifiConfiguration();
		hotspotConfig.SSID = getString(com.file.explorer.es.cleaner.manager.R.string.sender_share_ap_name);
		// No key management, so the share hotspot needs no password.
		hotspotConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		hotspot.startAp(hotspotConfig);

	}

	@Override
	protected void onDestroy() {
		server.stop();
		super.onDestroy();
		restoreNetwork();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        actionBar.setHomeAsUpIndicator(ThemeManager
										.getInstance()
										.getTintedDrawable(getHomeIndicatorIcon(),
														com.file.explorer.es.cleaner.manager.R.color.white));

    }

	private void restoreNetwork() {
		// The share hotspot is shut down before the saved Wi-Fi connection is re-enabled by its
		// network id.
		hotspot.release();
		ClipboardUtil.disableWifiAp();
		if (wifiWasEnabled) {
			wifiManager.setWifiEnabled(true);
			if (savedWifiInfo != null)
				wifiManager.enableNetwork(savedWifiInfo.getNetworkId(), true);
		}

		if (savedHotspotConfig != null) {
			// A hotspot that was on before is restarted with its saved settings; otherwise the
			// settings are only written back.
			if (hotspotWasEnabled)
				hotspot.startAp(savedHotspotConfig);
			else
				ClipboardUtil.setWifiApConfiguration(savedHotspotConfig);
		}

	}

	@Override
	public void onStateChanged(int state) {

	}
}
