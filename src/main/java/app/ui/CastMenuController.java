/*
 * Builds and shows a floating cast panel for the PopAudioPlayer with a bottom toolbar. The
 * constructor creates the panel, one OnShowListener for its show and dismiss events, and three
 * menu items. refreshMenu rebuilds the toolbar on each call, always listing disconnect and then
 * either the cast-play or local-play item depending on whether the player reports a cast
 * connection, and shows the panel. Item clicks forward to the ScanCallback from setCallback:
 * onStart for cast play and onStop for local play and disconnect, and the latter two also dismiss
 * the panel.
 */
package app.ui;

import android.view.MenuItem;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.PopAudioPlayer;
import com.velvatra.android.pop.app.ScanCallback;
import com.velvatra.chromecast.ChromeCastManager;

public class CastMenuController {

	private PopAudioPlayer player;

	/**
	 * The shared cast manager; only the disconnect item calls it.
	 */
	private ChromeCastManager castManager = ChromeCastManager.getInstance();

	private MenuItem2 connectedItem;
	private MenuItem2 localPlayItem;
	private MenuItem2 disconnectItem;

	private OnShowListener castProvider;
	private FloatingPanel mediaRouteMenu;

	/**
	 * Null until setCallback; clicks then skip the callback but still dismiss the panel where they
	 * would.
	 */
	private ScanCallback playerCallback = null;

	public CastMenuController(PopAudioPlayer player) {
		this.player = player;
		buildMenu();
	}

	private void buildMenu() {
		mediaRouteMenu = new FloatingPanel(player, true, true);
		castProvider = new OnShowListener(player, true);
		// The same OnShowListener supplies the dismiss listener, and its toolbar is the one
		// refreshMenu fills.
		mediaRouteMenu.setShowListener(castProvider);
		mediaRouteMenu.setDismissListener(castProvider.getDismissListener());
		connectedItem = new MenuItem2(player.getResources().getDrawable(R.drawable.toolbar_chromecast_connected), player.getString(R.string.chromecast_play)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				if (playerCallback != null) {
					playerCallback.onStart();
				}
				return true;
			}
		});
		localPlayItem = new MenuItem2(player.getResources().getDrawable(R.drawable.toolbar_play), player.getString(R.string.chromecast_local_play)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				if (playerCallback != null) {
					playerCallback.onStop();
				}
				stopCasting();
				return true;
			}
		});
		disconnectItem = new MenuItem2(player.getResources().getDrawable(R.drawable.toolbar_chromecast), player.getString(R.string.chromecast_disconnect)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Order: the cast session is dropped first, then the callback learns of it, then
				// the panel closes.
				castManager.disconnect();
				if (playerCallback != null) {
					playerCallback.onStop();
				}
				stopCasting();
				return true;
			}
		});
	}

	public boolean isRouteVisible() {
		return this.mediaRouteMenu != null && mediaRouteMenu.isShown();
	}

	public void refreshMenu() {
		BottomToolbar toolbar = castProvider.getToolbar();
		// Cleared first so repeated refreshes do not stack duplicate items.
		toolbar.clearItems();
		toolbar.appendItemView(disconnectItem);
		// Example: when isCastConnected is true the toolbar holds disconnect then cast play;
		// otherwise disconnect then local play.
		if (player.isCastConnected()) {
			toolbar.appendItemView(connectedItem);
		} else {
			toolbar.appendItemView(localPlayItem);
		}

		if (mediaRouteMenu != null) {
			mediaRouteMenu.show();
		}
	}

	public void stopCasting() {
		// Dismisses only a shown panel, so calling it while hidden does nothing.
		if (this.mediaRouteMenu != null && mediaRouteMenu.isShown()) {
			mediaRouteMenu.dismiss();
		}

	}

	public void setCallback(ScanCallback callback) {
		this.playerCallback = callback;
	}

}
