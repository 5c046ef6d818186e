/*
 * Builds the directory lists the cleaners scan: the storage roots from PathUtils minus the app
 * directory, the cache folders under them, and a legacy list that is empty from KitKat on. Each
 * list goes through removeNested, which keeps only the outermost path of any nested group, so a
 * later walk does not visit the same tree twice. getInstalledPackageNames returns the package
 * names reported by the package manager.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描器使用的路径工具类
 */
public class CleanPathUtils {

	/** 获取已安装的包名集合 */
	public static Set<String> getInstalledPackageNames() {
		// A HashSet drops duplicate names. If the package manager throws, the names gathered so
		// far are returned, so the result may be empty but is never null.
		Set<String> installed = new HashSet<String>();
		PackageManager pm = FexApplication.getInstance().getPackageManager();
		try {
			List<PackageInfo> list = pm.getInstalledPackages(0);
			for (PackageInfo pack : list) {
				if (pack != null && pack.packageName != null) {
					installed.add(pack.packageName);
				}
			}
		}
		catch (Exception e) {
		}
		return installed;
	}

	/** 去嵌套，移除重复的路径 */
	public static List<String> removeNested(List<String> paths) {
		if (paths.isEmpty()) return paths;
		List<String> result = new ArrayList<String>(paths.size());
		String firstPath = paths.get(0);
		// Only one trailing slash is stripped, which lets "/a/" and "/a" compare as equal in
		// isUnder.
		if (firstPath.charAt(firstPath.length() - 1) == '/') {
			firstPath = firstPath.substring(0, firstPath.length() - 1);
		}
		result.add(firstPath);
		List<String> remove = new ArrayList<String>();
		for (int i = 1; i < paths.size(); i++) {
			String path = paths.get(i);
			if (TextUtils.isEmpty(path)) continue;
			if (path.charAt(path.length() - 1) == '/') {
				path = path.substring(0, path.length() - 1);
			}
			boolean isNested = false;
			boolean isSuper = false;
			for (String tmp : result) {
				// The check is a path prefix on a separator boundary: with "/sdcard" kept,
				// "/sdcard/Android" is skipped as nested.
				if (isUnder(path, tmp)) {
					isNested = true;
					break;
				}
				// This is the reverse case. If "/sdcard/Android" is kept and "/sdcard" arrives,
				// the kept child is queued for removal and the wider path is added in its place.
				if (isUnder(tmp, path)) {
					isSuper = true;
					remove.add(tmp);
				}
			}
			if (!isNested) {
				if (isSuper) {
					result.removeAll(remove);
				}
				result.add(path);
			}
		}
		return result;
	}

	private static boolean isUnder(String child, String parent) {
		// The appended "/" keeps sibling names apart, so "/sdcard1" is not under "/sdcard".
		// Because a path counts as under itself, exact duplicates are dropped as nested.
		return child.equals(parent) || child.startsWith(parent + "/");
	}

	/** 路径是否在APP数据目录之外 */
	public static boolean isOutsideAppDir(String path) {
		return !path.startsWith(AppContextHolder.getAppDir());
	}

	/** 获取可清理路径，并移除重复路径 */
	public static List<String> getCleanablePaths() {
		String appDir = AppContextHolder.getAppDir();
		List<String> cleanablePaths = PathUtils.getStoragePaths();
		// Removes the app directory by exact string match before de-nesting, so it is never
		// offered as a cleanable root.
		cleanablePaths.remove(appDir);
		cleanablePaths = removeNested(cleanablePaths);
		return cleanablePaths;
	}

	/**
	 * 获取旧版通用扫描需要的路径列表
	 */
	public static List<String> getLegacyCachePaths() {
		// KITKAT is API level 19. On that level and above, the legacy scan gets no paths.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return Collections.emptyList();
		}
		return getCleanablePaths();
	}

	/**
	 * 获取缓存目录路径
	 */
	public static List<String> getCacheDirPaths() {
		String appDir = AppContextHolder.getAppDir();
		List<String> paths = getCleanablePaths();
		List<String> cacheDirPaths = new ArrayList<String>();
		// The app directory's own cache folder leads the list, ahead of the cache folder of each
		// cleanable root. removeNested then drops any folder that lies inside another.
		if (!TextUtils.isEmpty(appDir)) {
			String cacheDir = PathUtils.getCacheDirPath(appDir);
			if (!TextUtils.isEmpty(cacheDir)) {
				cacheDirPaths.add(cacheDir);
			}
		}
		for (String path : paths) {
			if (TextUtils.isEmpty(path)) continue;
			String cacheDir = PathUtils.getCacheDirPath(path);
			cacheDirPaths.add(cacheDir);
		}
		return removeNested(cacheDirPaths);
	}
}
