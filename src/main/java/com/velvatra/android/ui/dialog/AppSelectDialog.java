/*
 * Shows a dialog listing installed non-system apps that are not yet in the check list, each row
 * with an add button. The constructor builds the list and its adapter first, then starts loadApps.
 * loadApps filters the installed apps on a worker thread and posts the result through a Handler to
 * the thread that built the dialog. Tapping a row's button saves that app to the check list and
 * removes it from the shown list. setRefreshOnShow makes the next show reload the list once.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSelectDialog extends BaseDialog {

	AppListAdapter adapter;
	PackageManager packageManager;
	/**
	 * One-shot flag: show clears it before reloading, so only the next call to show triggers a
	 * reload.
	 */
	protected boolean refreshOnShow = false;
	Handler handler;
	private HashMap<String, Drawable> iconCache;

	public AppSelectDialog(Context context) {
		super(context);
		setTitle(R.string.app_add_check_list);
		// initView must run before loadApps, because the posted result calls adapter.setApps and
		// looks up the progress view inside the content view.
		initView(context);
		String doneText = context.getResources().getString(R.string.progress_done);
		setSingleButton(doneText, null);
		
		// Keyed by package name and filled lazily by getView. Nothing in this class removes
		// entries, so icons carry over across reloads.
		iconCache = new HashMap<String, Drawable>();
		packageManager = context.getPackageManager();
		
		// A no-argument Handler binds to the constructing thread's Looper, so the posted list
		// update runs on that thread, normally the UI thread.
		handler = new Handler();
		loadApps();
	}

	public void show() {
		super.show();
		if (refreshOnShow) {
			refreshOnShow = false;
			loadApps();
		}
	}

	public void setRefreshOnShow(boolean refreshOnShow) {
		this.refreshOnShow = refreshOnShow;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void setupList() {
		ListView userList = (ListView) findViewById(R.id.user_list);
		// Lets the focusable add button inside each row take focus and clicks. getView also makes
		// the row itself non-focusable.
		userList.setItemsCanFocus(true);
		// A transparent cache color hint stops the list from painting a solid background behind
		// rows while scrolling.
		userList.setCacheColorHint(0);
		adapter = new AppListAdapter(false);
		userList.setAdapter(adapter);
	}

	private boolean isInCheckList(String s) {
		return AppSettings.isInCheckList(mContext, s);
	}
	
	/**
	 * Shows the progress view, then on a new thread keeps only apps not already in the check list
	 * and without FLAG_SYSTEM. The view updates are posted back through handler because views may
	 * only be touched on the UI thread. Each call starts its own thread.
	 */
	private void loadApps() {
		findViewById(R.id.load_progress).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<ApplicationInfo> apps = FexApplication.getInstalledApps(PackageManager.GET_UNINSTALLED_PACKAGES);
				final List<ApplicationInfo> filtered = new ArrayList<ApplicationInfo>();
				for (ApplicationInfo info : apps) {
					// For example, an app the user installed has FLAG_SYSTEM clear, so (flags &
					// FLAG_SYSTEM) is 0 and the app is kept. A preinstalled app gives a nonzero
					// result and is skipped.
					if (!isInCheckList(info.packageName)) 
						if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <=0 )
							filtered.add(info);
				}
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						findViewById(R.id.load_progress).setVisibility(View.GONE);
						// The adapter keeps this same list, so the click handler's remove edits it
						// in place.
						adapter.setApps(filtered);
						adapter.notifyDataSetChanged();
					}
					
				});
			}
			
		}).start();
	}

	protected void initView(Context context) {
		View contentView = ThemedLayoutInflater.wrap(context).inflate(
				getLayoutId(), null);
		contentView.setMinimumWidth(1000);
		
		setContentView(contentView);
		
		setupList();
	}

	protected int getLayoutId() {
		return R.layout.app_select_dialog;
	}

	class AppListAdapter extends BaseAdapter {
		boolean showAll = false;
		List<ApplicationInfo> apps;

		public AppListAdapter(boolean showAll) {
			this.showAll = showAll;
		}

		public void setApps( List<ApplicationInfo> apps ){
			this.apps = apps;
		}
		@Override
		public int getCount() {
			// apps stays null until the first load finishes, so the list shows zero rows instead
			// of failing.
			return apps != null ? apps.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return apps.get( position );
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppItemHolder holder = null;
			if (convertView == null) {
				convertView = ThemedLayoutInflater.wrap(mContext).inflate(
						R.layout.app_select_list_item, null);
				holder = new AppItemHolder();
				holder.iconView = (ImageView) convertView
						.findViewById(com.file.explorer.es.cleaner.manager.R.id.icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.pkgname);
				holder.nameView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
				holder.removeView = (ImageView) convertView.findViewById(R.id.taskman_list_item_button);
				holder.removeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pref_add));
				holder.removeView.setFocusable(true);
				convertView.setTag(holder);
			} else {
				holder = (AppItemHolder) convertView.getTag();
			}
			// The row is kept non-focusable so that focus and clicks reach the add button.
			convertView.setFocusable(false);
			
			final ApplicationInfo appInfo = apps.get(position);
			// A failed lookup stores nothing and leaves appIcon null. That clears any icon left in
			// a recycled row, and the lookup is tried again on the next bind.
			Drawable appIcon = iconCache.get(appInfo.packageName);
			if (appIcon == null) {
				try{
					appIcon = packageManager.getApplicationIcon(appInfo.packageName);
					iconCache.put(appInfo.packageName, appIcon);
				}
				catch(PackageManager.NameNotFoundException e){
				}
			}
			holder.iconView.setImageDrawable(appIcon);
			
			// The package name stays as the label if the package can no longer be resolved.
			String appName = appInfo.packageName;
			try {
				appName=packageManager.getApplicationLabel(packageManager.getApplicationInfo(appInfo.packageName, 0)).toString();
			} catch (PackageManager.NameNotFoundException e) {
			}
			holder.nameView.setText(appName);
			
			final String label = appName;
			holder.removeView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Saves the app with its resolved label, then removes this exact
					// ApplicationInfo from the adapter's list and refreshes, so the row goes away
					// without a reload.
					AppSettings.addToCheckList(mContext, appInfo.packageName, label);
					apps.remove(appInfo);
					notifyDataSetChanged();
				} 
				
			});
			
			
			return convertView;

		}

	}

	private static class AppItemHolder {
		ImageView iconView;
		TextView nameView;
		ImageView removeView;
	}
	
}
