/*
 * Lists leftover folders of one or more apps as an expandable list, lets the user tick which to
 * delete, and starts a delete task for the ticked paths. Each group holds CacheEntry objects whose
 * value slot holds the FileScanner that sizes that folder. computeSize creates these scanners one
 * after another across all groups, each starting the next when it reports status 4, and the
 * adapter redraws rows from their totals. selectedPaths is shared by the row click handlers, the
 * delete button and getSelectedFiles, and is the one record of what gets deleted. The constructor
 * builds the view, shows the dialog and starts the sizing chain at index 0; addGroup appends a
 * group and runs the chain again from 0.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.local.LocalFileEntry;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.CacheManager;
import app.ui.DisplayUtils;
import app.ui.FileImageLoader;
import app.ui.FileScanner;
import app.ui.ObservableActivityHost;
import app.ui.ProgressListener;
import app.ui.Task;
import app.ui.TaskStatusListener;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class RemnantFoldersDialog {
	ArrayList<FolderGroup> groups = new ArrayList<FolderGroup>();
	Activity activity;
	RemnantAdapter adapter;
	Set<String> selectedPaths = new HashSet<String>();
	/**
	 * Unit labels loaded once in the constructor and appended to the counts in each child row.
	 */
	String filesUnit = "", foldersUnit = "";
	/**
	 * Bound to the checkbox in the layout; it changes the counts and sizes shown per row and is
	 * passed to the delete task.
	 */
	boolean excludeAppData = false;
	View dialogView = null;
	public BaseDialog dialog;
	private StatisticsManager statistics=null;
	public RemnantFoldersDialog(final ObservableActivityHost host, String appName,
			String pkg, ArrayList<CacheManager.CacheEntry> folders,
			final DialogInterface.OnDismissListener listener) {
		activity = host.getActivity();
		groups.add(new FolderGroup(appName, pkg, folders));
		// Unlocked folders start ticked; locked ones must be ticked by hand.
		selectDefaultPaths(folders);
		filesUnit = activity.getString(R.string.category_files);
		foldersUnit = activity.getString(R.string.category_folders);
		StringUtils.initWith(activity);
		View view = buildView(FexApplication.getAppContext(),
				appName == null ? pkg : appName);
		dialog = new BaseDialog.DialogBuilder(activity)
				.setTitle(R.string.app_name)
				.setView(view)
				.setPositiveButton(activity.getString(R.string.action_delete),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						statistics = StatisticsManager.getInstance();
						try {
							statistics.log("act3", "app_remnant_folders");
						} catch (Exception e) {
							e.printStackTrace(); 
						}
						// With nothing ticked, a toast is shown and the dialog stays open.
						int n = getSelectedCount();
						if (n == 0) {
							String msg = MessageFormat
									.format(activity
											.getString(R.string.msg_one_item_selected_at_least),
											activity.getString(R.string.category_folder));
							ToastUtils.show(activity, msg,Toast.LENGTH_SHORT);
							return;
						}
						final Dialog d = (Dialog) dialog;
						// The dialog's own dismiss listener, which finishes the activity, is
						// removed first, so a delete closes the dialog without finishing; the
						// caller's listener is called directly instead.
						d.setOnDismissListener(null);
						d.dismiss();
						if(listener!=null){
							listener.onDismiss(d);
						}
						ActionLogUtil.startDeleteTask(host, getSelectedFiles(), true,false,new TaskStatusListener() {
							        
									@Override
									public void onTaskStatusChange(Task task,
											int oldStatus, int newStatus) {
									}
								}, true, excludeAppData,false);
					}
				})
				.setNegativeButton(activity.getResources().getString(R.string.confirm_cancel),null).build();
		// Every other way of closing the dialog, such as the cancel button, notifies the caller
		// and finishes the host activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener!=null){
					listener.onDismiss(dialog);
				}
				activity.finish();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is shown, and sizing begins, only while the activity is still alive.
		if (activity != null && !activity.isFinishing()) {
			dialog.show();
			adjustDialogWidth();
			// 开始统计顶层文件夹的大小
			computeSize(0, true);
		}

	}

	/**
	 * A HashSet is used, so a path listed in several groups is ticked once and deleted once.
	 */
	private void selectDefaultPaths(ArrayList<CacheManager.CacheEntry> folders) {
		for (Iterator<CacheManager.CacheEntry> iter = folders.iterator(); iter
				.hasNext();) {
			CacheManager.CacheEntry fi = iter.next();
			if (!fi.locked) {
				selectedPaths.add(fi.path);
			}
		}
	}

	private int countItems() {
		int n = 0;
		for (FolderGroup group : groups) {
			n += group.entries.size();
		}
		return n;
	}

	/**
	 * Maps a flat index over all groups to an entry, e.g. group sizes 3 and 2 with i = 4 skip the
	 * first group (i becomes 1) and return the second group's entry 1. An index of 5 or more
	 * returns null.
	 */
	private CacheManager.CacheEntry getEntryAt(int i) {
		for (FolderGroup group : groups) {
			if (i < group.entries.size()) {
				return group.entries.get(i);
			}
			i -= group.entries.size();
		}
		return null;
	}

	/**
	 * Moves the sizing chain to the next flat index and stops after the last entry.
	 */
	private void prefetchNext(final int i) {
		if (i + 1 < countItems()) {
			computeSize(i + 1, true);
		}
	}

	// i is an index over the entries of all groups; with prefetch the next entry is scanned once this one finishes
	private FileScanner computeSize(final int i, boolean prefetch) {
		// Past the last entry the chain ends and no scanner exists to return.
		if (i >= countItems()) {
			return null;
		}
		ArrayList<FileEntry2> files = new ArrayList<FileEntry2>();
		CacheManager.CacheEntry entry = getEntryAt(i);
		// A null element in a group is skipped, and with prefetch on, the chain still moves past
		// it.
		if (entry == null) {
			if (prefetch)
				prefetchNext(i);
			return null;
		}

		final FileScanner scanner;
		// The lock on the entry is also taken by the row click handler, so the two paths never
		// create two scanners for one folder.
		synchronized (entry) {
			final FileScanner oscanner = ((FileScanner) entry.getValue());
			// An existing scanner is reused. Its own listener may not continue the chain, so the
			// chain is moved on here once the scanner reaches status 4, exactly once.
			if (oscanner != null) {
				if (prefetch) {
					final AtomicBoolean moved = new AtomicBoolean(false);
					oscanner.addStatusListener(new TaskStatusListener() {
						@Override
						public void onTaskStatusChange(Task task, int oldStatus,
								int newStatus) {
							if (newStatus == 4 && moved.compareAndSet(false, true)) {
								prefetchNext(i);
							}
						}
					});
					if (oscanner.getStatus() == 4 && moved.compareAndSet(false, true)) {
						prefetchNext(i);
					}
				}
				return oscanner;
			}
			// Each scanner covers just this one folder, as a single local entry.
			LocalFileEntry dir = new LocalFileEntry(new File(entry.path));
			files.add(dir);

			scanner = new FileScanner(files,
					FileSystem.getInstance(), true);

			// The scanner is stored before it starts, so later calls, getTotalSize and the row
			// binder already see it while it runs.
			entry.setValue(scanner);
		}
		final boolean prefetch0 = prefetch;
		scanner.addProgressListener(new ProgressListener() {
			long lastUpdate = 0;

			@Override
			public void onProgress(Task task,
					ProgressListener.BackupEventListener progressEvent) {
				// Progress redraws are throttled to one per 800 ms; the status-4 listener below
				// adds a final redraw so finished totals always appear.
				long now = System.currentTimeMillis();
				if (now - lastUpdate > 800) {
					lastUpdate = now;
					StringUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		scanner.addStatusListener(new TaskStatusListener() {
			@Override
			public void onTaskStatusChange(Task task, int oldStatus,
					int newStatus) {
				if (newStatus == 4) {
					if (prefetch0) {
						prefetchNext(i);
					}
					StringUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		// Stats mode is set before start, so the scan runs in MODE_STATS.
		scanner.setState(FileScanner.MODE_STATS);
		scanner.start();
		return scanner;

	}

	protected View buildView(Context context, String appName) {
		dialogView = ThemedLayoutInflater.wrap(context).inflate(R.layout.clear_app_remnant_folders_dialog, null);
		ExpandableListView lv = (ExpandableListView) dialogView.findViewById(R.id.listView1);
		adapter = new RemnantAdapter();
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		lv.setGroupIndicator(null);
		updateTip();
		CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkBox2);
		checkBox.setChecked(excludeAppData);
		// Toggling only changes the shown numbers through a redraw; the scanners keep their full
		// totals.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				excludeAppData = isChecked;
				adapter.notifyDataSetChanged();
			}
		});
		return dialogView;
	}

	/**
	 * One app's folders. name may be null, in which case fallbackName, the package name, is shown;
	 * fallbackName is also used to find the app's icon.
	 */
	static class FolderGroup {
		String name, fallbackName;
		ArrayList<CacheManager.CacheEntry> entries;

		FolderGroup(String name, String fallbackName,
				ArrayList<CacheManager.CacheEntry> entries) {
			this.name = name;
			this.fallbackName = fallbackName;
			this.entries = entries;
		}

		String getDisplayName() {
			return name == null ? fallbackName : name;
		}

		/**
		 * Sums the scanners that exist so far and counts unscanned entries as 0, so the header
		 * total grows while scanning. excludeAppData is not applied here.
		 */
		String getTotalSize() {
			long size = 0;
			for (CacheManager.CacheEntry entry : entries) {
				FileScanner scanner = (FileScanner) entry.getValue();
				if (scanner != null) {
					size += scanner.getTotals().size;
				}
			}
			return SizeFormatter.format(size);
		}
	}

	/**
	 * Positions are rewritten on every bind because recycled row views move between rows; the
	 * click handlers read them from the view tag.
	 */
	static class ItemHolder {
		TextView pathText, sizeText;
		ImageView checkBox;
		View divider;
		int groupPosition, childPosition;
	}

	/**
	 * getGroup, getChild and the ids are dummies; every view reads straight from groups.
	 */
	class RemnantAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).entries.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.clear_app_remnant_folders_app_item, null);
				convertView
						.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.FILL_PARENT,
								DisplayUtils
										.dipToPx(activity,
												54.0F)));
			}
			FolderGroup group = groups.get(groupPosition);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			textView.setText(group.getDisplayName() + " ("
					+ group.getTotalSize() + ")");
			// The icon file is looked up by package name; when no path or file exists, the generic
			// APK icon is used.
			String appPackageName = group.fallbackName;
			boolean hasIcon = false;
			String path = CacheManager.getInstance().getPath(appPackageName);
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					LocalFileEntry entry = new LocalFileEntry(file);
					FileImageLoader.displayFile(entry.getPath(), iconView,
							entry);
					hasIcon = true;
				}
			}

			if (!hasIcon)
				iconView.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.format_apk));

			ImageView indicatorView = (ImageView) convertView
					.findViewById(R.id.indicator);
			if (isExpanded) {
				indicatorView.setImageResource(R.drawable.icon_uparrow);
			} else {
				indicatorView.setImageResource(R.drawable.icon_downarrow);
			}
			View line = convertView.findViewById(R.id.imageView2);
			// The header's bottom line is hidden while expanded, since the last child row draws
			// its own line.
			line.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, final ViewGroup parent) {
			final ItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.clear_app_remnant_folders_item, null);
				holder = new ItemHolder();
				holder.pathText = (TextView) convertView
						.findViewById(R.id.path);
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.checkBox = (ImageView) convertView
						.findViewById(R.id.checkBox1);
				holder.divider = convertView.findViewById(R.id.imageView2);
				convertView.setTag(holder);
				ImageView typeImage = (ImageView) convertView.findViewById(R.id.imageView1);
				typeImage.setImageDrawable(ThemeManager.getInstance().getThemeDrawable());
				convertView.setLayoutParams(
                        new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.FILL_PARENT,
                                DisplayUtils
                                        .dipToPx(
                                                activity,
                                                46)));
				// Installed once per inflated view. It reads the holder from the checkbox tag set
				// during binding instead of capturing positions, so it follows the view when
				// recycled. Out-of-range positions are ignored.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ItemHolder h = (ItemHolder) v.getTag();
						if (h == null)
							return;
						if (h.groupPosition < 0
								|| h.groupPosition >= groups.size())
							return;
						FolderGroup group = groups.get(h.groupPosition);
						if (h.childPosition < 0
								|| h.childPosition >= group.entries.size()) {
							return;
						}
						CacheManager.CacheEntry entry = group.entries
								.get(h.childPosition);
						String path = entry.path;
						if (!selectedPaths.contains(path)) {
							selectedPaths.add(path);
						} else
							selectedPaths.remove(path);
						notifyDataSetChanged();
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The property dialog opens after a 100 ms delay; the holder is read when
						// the delay ends, not at the time of the click.
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								final ItemHolder h = (ItemHolder) v.getTag();
								if ((h == null) || (h.groupPosition < 0)
										|| (h.groupPosition >= groups.size())) {
									return;
								}

								FolderGroup group = groups.get(h.groupPosition);
								if (h.childPosition < 0
										|| h.childPosition >= group.entries.size()) {
									return;
								}
								final CacheManager.CacheEntry entry = group.entries
										.get(h.childPosition);
								if (entry == null)
									return;
								LocalFileEntry file = new LocalFileEntry(
										new File(entry.path));
								PropertyDialog propDialog = new PropertyDialog(
										activity, file, true);
								synchronized (entry) {
									FileScanner scanner = (FileScanner) entry
											.getValue();
									if (scanner == null) {
										// computeSize takes an index over the entries of all groups
										int index = h.childPosition;
										for (int g = 0; g < h.groupPosition; g++) {
											index += groups.get(g).entries.size();
										}
										// Prefetch is off, so only this folder is scanned and the
										// chain is not moved on from here.
										scanner = computeSize(index,
												false);
									}
									propDialog.setTaskListener(scanner);
								}
								propDialog.show();
							}
						}, 100);
					}
				});
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			FolderGroup g = groups.get(groupPosition);
			CacheManager.CacheEntry fi = g.entries.get(childPosition);
			String name = getFileName(fi.path);
			FileScanner sc = (FileScanner) fi.getValue();
			String s;
			if (sc != null) {
				FileScanner.ScanEntry e = sc.getTotals();
				long size;
				int files;

				files = e.fileCount;
				size = e.size;
				// Document, video and audio files are taken out of the count and size, e.g. 120
				// files with 10 docs, 5 videos and 5 audio shows 100. The folder count is
				// unchanged.
				if (excludeAppData) {
					files -= e.docCount + e.videoCount + e.audioCount;
					size -= e.docSize + e.videoSize + e.audioSize;
				}
				s = files + " " + filesUnit + ", " + e.dirCount + " "
						+ foldersUnit;
				name += " (" + SizeFormatter.format(size) + ")";
			} else {
				// Until a scanner exists for the folder, the row shows a computing text in place
				// of counts.
				s = activity.getString(R.string.msg_computing);
			}
			holder.pathText.setText(name);
			holder.sizeText.setText(s);
			// The tick is keyed by path, so a path that appears in two groups shows the same state
			// in both.
			boolean selected = selectedPaths.contains(fi.path);
			holder.checkBox
					.setImageResource(selected ? R.drawable.popupbox_checkbox_checked
							: R.drawable.popupbox_checkbox_unchecked);
			holder.groupPosition = groupPosition;
			holder.childPosition = childPosition;
			holder.checkBox.setTag(holder);
			View line = convertView.findViewById(R.id.imageView2);
			// Only the last child of a group shows the divider line.
			line.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
			return convertView;
		}

	}

	int getSelectedCount() {
		return selectedPaths.size();
	}

	/**
	 * Entries come from selectedPaths in HashSet order, which is not the list order.
	 */
	List<FileEntry2> getSelectedFiles() {
		ArrayList<FileEntry2> files = new ArrayList<FileEntry2>();
		for (String path : selectedPaths) {
			files.add(new LocalFileEntry(new File(path)));
		}
		return files;
	}

	/**
	 * Returns the text after the last "/", e.g. "/a/b/c" gives "c". A path with no "/" is returned
	 * whole, and a trailing "/" gives "".
	 */
	private String getFileName(String path) {
		int index = path.lastIndexOf("/");
		if (index == -1) {
			return path;
		}
		return path.substring(index + 1);
	}
	/**
	 * The width is the smaller screen side, e.g. 1080x2340 and 2340x1080 both give 1080, so the
	 * dialog keeps one width in either orientation.
	 */
	public void adjustDialogWidth(){
		int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
		int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
		dialog.getWindow().setLayout(widthPixels<heightPixels?widthPixels:heightPixels, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Needs buildView to have run, since it redraws through adapter. Running the chain again from
	 * 0 walks over existing scanners and goes on to the new entries.
	 */
	public void addGroup(String name, String fallbackName,
			ArrayList<CacheManager.CacheEntry> entries) {
		groups.add(new FolderGroup(name, fallbackName, entries));
		selectDefaultPaths(entries);
		adapter.notifyDataSetChanged();
		computeSize(0, true);
	}
	/**
	 * The tip and a red warning in brackets are joined into one HTML string and parsed with
	 * Html.fromHtml.
	 */
	private void updateTip(){
		TextView tip = (TextView) dialogView.findViewById(R.id.tip);
		tip.setText(Html.fromHtml(activity.getString(R.string.clean_remaining_folders_tip)+"<font size='8px' color='red'>(" +
		activity.getString(R.string.clean_remaining_folders_warning)
		+")</font>"));
	}
}
