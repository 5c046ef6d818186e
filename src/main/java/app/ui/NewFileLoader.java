/*
 * Builds a summary of files changed during the previous calendar day, grouped by app or folder,
 * and delivers it on the main thread. loadGroups posts onStart and then, on a background thread,
 * indexes storage and queries changed items through FeatureCounts with a category and time filter.
 * It sums sizes per group, keeps the first five sorted groups plus one merged others group, and
 * computes per-group percentages and storage totals. The finished NewFileSummary is posted back
 * through Callback.onResult.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFileLoader {

	private final String tag = "newFileDaily";
	
	/**
	 * Both methods are invoked on the main thread via StringUtils.postToMain; onStart is queued
	 * before the background work is submitted.
	 */
	public interface Callback {
		void onStart();
		void onResult(NewFileSummary summary);
	}
	
	public NewFileLoader() {

	}
		
	public void cancel() {
	}
	
	public void loadGroups(final Callback callback) {
		notifyStart(callback);
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Time range covering the whole previous day
				Calendar c = Calendar.getInstance();
				// Stepping DAY_OF_WEEK back by one and zeroing the time fields gives midnight at
				// the start of yesterday in the default time zone.
				c.set(Calendar.DAY_OF_WEEK, c.get(Calendar.DAY_OF_WEEK) - 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				long startTime = c.getTimeInMillis();
				// Setting hour 24 relies on the lenient Calendar rolling over to the following
				// midnight, so the range ends where that day ends.
				c.set(Calendar.HOUR_OF_DAY, 24);
				long endTime =  c.getTimeInMillis();

				FileFilter filter = new FileFilter();
				filter.addCategory(1);
				filter.addCategory(2);
				filter.addCategory(3);
				filter.addCategory(4);
				filter.addCategory(6);
				filter.addCategory(5);
				filter.addCategory(7);
				filter.addCategory(100);
				
				filter.setTimeRange(startTime, endTime);

				// Indexing runs before the query so it sees current files; if interrupted, the
				// interrupt flag is restored and execution still continues to the query.
				try {
					FileIndexDatabase.indexStorage();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				FeatureCounts counts = FeatureCounts.getInstance();
				List<ChangedItem> items = counts.queryChangedItems(filter);

				// Keyed by the raw group key rather than the display label, so items sharing a key
				// accumulate into one DailyItem.
				Map<String, DailyItem> map = new HashMap<String, DailyItem>();
				Logger.info(tag, "all files size = " + items.size());
				for (ChangedItem item : items) {
					addToGroup(item.getPath(), item.getGroupName(), item.getSize(), map);
				}
				
				List<DailyItem> groups = new ArrayList<DailyItem>();
				groups.addAll(map.values());
				// Sorted by DailyItem's natural ordering, which decides which five groups are kept
				// below.
				Collections.sort(groups);
				Logger.info(tag, "all groups size = "+ groups.size());
				
				// Keep the first five groups, merge the rest into an "others" group
				List<DailyItem> result = new ArrayList<DailyItem>();
				long totalSize = 0;
				DailyItem other = null;
				// Example: with seven groups, indices 0 to 4 are kept as they are, and the sizes
				// of groups 5 and 6 are summed into a single others entry placed at index 5;
				// totalSize counts every group, merged or not.
				for (int i = 0; i < groups.size(); i++) {
					DailyItem dg = groups.get(i);
					totalSize += dg.size;
					if (i < 5) {
						dg.index = i;
						result.add(dg);
					} else {
						if (other == null) {
							other = new DailyItem();
							other.size = 0;
							other.name =getOthersLabel();
						}
						other.size += dg.size;
					}
					
				}
				
				if (other != null) {
					other.index = result.size();
					result.add(other);
				}
				
				Logger.info(tag, "result size = " + result.size());
				Logger.info(tag, "new file total size = " + totalSize);
				// total and free come from the external path alone, while storageTotal sums the
				// total space of every mount point among the storage paths.
				List<String> paths = PathUtils.getStoragePaths();
				String externalPath = AppContextHolder.getExternalPath();
				File root = new File(externalPath);
				long total = root.getTotalSpace();
				long free = root.getUsableSpace();
				
				long storageTotal = 0;
				for (String path : paths) {
					if (PathUtils.isMountPoint(path)) {
						File f = new File(path);
						storageTotal += f.getTotalSpace();
						f.getUsableSpace();
					}
				}
				
				NewFileSummary summary = new NewFileSummary();
				summary.totalSize = totalSize;
				summary.storageTotal = storageTotal;
				summary.setGroups(result);
				
				float[] percentages;
				// With no groups the chart falls back to two slices, the used and free shares of
				// external storage; for example, 25 free bytes out of 100 gives 75 and 25.
				if (result.isEmpty()) {
					summary.hasGroups = false;
					percentages = new float[2];
					float per = free * 100.0F / total;
					percentages[0] = 100 - per;
					percentages[1] = per;
				} else {
					summary.hasGroups = true;
					percentages = new float[result.size()];
					// Each slice is its group's size over totalSize, including the others entry;
					// for example, sizes 60 and 40 give 60 and 40 percent.
					for (int i = 0; i < result.size(); i++) {
						float per = result.get(i).size * 100.0F / totalSize;
						percentages[i] = per;
					}
				}
				summary.percentages = percentages;
				
				notifyResult(summary, callback);
			}
		});

	}

	/**
	 * Adds an item's size to its group and creates the group the first time its key appears; an
	 * empty group name falls back to the folder name of the item's parent path. The display label
	 * is resolved only when the group is created.
	 */
	private DailyItem addToGroup(String path, String groupName, long size, Map<String, DailyItem> map) {
		DailyItem group = null;
		if (TextUtils.isEmpty(groupName)) {
			groupName = PathUtils.getFolderName(PathUtils.getParentPath(path));
		}
		if (map.containsKey(groupName)) {
			group = map.get(groupName);
			group.size += size;
		} else {
			group = new DailyItem();
			group.name = getGroupName(groupName);
			group.size = size;
			map.put(groupName, group);
		}
		return group;

	}
	
	/**
	 * Known folder keys map to localized string resources, and anything else is looked up as a
	 * package name and shown with that app's label. If the lookup throws, the exception is logged
	 * and the key itself is returned.
	 */
	private String getGroupName(String packageNameOrFolderName) {
		if ("DCIM".equals(packageNameOrFolderName)) {
			return getString(R.string.log_txt_dcim);
		} else if ("Screenshots".equals(packageNameOrFolderName)) {
			return getString(R.string.log_txt_screenhot);
		} else if ("Download".equals(packageNameOrFolderName)) {
			return getString(R.string.log_txt_download);
		} else if ("Backups".equals(packageNameOrFolderName)) {
			return getString(R.string.log_txt_backup);
		} else if ("SDCards".equals(packageNameOrFolderName)) {
			return getString(R.string.log_txt_root);
		} else {
			try {
				PackageManager pm = FexApplication.getInstance().getPackageManager();
				PackageInfo info = pm.getPackageInfo(packageNameOrFolderName, 0);
				return info.applicationInfo.loadLabel(pm).toString();
			} catch (Exception e) {
				Logger.info(tag, e.toString());
			}
			return packageNameOrFolderName;
		}
	}
	
	private String getOthersLabel() {
		return getString(R.string.others);
	}
	
	private String getString(int resId) {
		return FexApplication.getInstance().getString(resId);
	}

	/**
	 * Null callbacks are tolerated in both notify methods; the check runs on the main thread when
	 * the posted Runnable executes.
	 */
	private void notifyStart(final Callback callback) {
		StringUtils.postToMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onStart();
				}
			}
		});
	}
	
	private void notifyResult(final NewFileSummary summary, final Callback callback) {
		StringUtils.postToMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onResult(summary);
				}
			}
		});		
	}

}
