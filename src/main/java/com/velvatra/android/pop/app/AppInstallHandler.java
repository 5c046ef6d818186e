/*
 * Checks free space when a package is installed. It marks the file explorer as installing and logs
 * the install. If both the build config and user settings allow auto-install, a new thread looks
 * up the package's source directory and picks a storage root for it. It then reads a stats array
 * for that root and may post a long toast with a size back on the UI thread.
 */
package com.velvatra.android.pop.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.util.SizeFormatter;

import java.util.List;

/**
 * Package install handler 
 */
public class AppInstallHandler {
    public static void onAppInstalled(final Context context, final String packageName) {
    	FileExplorerActivity.setInstalling(true);
        StatisticsManager.getInstance().logAction("act6", "install");
        
		if(!AppConfig.autoInstallDisabled &&
				AppSettings.getInstance().isAutoInstallEnabled()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					checkStorageSpace(context, packageName);
				}
			}).start();
		}
	}

    /**
     * Paths under /mnt/asec get the first storage path that is not the default one, or null if
     * none is left. Any other path gets the default path, and a null input gives null.
     */
    private static String pickInstallLocation(String sourceDir) {
		if (sourceDir == null) {
			return null;
		}
		
		String defaultPath = AppContextHolder.getDefaultPath();
		if(sourceDir.startsWith("/mnt/asec")) {
			List<String> paths = PathUtils.getStoragePaths();
			// Removes the default root from the returned list, so an /mnt/asec source is matched
			// only with a different storage root.
			paths.remove(defaultPath);
			if(paths.size() > 0) {
				return paths.get(0);
			}
			return null;
		} else {
			return defaultPath;
		}
	}
	
	private static void checkStorageSpace(final Context context, final String packageName) {
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			String installPath = pickInstallLocation(pkgInfo.applicationInfo.sourceDir);
			if (installPath == null) {
				return;
			}
			
			long[] statInfos = SizeFormatter.getStorageStats(installPath);
			// A null or short array ends the check quietly, because indices 0, 1 and 2 are all
			// read below.
			if (statInfos == null || statInfos.length < 3) {
				return;
			}
			
			String storagePath;
			boolean isExternal = (pkgInfo.applicationInfo.flags &
					ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
			// The external label needs both the package's external-storage flag and an /mnt/asec
			// root; every other case gets the internal label.
			if (isExternal && installPath.startsWith("/mnt/asec")) {
				storagePath = context.getString(R.string.storage_external);
			} else {
				storagePath = context.getString(R.string.storage_internal);
			}
			
			// This is integer division. With stats 12, 4 and 100 the ratio is 3, so the toast
			// shows the formatted product 400. A zero at index 1 throws, and the catch below turns
			// that into no toast.
			if (statInfos[0] / statInfos[1] >= 3) {
				final String message = storagePath + " " + context.getString(R.string.diskusage_remain_size,
						SizeFormatter.formatSize(statInfos[1] * statInfos[2]));
				// The check runs on a worker thread, and a Toast must be shown from a looper
				// thread, so the message is posted through runOnUiThread.
				StringUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(context, message, Toast.LENGTH_LONG);
					}
				});
			}
		} catch (Exception e) {
		}
	}
}
