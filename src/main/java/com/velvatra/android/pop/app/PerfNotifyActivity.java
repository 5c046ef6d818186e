/*
 * Performs a one-shot storage check on behalf of a package and shows a toast. onCreate flags
 * FileExplorerActivity as opened from a notification. On every resume it runs showStorageUsage
 * unless AppConfig suppresses it or the setting is off, and then it finishes. showStorageUsage
 * looks up the package named by the "packageName" extra and takes the storage root holding its APK
 * from resolveStorageRoot. It may then toast a message built from that volume's stats.
 */
package com.velvatra.android.pop.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.BaseNotifyActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.util.SizeFormatter;

import java.util.List;

public class PerfNotifyActivity extends BaseNotifyActivity {
    
	private StatisticsManager statistics = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		statistics = StatisticsManager.getInstance();
		FileExplorerActivity.setFromNotify(true);
	}
    
    /**
     * An APK under "/mnt/asec" resolves to the first storage path other than the primary one, or
     * null when there is none. Any other path resolves to the primary storage path, and a null
     * input gives null.
     */
    private String resolveStorageRoot(String archiveFilePath) {
        if (archiveFilePath == null) {
            return null;
        }
        String defaultPath = AppContextHolder.getPrimaryStoragePath();

        
        if (archiveFilePath.startsWith("/mnt/asec")) {
            // External
            List<String> volumes = PathUtils.getStoragePaths();
            volumes.remove(defaultPath);
            if (volumes.size() > 0) {
                return volumes.get(0);
            } else {
                return null;
            }
        } else {
            // Internal
            return defaultPath;
        }
    }

    /**
     * Labels the volume external only when the app has FLAG_EXTERNAL_STORAGE and its APK is under
     * "/mnt/asec". The toast appears only when the first stat divided by the second is at least 3.
     * Any exception, such as an unknown package, is printed and no toast is shown.
     */
    private void showStorageUsage() {
        try {
            String packageName = getIntent().getStringExtra("packageName");
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            
            String rootPath = resolveStorageRoot(packageInfo.applicationInfo.sourceDir);
            
            if (rootPath != null) {
                long[] volumns = SizeFormatter.getStorageStats(rootPath);
                if(volumns != null && volumns.length >= 3) {
                    String toastMsg = null;
                    long avail = volumns[1];
                    long free = volumns[2];
                    
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0 && packageInfo.applicationInfo.sourceDir.startsWith("/mnt/asec")) {
                        toastMsg = getString(R.string.storage_external);
                    } else {
                        toastMsg = getString(R.string.storage_internal);
                    }
                    
                    // Integer division: 90/30 gives 3 and shows the toast, while 89/30 gives 2 and
                    // does not.
                    if (volumns[0] / avail >= 3) {
                        String removeSize = SizeFormatter.formatSize(avail * free);
                        String msg = getString(R.string.diskusage_remain_size, removeSize);
                        if (toastMsg != null) {
                            toastMsg = toastMsg + " " + msg;
                        } else {
                            toastMsg = msg;
                        }
                        ToastUtils.show(this, toastMsg, Toast.LENGTH_LONG);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!AppConfig.suppressPerfNotify) {
			if (AppSettings.getInstance().isPerfNotifyEnabled()) {
				showStorageUsage();
			}
		}
		
		// Runs whether or not a toast was shown, so the activity lives through only one resume.
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
