package com.velvatra.android.pop.app.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystemException;

import app.ui.AppFile;
import app.ui.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LogFileTypeUtils {
	public static List<LogChooseFileTypeItem> getFileTypeItems(Context context) {

		List<LogChooseFileTypeItem> items = new ArrayList<>();
		// names is indexed by position, so the entries array needs at least six items in this
		// order.
		String[] names = context.getResources().getStringArray(R.array.preference_new_file_notify_entries);
		items.add(new LogChooseFileTypeItem(1, R.drawable.library_image, names[0], true));
		items.add(new LogChooseFileTypeItem(3, R.drawable.library_video, names[1], true));
		items.add(new LogChooseFileTypeItem(2, R.drawable.library_musicplay, names[2], true));
		items.add(new LogChooseFileTypeItem(6, R.drawable.library_app, names[3], true));
		items.add(new LogChooseFileTypeItem(4, R.drawable.library_document, names[4], true));
		items.add(new LogChooseFileTypeItem(5, R.drawable.library_compress, names[5], true));
		return items;
	}

	public static List<LogChooseFileTypeItem> getAppItems(Context context) {

		FileSystem fileSystem = FileSystem.getInstance();
		List<LogChooseFileTypeItem> items = new ArrayList<>();
		try {
			// Each entry is cast to AppFile. If listing throws, the error is printed and the list
			// is returned as built so far, which is empty when listFiles itself fails.
			for (FileEntry2 app : fileSystem.listFiles("app://")) {
				String name = app.getName();
				String packageName = ((AppFile)app).getPackageName();
				Drawable icon = getAppIcon(context, packageName);
				items.add(new LogChooseFileTypeItem(packageName, name, icon, false));
			}
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Returns null when the package is not installed, so callers must accept a missing icon.
	 */
	public static Drawable getAppIcon(Context context, String packageName){
		Drawable drawable = null;
		try {
			PackageManager pm = context.getPackageManager();
			drawable = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}


	/**
	 * Returns the smallest element; for example, {4, 2, 7} gives 2. The array must be non-empty,
	 * or reading index 0 throws.
	 */
	public static int findMinValue(int[] newtypeindexls){
		int flag = newtypeindexls[0];
		for(int i=0;i<newtypeindexls.length;i++) {
			if (newtypeindexls[i] < flag)
				flag = newtypeindexls[i];
		}
			return flag;
	}

	public static void saveSelectedTypes(Context context, HashMap<Integer, Integer> map) {

		// Only the keys matter. Map values are ignored, and unknown categories fall through the
		// default case.
		Set<Integer> set = map.keySet();
		String[] values = context.getResources().getStringArray(R.array.preference_new_file_notify_values);

		Set<String> types = new HashSet<>();
		Iterator iterator=set.iterator();
		while(iterator.hasNext()) {
			// Keys are Integer, so the cast unboxes them, and a null key would throw.
			int category = (int) iterator.next();
			switch (category) {
				case 1: {
					types.add(values[0]);
					break;
				}
				case 3: {
					types.add(values[1]);
					break;
				}
				case 2: {
					types.add(values[2]);
					break;
				}
				case 6: {
					types.add(values[3]);
					break;
				}
				case 4: {
					types.add(values[4]);
					break;
				}
				case 5: {
					types.add(values[5]);
					break;
				}
				default:
					break;
			}
		}
		// The whole stored set is replaced. The notify manager then reloads its types and is told
		// the setting changed.
		AppSettings2.getInstance().putStringSet("new_file_notify_setting", types);
		NewFileNotifyManager.getInstance().loadNotifyTypes();
		NewFileNotifyManager.getInstance().onFloatSettingChanged(true);

	}
}
