/*
 * Lets the user choose which installed app a file is associated with, in a dialog with radio-style
 * rows and an auto-associate checkbox. The constructor builds the view, shows the dialog, then
 * starts loadRecommendations. That method reads the file's stored and recommended associations on
 * a worker thread. It builds and sorts AppEntry rows, then posts them to the adapter on the UI
 * thread through handler. The adapter tracks the initially selected row and the current one. OK
 * calls CacheManager.associate only when they differ, then refreshes the explorer's file list once
 * the association callback fires.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.fs.FileEntry2;

import app.ui.CacheManager;
import app.ui.DisplayUtils;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Associate <file>to <application>.
 *
 */
public class AssociateAppDialog {

	/**
	 * Created in createView, which the constructor runs before the dialog is shown, so button and
	 * click handlers can rely on it.
	 */
	AssociateAppAdapter adapter;
	PackageManager packageManager;
	/**
	 * Reflects the auto-associate setting and is enabled only while a real app (position other
	 * than 0) is selected.
	 */
	CheckBox checkBox;
	private HashMap<String, Drawable> iconCache;
	Handler handler;
	Context context;
	FileEntry2 file;

	private ThemeManager theme;

	public AssociateAppDialog(final Context context, final FileEntry2 file) {
		iconCache = new HashMap<String, Drawable>();
		packageManager = context.getPackageManager();
		handler = new Handler();
		this.context = context;
		this.file = file;
		final View view = createView(context);
		new BaseDialog.DialogBuilder(context)
			.setTitle(R.string.associate_app_dialog_title)
			.setView(view)
			.setPositiveButton(context.getResources().getString(R.string.confirm_ok), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If the user didn't move the selection, nothing is written and the dialog
					// just closes.
					if (!adapter.isSelectionChanged()) {
						dialog.dismiss();
						return;
					}
					// Null when the "none" row is selected, and that null is passed on to
					// associate.
					String packageName = adapter.getSelectedPackage();
					CacheManager.getInstance().associate(context, file, packageName, true, new CacheManager.AssociationCallback() {
						
						@Override
						public void onAssociated() {
							final FileExplorerActivity activity = FileExplorerActivity.getInstance();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// The callback may arrive off the UI thread, so the
										// refresh is posted with runOnUiThread. It is skipped if
										// no explorer activity is alive.
										activity.setRefreshing(false);
										activity.refreshFileList();
									}
								});
							}
						}
					});
					
					dialog.dismiss();
				}
				
			})
			.setNegativeButton(context.getResources().getString(R.string.confirm_cancel), null)
			.create()
			.show();
		
		// Runs after show, so the list first shows its empty view (the progress bar) until the
		// items are posted.
		loadRecommendations();
	}

	/**
	 * Position 0 is treated as "no app": the checkbox is disabled and unchecked. Any other
	 * position enables it and checks it according to the stored auto-associate setting. Its text
	 * color follows the enabled state.
	 */
	protected void updateCheckBox(int position) {
		checkBox.setEnabled( position != 0 );
		checkBox.setChecked( position != 0 ? AppSettings.getInstance().isAutoAssociate() : false );
		checkBox.setTextColor(context.getResources().getColor(checkBox.isEnabled() ? R.color.popupbox_button_text : R.color.popupbox_button_text_disabled));
	}

	private void loadRecommendations() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String recommendedPackage = null;
				CacheManager.AssociationResult association = CacheManager.getInstance().getAssociation(file);
				// recommendedPackage stays null when there is no stored association, so no entry
				// is marked recommended.
				if (association != null) recommendedPackage = association.packageName;
				
				final CacheManager.AssociationInfo associationInfo = CacheManager.getInstance().getAssociationInfo(file);
				
				final List<AppEntry> apps = new ArrayList<AppEntry>();
				// These statics must be set before the entries are built and sorted:
				// fromApplicationInfo reads recommendedPackage, and compareEntries reads
				// currentPackage.
				AppEntry.recommendedPackage = recommendedPackage;
				AppEntry.currentPackage = associationInfo == null ? null : associationInfo.packageName;
				
				// Null placeholder that getView renders as the "none" row and getSelectedPackage
				// maps to a null package.
				apps.add(null);
				
				PackageManager packageManager = context.getPackageManager();
				List<ApplicationInfo> installedApps = FexApplication.getInstalledApps(PackageManager.GET_UNINSTALLED_PACKAGES);
				for (ApplicationInfo appInfo : installedApps) {
					apps.add(AppEntry.fromApplicationInfo(packageManager, appInfo));
				}
				
				// Orders entries through compareEntries: the current package first, then
				// non-system apps before system apps, then labels by locale-aware collation.
				Collections.sort(apps);
				
				final int size = apps.size();
				int selectIndex = 0;
				// Picks the first recommended entry as the initial selection. Example: if the
				// recommended app sorts to index 4, the radio starts on row 4, and otherwise on
				// row 0.
				for (int i = 0; i < size; i++) {
					AppEntry entry = apps.get(i);
					if (entry != null && entry.isRecommended) {
						selectIndex = i;
						break;
					}
				}
				final int selectedIndex = selectIndex;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Row 1 gets the recommendation layout only when association info exists,
						// with its index shown as the count in the tip. Otherwise both are -1 and
						// no row uses that layout.
						adapter.setItems(apps, associationInfo == null ? -1 : 1, associationInfo != null ? associationInfo.index : -1, selectedIndex);
					}
					
				});
			}
		}).start();
	}

	protected View createView(Context context) {
		adapter = new AssociateAppAdapter();
		View view = ThemedLayoutInflater.wrap(context).inflate(getLayoutId(), null);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		theme = ThemeManager.getInstance();
		// The divider color comes from the current theme, so dividers match the theme rather than
		// a fixed color.
		int dividerColor = theme.getThemeColor(R.color.es_base_divider_color);

		listView.setDivider(new ColorDrawable(dividerColor));
		int dividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
		listView.setDividerHeight(dividerHeight);
		
		listView.setCacheColorHint(0);
		
		// The progress bar doubles as the empty view, so it is visible while getCount is 0.
		listView.setEmptyView(view.findViewById(R.id.progressBar1));
		listView.setAdapter(adapter);
		
		checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the radio selection only. Nothing is saved until OK is pressed.
				adapter.setSelectedIndex(position);
				updateCheckBox(position);
			}
			
		});
		
		updateCheckBox(0);
		checkBox.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The auto-associate setting is saved as soon as the box is clicked, even if the
				// dialog is later cancelled.
				AppSettings.getInstance().setAutoAssociate(checkBox.isChecked());
			}
			
		});
		
		return view;
	}

	protected int getLayoutId() {
		return R.layout.associate_app_dialog;
	}

	class AssociateAppAdapter extends BaseAdapter {
		List<AppEntry> items;
		/**
		 * checkedIndex is the row with the filled radio. originalIndex is its value when items
		 * arrived, and isSelectionChanged compares the two.
		 */
		int checkedIndex = 0;
		int originalIndex = 0;
		int recommendIndex = -1;
		int recommendCount = -1;

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// A separate view type for the recommendation row keeps ListView from handing its
			// layout to ordinary rows, or the reverse, when recycling.
			if (position == recommendIndex)
				return 1;
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendItemHolder holder = null;
			if (convertView == null) {
				if ( position == recommendIndex ){
					convertView = ThemedLayoutInflater.wrap(context).inflate(
							R.layout.associate_app_recommend_item, null);
				}
				else {
					convertView = ThemedLayoutInflater.wrap(context).inflate(
							R.layout.associate_app_item, null);
				}
				
				holder = new RecommendItemHolder();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.nameView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
				
				holder.radioView = (ImageView) convertView
						.findViewById(R.id.imageView2);
				
				holder.tipView = (TextView) convertView.findViewById(R.id.textView2);
				
				// Every row is given a fixed height of 50dp, converted to pixels for this display,
				// and full width.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, DisplayUtils.dpToPx(context, 50.0F));
				
				convertView.setLayoutParams(params);
				
				convertView.setTag(holder);
			} else {
				holder  = (RecommendItemHolder) convertView.getTag();
			}
			final AppEntry item = items.get(position);
			if ( item == null ){
				// The icon is hidden for the "none" row. The other branch makes it visible again,
				// because recycled rows may arrive hidden.
				holder.iconView.setVisibility(View.GONE);
				holder.nameView.setText(R.string.none);
			}
			else {
				Drawable icon = iconCache.get(item.packageName);
				if (icon == null) {
					try {
						icon = packageManager.getApplicationIcon(item.packageName);
						iconCache.put(item.packageName, icon);
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
				
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageDrawable(icon);
				holder.nameView.setText(item.label);
				// The tip view is checked for null because only a row inflated from a layout that
				// contains textView2 has one. MessageFormat inserts recommendCount into the tip
				// string.
				if ( position == recommendIndex && holder.tipView != null ){
					holder.tipView.setText(MessageFormat.format(context.getString(R.string.recommend_app_tip), recommendCount));
				}
			}
			
			holder.radioView.setImageResource( checkedIndex == position ? R.drawable.popupbox_radio_button_checked : R.drawable.popupbox_radio_button_unchecked );
			return convertView;
		}

		protected void setItems( List<AppEntry> items, int recommendIndex, int recommendCount, int checkedIndex ){
			this.items = items;
			this.recommendIndex = recommendIndex;
			this.recommendCount = recommendCount;
			this.checkedIndex = checkedIndex;
			// Records the starting selection. Example: items arrive with row 3 recommended, so
			// checkedIndex and originalIndex are both 3. Tapping row 5 makes isSelectionChanged
			// true, and OK then associates row 5's package.
			originalIndex = checkedIndex;
			if (AppSettings.getInstance().isAutoAssociate())
				checkBox.setEnabled( checkedIndex != 0 );
			
			AssociateAppDialog.this.updateCheckBox( checkedIndex );
			notifyDataSetChanged();
		}
		
		protected void setSelectedIndex( int index ){
			checkedIndex = index;
			notifyDataSetChanged();
		}


		protected String getSelectedPackage() {
			// checkedIndex must point into items. A null entry there means "none", and this
			// returns null.
			AppEntry item = items.get( checkedIndex );
			if ( item == null ) 
				return null;
			return item.packageName;
		}

		protected boolean isSelectionChanged() {
			return originalIndex != checkedIndex;
		}

	}

	private static class RecommendItemHolder {
		ImageView iconView;
		TextView nameView;
		ImageView radioView;
		TextView tipView;
	}

	/**
	 * Sortable row model for one installed app. The static package fields are shared by every
	 * entry and are set once per load, before the entries are created.
	 */
	private static final class AppEntry implements Comparable {
		/**
		 * The collator follows the default locale, so label order matches the user's language.
		 */
		private static Collator collator = Collator.getInstance();

		public static String recommendedPackage = null;
		public static String currentPackage = null;
		public String packageName = null;
		public String label = null;
		ApplicationInfo info;
		boolean isSystem;
		public boolean isRecommended = false;

		public int compareTo(Object o) {
			return compareEntries((AppEntry) o);
		}

		/**
		 * Returns -1 when this entry is the current association and 1 when the other one is.
		 * Otherwise non-system apps come first. Example: a user app labelled "Beta" sorts before a
		 * system app labelled "Alpha". Entries of the same kind fall back to label collation.
		 */
		public int compareEntries(AppEntry object2) {
			if (object2 == null || object2.packageName.equals(currentPackage)) {
				return 1;
			}
			if (packageName.equals(currentPackage))
				return object2 == null ? 1 : -1;
			if (isSystem && !object2.isSystem)
				return 1;
			if (!isSystem && object2.isSystem)
				return -1;
			return collator.compare(label, object2.label);
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (other instanceof AppEntry) {
				// Equality follows ordering: two entries with the same system flag and labels that
				// collate equal count as equal, even with different packages.
				return compareEntries((AppEntry) other) == 0;
			}
			return false;
		}

		public static AppEntry fromApplicationInfo(PackageManager pm,
				ApplicationInfo appInfo) {
			if (appInfo == null)
				return null;
			AppEntry entry = new AppEntry();
			// The label starts as the package name and keeps it if the label lookup below fails.
			entry.label = entry.packageName = appInfo.packageName;
			entry.info = appInfo;
			entry.isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
			try {
				entry.label = pm.getApplicationLabel(pm
						.getApplicationInfo(appInfo.packageName, 0)).toString();
			} catch (PackageManager.NameNotFoundException e) {
			}
			// Relies on recommendedPackage being set before this call. A null recommendedPackage
			// never matches.
			entry.isRecommended = appInfo.packageName.equals(recommendedPackage);
			return entry;
		}
	}

}
