/*
 * Shows the DLNA devices found on the network as a grid, under a header with the Wi-Fi name, the
 * local device name and a scan action. A bar for picking a file to cast appears only while the
 * current DlnaManager device is playing. initViews builds the views in a fixed order, then starts
 * a DeviceListRefresher. Its listener callbacks add, update or remove devices in deviceAdapter
 * while holding a lock on that adapter, and then notify the WrapperAdapter that draws the header
 * above the devices. The scan action and the refresh-end callback share the same lock, and
 * onRelease stops the refresher.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.dlna.DlnaManager;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.velvatra.android.ui.dlna.dialog.HomeDeviceDetailDialog;
import com.velvatra.android.ui.view.WrapperAdapter;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.util.TypedMap;

import app.ui.BrowserConfig;
import app.ui.DeviceListRefresher;
import app.ui.DlnaController;
import app.ui.DlnaDevice;
import app.ui.DlnaDeviceAdapter;
import app.ui.DlnaSettings;

import java.text.MessageFormat;

public class CastDevicePage extends ActivityTabs {

	private RecyclerView deviceGrid;
	/**
	 * Holds the device list and also serves as the lock for every change to it, whether it comes
	 * from a scan click or from a discovery callback.
	 */
	private DlnaDeviceAdapter deviceAdapter;
	private Button selectButton;
	private TextView wifiNameText;
	private TextView localNameText;
	/**
	 * Wraps deviceAdapter so that topView shows as a header above the device items; all change
	 * notifications go through this wrapper.
	 */
	private WrapperAdapter wrapperAdapter;
	private View topView;
	private DeviceListRefresher discovery;
	private DeviceListRefresher.RefreshListener discoveryListener;
	private View progressBar;
	private TextView playingOnText;
	private RelativeLayout selectFileLayout;
	
	public CastDevicePage(Activity c, BrowserConfig config, FileViewCallback callback) {
		super(c, config, callback);
	}

	@Override
	protected void initViews() {
		// The grid has to exist before initAdapter gives it a layout manager and an adapter.
		deviceGrid = (RecyclerView) findView(R.id.device_grid_view);
		
		findProgressBar();
		// This must run before initAdapter, which adds topView as the grid's header; reversed, a
		// null header would be added.
		setupTopView();
		setupButtons();
		
		// This runs after setupButtons because selectFileLayout is assigned there; any earlier and
		// the null check turns it into a no-op.
		hideSelectFile();
		initEmptyView();
		initAdapter();
		// Discovery starts last, so its callbacks find the adapter, the wrapper and emptyView
		// already built.
		setupDiscovery();
	}
	
	private void findProgressBar() {
		progressBar = findView(R.id.device_progressBar);
	}
	
	private void setupTopView() {
		topView = View.inflate(context, R.layout.device_gridview_wrapper_top_view, null);
		wifiNameText = (TextView) topView.findViewById(R.id.device_wifi_name);
		localNameText = (TextView) topView.findViewById(R.id.local_device_name);

		updateWifiName();

		// The label string and the local device name are joined directly, with no separator added.
		localNameText.setText(context.getString(R.string.home_local_device_name)
				+ DlnaManager.getInstance().getLocalDeviceName());
		
		TextView scanButton = (TextView)topView.findViewById(R.id.scan_action);
		
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// With no adapter yet, the click only logs the event; otherwise it shows progress,
            	// empties the list and asks for a forced refresh.
            	if (deviceAdapter != null) {
            		showScanProgress();
            		hideEmptyState();
            		hideSelectFile();
            		// This is the same lock that onDeviceAdded, onDeviceRemoved and onRefreshEnd
            		// take, so the list cannot be cleared in the middle of a listener update.
            		synchronized (deviceAdapter) {
            			deviceAdapter.getDevices().clear();
            			wrapperAdapter.notifyDataSetChanged();
            			if (discovery != null) {
            				discovery.refreshDevices(true);
            			}
            		}
            	}
            	StatisticsManager.getInstance().logEvent("cast_page_scan");
            }
        });
	}
	
	private void setupButtons() {
		selectButton = (Button) findView(R.id.select_device_action);
		
		selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens file selection for the device DlnaManager holds as current; the click does
            	// nothing when there is no current device.
            	DlnaDevice device = DlnaManager.getInstance().getCurrentDevice();
        		if (device != null) {
        			DlnaDeviceFileSelectActivity.start(context, device);
        		}
            }
        });
		
		playingOnText = (TextView) findView(R.id.device_playing_on);
		
		selectFileLayout = (RelativeLayout) findView(R.id.device_select_file);
	}
	
	@Override
	protected void initEmptyView() {
		emptyView = View.inflate(context, R.layout.mtd_content_empty_view_layout,
				null);
		emptyImage = (ImageView) emptyView.findViewById(R.id.content_empty_iv);
		emptyImage.setImageResource(R.drawable.none_device);

		emptyText = (TextView) emptyView.findViewById(R.id.content_empty_tv);

		emptyText.setText(R.string.cast_no_device);
	}

	@Override
	protected void initAdapter() {
		layoutManager = createLayoutManager();
		deviceGrid.setLayoutManager(layoutManager);

		deviceAdapter = new DlnaDeviceAdapter(context, 1);
		deviceAdapter.setOnItemClickListener(new DlnaDeviceAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos) {
				// Taps that StringUtils counts as too fast are dropped, so a double tap opens one
				// dialog.
				boolean isFast = StringUtils.isFastClick();
				if (isFast) {
					return;
				}
				
				if (deviceAdapter != null) {
					DlnaDevice device = deviceAdapter.getDevice(pos);
					// Positions for which the adapter returns no device are ignored.
					if (device == null) {
						return;
					}
					showDeviceDialog(device);
				}
			}
		});

		// Positions given to the wrapped notify methods are the device adapter's own positions.
		wrapperAdapter = new WrapperAdapter<>(deviceAdapter);
		wrapperAdapter.addHeaderView(topView);

		deviceGrid.setAdapter(wrapperAdapter);

		wrapperAdapter.notifyDataSetChanged();
	}

	private void setupDiscovery() {
		discoveryListener = new DeviceListRefresher.RefreshListener() {
			
			@Override
			public void onDeviceUpdated(DlnaDevice device) {
				// New devices and already known devices both arrive here; onDeviceAdded tells
				// apart a change from an insertion.
				CastDevicePage.this.onDeviceAdded(device);
				hideEmptyState();
			}
			
			@Override
			public void onDeviceRemoved(DlnaDevice device) {
				// The listener's inherited handling runs first, then the page removes the device
				// from its grid.
				super.onDeviceRemoved(device);
				CastDevicePage.this.onDeviceRemoved(device);
			}
			
			@Override
			public void onRefreshStart() {
				showScanProgress();
				hideSelectFile();
				hideEmptyState();
			}
			
			@Override
			public void onRefreshEnd() {
				hideScanProgress();
				// 扫描设备无结果
				if (deviceAdapter != null) {
					synchronized (deviceAdapter) {
						// This counts only deviceAdapter's items, so the header never keeps the
						// empty state hidden.
						if (deviceAdapter.getItemCount() == 0) {
							//show no Device
							showEmptyState();
						} else {
							hideEmptyState();
						}
					}
				}
				
			}
		};
		
		// The search needs the DLNA engine, and a cast from this page the stream server.
		DlnaController.getInstance().init(context);
		// The listener has to be built before the refresher that reports to it; refresh() then
		// starts the search.
		discovery = new DeviceListRefresher(discoveryListener );
		
		//Start search!
		discovery.refresh();
	}
	
	private void showDeviceDialog(DlnaDevice device) {
		if (device != null) {
			new HomeDeviceDetailDialog(context, device).show();
		}
	}
	
	private void onDeviceAdded(DlnaDevice device) {
		if (deviceAdapter != null) {
			synchronized (deviceAdapter) {
				// The position is read before the update so it can be compared with where
				// updateDevice puts the device.
				int existedPosition = deviceAdapter.positionOf(device);
				int newPosition = deviceAdapter.updateDevice(device, false);
				// If updateDevice returns -1, no notification is sent.
				if (newPosition != -1) {
					// The same position means the row changed in place, for example a device at 2
					// that stays at 2. A different one is reported as an insertion at the new
					// position, for example 3.
					if (existedPosition == newPosition){
						wrapperAdapter.notifyWrappedItemChanged(newPosition);
					} else {
						wrapperAdapter.notifyWrappedItemInserted(newPosition);
					}
				}
			}
		}
		
		// The Wi-Fi label is refreshed each time a device is reported.
		updateWifiName();
		
		// This shows or hides the select-file bar in case the updated device is the current one.
		onDeviceSelected(device);
	}
	
	private void onDeviceSelected(DlnaDevice device) {
		DlnaDevice current = DlnaManager.getInstance().getCurrentDevice();
		// The method acts only on the device DlnaManager holds as current: if it is playing, the
		// bar shows its name; if not, the bar is hidden.
		if (device == null || current == null) return;
		if (device.equals(current)) {
			if (device.isPlaying()) {
				showPlayingOn(device);
			} else {
				hideSelectFile();
			}
		}
	}
	
	private void showPlayingOn(DlnaDevice device) {
		showSelectFile();
		
		if (playingOnText != null) {
			// The format gets the device name as its only argument.
			playingOnText.setText(MessageFormat.format(context.getString(R.string.cast_device_playng), device.getName()));
		}
	}
	
	private void onDeviceRemoved(DlnaDevice device) {
		if (deviceAdapter != null) {
			synchronized (deviceAdapter) {
				// removeDevice returns the removed row's position, or -1 when the device was not
				// listed, in which case no notification is sent.
				int position = deviceAdapter.removeDevice(device, false);
				if (position != -1) {
					wrapperAdapter.notifyWrappedItemRemoved(position);
				}
			}
		}
		
		// If the removed device was the current one, the bar follows its playing state.
		onDeviceSelected(device);
	}
	
	@Override
	protected void showFiles(com.velvatra.fs.FileEntry2 file,
			TypedMap params) {
		// Nothing is loaded for the file here; the page only records that it was shown.
		StatisticsManager.getInstance().logEvent("cast_page_show");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.device_gridview_wrapper_layout;
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
		// Stops the refresher set up in setupDiscovery; the listener stays attached to it.
		if (discovery != null) {
			discovery.release();
		}
	}

	@Override
	protected void onDataLoaded() {

	}

	@Override
	public void onPauseShow() {
		super.onPauseShow();
	}

	private void showScanProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideScanProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void showEmptyState() {
		// Both empty-state methods act through wrapperAdapter, so they require initAdapter to have
		// run.
		wrapperAdapter.showEmptyView(emptyView, true);
	}

	@Override
	protected void hideEmptyState() {
		wrapperAdapter.hideEmptyView(emptyView);
	}
	
	private void showSelectFile() {
		if (selectFileLayout != null) {
			selectFileLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideSelectFile() {
		if (selectFileLayout != null) {
			selectFileLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setMode(int mode) {
	}

	@Override
	public void onResumeShow() {
		super.onResumeShow();
		// On return to the page, the bar and the Wi-Fi label are brought in line with the current
		// device and network.
		onDeviceSelected(DlnaManager.getInstance().getCurrentDevice());
		updateWifiName();
	}
	
	private void updateWifiName() {
		if (wifiNameText != null) {
			String wifiName = DlnaSettings.getWifiName();
			// The label string and DlnaSettings' Wi-Fi name are joined directly.
			wifiNameText.setText(context.getString(R.string.home_device_detail_wifi_dialog) + wifiName);
		}
	}

	@Override
	public String getFinderPath() {
		// A fixed path for this page; it does not depend on any file.
		return "dlna_device://";
	}
}
