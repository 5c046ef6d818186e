/*
 * Browses the file system from a root path using a FileListAdapter2 in a linear list, and replaces
 * the base's search-only address bar with a breadcrumb of the current folder. The root path is
 * kept across recreation through the saved bundle and defaults to "/" in initPaths before the
 * adapter is built from it. When a load finishes, refreshView redraws the list, hides loading and
 * rebuilds the breadcrumb. Back first lets the base undo a filter or selection, and only then asks
 * the adapter.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.filetransfer.TransferFileSelectActivity;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.ui.recycler.ColorDividerDecoration;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdcardFileSelectFragment extends BaseSelectFragment {
	/**
	 * Null until it is restored from the bundle or set by setRootPath; initPaths fills in "/"
	 * while it is still null.
	 */
	public String rootPath;
	public String parentPath;
	public String grandParentPath;
	public List<String> pathList = new ArrayList<String>();
	private String TAG = "tag";
	private boolean pendingNotify = false;

	@Override
	protected void initAdapter(Bundle savedInstanceState, SelectHandler handler) {

		if (savedInstanceState != null) {
			// Reads the value that onSaveInstanceState stored under the same key.
			setRootPath(savedInstanceState.getString("root_path"));
		}
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(
				getActivity()));
		// initPaths applies the "/" default before the adapter is built from rootPath.
		initPaths();
		adapter = new FileListAdapter2(getActivity(), handler, rootPath);
		adapter.setItemClickListener(this);
		recyclerView.setAdapter(adapter);
		// The bar is shown right away, not only while filtering as in the base class.
		setupAddressBar();
		showAddressBar();
		initItemDecoration();
	}

	@Override
	protected void updateAddressBar() {
		if (adapter.hasFilter()) {
			addressBar.setDisplayPaths(getString(R.string.window_name_search));
		} else {
			final ArrayList<String> driveCaptions = new ArrayList<String>();
			ArrayList<String> pathsList = new ArrayList<String>();
			String sdcard = adapter.getCurrentTitle();
			String currentFolderUri = sdcard;
			// Fills pathsList with the breadcrumb segments for the adapter's current folder title.
			AddressBarPaths.fillDisplayPaths(getActivity(), currentFolderUri, driveCaptions,
					pathsList);
			addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
				@Override
				public void onAddressBarClick(View v, int backState,
						int totalPathNum) {
					// Clicking any segment except the last pops the adapter back to that level.
					// Example: with 4 segments, indexes 0 to 2 navigate, and 3, the current
					// folder, does nothing.
					if (backState < totalPathNum - 1) {
						((FileListAdapter2) adapter).popToLevel(backState);
					}
				}
			});
			String[] paths = pathsList.toArray(new String[pathsList.size()]);
			addressBar.setDisplayPaths(paths);
		}
	}

	protected void initItemDecoration() {
		ColorDividerDecoration dividerDecoration = new ColorDividerDecoration(
				getActivity());
		dividerDecoration.setDividerHeight(1);
		dividerDecoration.setDividerColor(ThemeManager.getInstance()
				.getThemeColor(com.ez.R.color.es_base_divider_color));
		recyclerView.addItemDecoration(dividerDecoration);
	}

	public void initPaths() {
		try {
			if (rootPath == null) {
				// For "/", getParentFile returns null, so parentPath and grandParentPath keep
				// their earlier values.
				rootPath = "/";
				File f = new File(rootPath);
				if (f.getParentFile() != null) {
					parentPath = f.getParentFile().getAbsolutePath();
				}
				if (f.getParentFile() != null
						&& f.getParentFile().getParentFile() != null) {
					grandParentPath = f.getParentFile().getParentFile()
							.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("root_path", rootPath);
		super.onSaveInstanceState(outState);
	}

	public void setRootPath(String path) {
		rootPath = path;
	}

	@Override
	public void onItemClick(View v, int index) {
		super.onItemClick(v, index);
		Logger.debug(TAG, "AppFragment onItem click");
		if (listener != null) {
			listener.onSelectionChanged(24);
		}

	}

	@Override
	public boolean onBackPressed() {
		Logger.debug(TAG, "SdcardFileFragment onBackPressed");
		if (!super.onBackPressed()) {
			if (adapter != null) {
				// Reached only when the base found nothing to undo; restoreSelection then decides
				// whether the press is consumed.
				return ((FileListAdapter2) adapter).restoreSelection();
			}
		}
		return true;
	}

	@Override
	protected void refreshView() {
		// Redraws the list before touching the address bar, and unlike the base it sends no
		// onSelectionDone to the listener.
		adapter.notifyDataSetChanged();
		((FileListAdapter2) adapter).getSelectionRange();
		hideLoadingView();
		updateAddressBar();
		if (pendingNotify) {
			notifyTransferActivity();
		}
		// Cleared after every refresh, so a pending notification reaches the host at most once.
		pendingNotify = false;
	}
	

	private void notifyTransferActivity() {
		if (getActivity() instanceof TransferFileSelectActivity) {
			((TransferFileSelectActivity) getActivity()).onFileListLoaded();
		}
	}

}
