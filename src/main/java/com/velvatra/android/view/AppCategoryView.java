/*
 * Drives the app-manager category screen on top of the folder grid. It replaces the address bar's
 * path strip with a category label, a drop-down list of categories and a storage-analysis button.
 * When a directory is shown, showFiles picks a mode and a label from the kind of path, reports a
 * numeric category code, then hands off to the superclass. Picking an item in the popup updates
 * the shared label state and browses to that item's path, which comes back through showFiles.
 * setupCategoryBar assigns categoryText and arrowIcon, so it must run before showFiles or any
 * popup handling reads them.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.app.analysis.AnalysisFilter;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.view.utils.CategoryResolver;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.recycler.CategoryAdapter;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.util.ViewFinder;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import app.ui.DisplayUtils;
import app.ui.LoadResult;
import app.ui.BrowserConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCategoryView extends BaseFolderGridView {
	/**
	 * Label of the current category. It is kept so setupCategoryBar can restore it when the bar is
	 * rebuilt, and it stays null until a category is first named.
	 */
	private String categoryName;
	private TextView categoryText;
	private ImageView arrowIcon;
	/**
	 * Built on the first click of the category label and reused after that.
	 */
	private PopupWindow popup;

	public AppCategoryView(Activity activity, BrowserConfig config,
			FileViewCallback manager) {
		super(activity, config, manager);

		
	}

	@Override
	protected void showFiles(FileEntry2 dir, TypedMap info) {
		// Stays 0 when the path matches none of the checks below. Otherwise the first matching
		// branch sets it to a value from 1 to 7; for example, a system-app path reports 4.
		int bannerMode = 0;
		// The update path is tested first and bypasses the resolver: its mode is set directly to 7
		// instead of coming from CategoryResolver.
		if (PathUtils.isAppUpdatePath(dir.getAbsolutePath())) {
			if (getMode() != 7) {
				setMode(7);
			}

			categoryName = getString2(R.string.app_manager_category_update);
			categoryText.setText(categoryName);
			bannerMode = 1;
		} else {
			int dirMode = CategoryResolver.getModeForPath(context, dir.getAbsolutePath());
			// setMode is called only on a change, so repeated visits to the same kind of directory
			// leave the mode alone.
			if (getMode() != dirMode) {
				setMode(dirMode);
			}
			if (PathUtils.isUserAppPath(dir.getAbsolutePath())
					|| PathUtils.isAppHomePath(dir.getAbsolutePath())) {
				categoryName = getString2(R.string.app_manager_category_user);
				categoryText.setText(categoryName);
				bannerMode = 2;
			} else if (PathUtils.isApkPath(dir.getAbsolutePath())) {
				categoryName = getString2(R.string.app_manager_category_all_apk);
				categoryText.setText(categoryName);
				bannerMode = 3;
			} else if (PathUtils.isSystemAppPath(dir.getAbsolutePath())) {
				categoryName = getString2(R.string.app_manager_category_system);
				categoryText.setText(categoryName);
				bannerMode = 4;
			} else if (PathUtils.isBackupAppPath(dir.getAbsolutePath())) {
				// Backup, SD card and app-manager paths set only the report code. categoryName and
				// the label keep whatever the previous category left there.
				bannerMode = 5;
			} else if (PathUtils.isSdcardAppPath(dir.getAbsolutePath())) {
				bannerMode = 6;
			} else if (PathUtils.isAppManagerPath(dir.getAbsolutePath())) {
				bannerMode = 7;
			}

		}

		// Reported before the superclass loads the listing, once per showFiles call.
		reportCategoryShown(bannerMode);

		super.showFiles(dir, info);
	}

	private void reportCategoryShown(int bannerMode) {
		JSONObject info = new JSONObject();
		try {

			info.put("alpst", bannerMode);

			StatisticsManager.getInstance().reportEvent("app_lb", info);
		} catch (JSONException e) {

		}
	}

	/**
	 * Only the update path shows a message. A load error takes precedence over an empty list.
	 * currentFile must be non-null.
	 */
	@Override
	protected void onFilesLoaded(LoadResult info,
			List<FileEntry2> files) {
		super.onFilesLoaded(info, files);
		// The update-path messages are set after the superclass handling, so they are applied
		// last.
		if (PathUtils.isAppUpdatePath(currentFile.getAbsolutePath())) {
			if (info.hasError) {
				setEmptyTextRes(R.string.upgrade_net_error);
			} else if (getItems().size() == 0) {
				setEmptyTextRes(R.string.app_update_notfound);
			}
		}
	}
	
	
	@Override
	public void onListChanged(List<FileEntry2> files) {
		super.onListChanged(files);
		// Each list change is followed by a full refresh once the superclass has taken the new
		// files.
		refresh();
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void setupCategoryBar() {

		View addressBar = getAddressBarContainer();
		// Without the address-bar container nothing here is built, and categoryText and arrowIcon
		// stay unset.
		if (addressBar != null) {
			addressBar.setVisibility(View.VISIBLE);
			HorizontalScrollView scroll = (HorizontalScrollView) addressBar
					.findViewById(com.file.explorer.es.cleaner.manager.R.id.scrollView);
			// The path breadcrumb strip is hidden, and the category bar takes its place.
			scroll.setVisibility(View.GONE);

			LinearLayout categoryBar = (LinearLayout) ViewFinder.find(addressBar, R.id.ll_app_catgory);
			LinearLayout categoryContent = (LinearLayout) ViewFinder.find(addressBar, R.id.ll_app_catgory_content);

			categoryText = (TextView) addressBar
					.findViewById(R.id.tv_app_catgory);
			arrowIcon = (ImageView) ViewFinder.find(addressBar, R.id.iv_icon_down_arrow);
			// 180 degrees is the closed state. onCategoryClick turns the arrow to 0 while the
			// popup is open, and the dismiss listener turns it back.
			ViewCompat.setRotation(arrowIcon, 180.0f);
			categoryBar.setVisibility(View.VISIBLE);

			categoryContent.setFocusable(true);
			categoryContent
					.setBackgroundResource(R.drawable.background_content_grid);
			// Falls back to the user-app label when no category has been named yet, for example on
			// the first build before any showFiles.
			if (categoryName != null) {
				categoryText.setText(categoryName);
			} else {
				categoryText.setText(context
						.getString(R.string.app_manager_category_user));
			}

			categoryContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCategoryClick(v);

				}
			});

			final View ThemeView = ViewFinder.find(addressBar,
					R.id.addressbar_analyse);
			ThemeView.setVisibility(View.GONE);
			final LinearLayout analysisBtn = (LinearLayout) ViewFinder
					.find(addressBar, R.id.address_bar_analysis_btn);
			analysisBtn.setVisibility(View.VISIBLE);
			ImageView analysisStorageIcon = (ImageView) ViewFinder.find(
					addressBar, R.id.analysis_storage_icon);
			TextView analysisStorageSize = (TextView) ViewFinder.find(
					addressBar, R.id.analysis_storage_size);
			
			// Storage info is bound through the hosting activity when the context is one, and
			// otherwise through the activity's shared instance.
			if(context instanceof FileExplorerActivity){
				ViewFinder.bindStorageInfo((FileExplorerActivity) context, analysisStorageSize,
						analysisStorageIcon, AppContextHolder.getAppContext());
			} else {
				ViewFinder.bindStorageInfo(FileExplorerActivity.getInstance(), analysisStorageSize,
						analysisStorageIcon, AppContextHolder.getAppContext());
			}

			analysisBtn.setFocusable(true);
			analysisBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Analyses the directory currently shown, with no filter. The statistics
					// report that follows is wrapped in its own try, so a failure there does not
					// affect the analysis already started.
					AnalysisCtrl.getInstance().analyze(currentPath, (AnalysisFilter) null);
					try {
						JSONObject info = new JSONObject();
						info.put("category", "app");
						StatisticsManager.getInstance().reportEvent("analyze_address_click",
								info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

			// On APK listing paths the analysis button is hidden again, overriding the visible
			// state set above.
			if (currentPath != null && PathUtils.isApkPath(currentPath)) {
				analysisBtn.setVisibility(View.GONE);
			} else {
				analysisBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	private void onCategoryClick(View v) {
		// The popup's list and listeners are built only once. Later clicks just show the same
		// window again under the label.
		if (popup == null) {
			showCategoryPopup(v);
		} else {
			popup.showAsDropDown(v);
		}
		ViewCompat.setRotation(arrowIcon, 0.0f);
	}

	private void showCategoryPopup(View v) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.app_catgory_pop, null);
		final CategoryAdapter adapter = new CategoryAdapter(context);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);

		// The fixed width of 200 dp is converted to pixels for the current display, and the height
		// follows the list.
		popup = new PopupWindow(view, DisplayUtils.dipToPx(context, 200),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		Drawable popup_bg = context.getResources().getDrawable(
				R.drawable.toolbar_edit_more_bg);
		popup.setBackgroundDrawable(popup_bg);
		// Because a background drawable is set, touches outside the popup dismiss it. Being
		// focusable lets it receive key events such as back.
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		popup.update();
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.showAsDropDown(v);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CategoryAdapter.CategoryItem item = (CategoryAdapter.CategoryItem) parent.getAdapter().getItem(
						position);
				// The popup is dismissed before any navigation, which also restores the arrow
				// through the dismiss listener.
				popup.dismiss();
				// Choosing the category already shown does nothing further: no label change, no
				// report and no browse.
				if (item.path.equals(currentPath)) {
					return;
				}
				CustomNameFile path = new CustomNameFile(item.path);
				categoryName = item.name;
				categoryText.setText(categoryName);
				// Reports the list position of the chosen item, not its path.
				reportCategoryPicked(position);
				browseTo(path);
			}
		});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// popuwindow消失
			@Override
			public void onDismiss() {
				ViewCompat.setRotation(arrowIcon, 180.0f);
			}
		});
	}

	private void reportCategoryPicked(int position) {
		JSONObject info = new JSONObject();
		try {

			info.put("alpcp", position);

			StatisticsManager.getInstance().reportEvent("app_lb", info);
		} catch (JSONException e) {

		}
	}
}
