package app.ui;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Which folders on storage belong to which installed app, and which processes an app runs.
 */
public class CategoryRules {

    private static final String[] APP_FOLDERS = {"Android/data/", "Android/media/", "Android/obb/"};

    /**
     * Each installed app that has a folder on a storage root, with those folders.
     */
    public static Map<FileCategory, List<String>> getCategoryPaths() {
        Map<FileCategory, List<String>> result = new HashMap<>();
        PackageManager pm = FexApplication.getInstance().getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            List<String> folders = getAppFolders(app.packageName);
            if (!folders.isEmpty()) {
                CharSequence label = pm.getApplicationLabel(app);
                result.put(new FileCategory(app, label == null ? app.packageName : label.toString()), folders);
            }
        }
        return result;
    }

    /**
     * The folders of an app on the storage roots (its data, media and obb folders) that exist.
     */
    public static List<String> getAppFolders(String packageName) {
        List<String> folders = new ArrayList<>();
        for (String root : PathUtils.getRootPaths()) {
            String base = root.endsWith("/") ? root : root + "/";
            for (String folder : APP_FOLDERS) {
                File dir = new File(base + folder + packageName);
                if (dir.isDirectory()) {
                    folders.add(dir.getPath());
                }
            }
        }
        return folders;
    }

    /**
     * The ids of the running processes of a package: those that carry it, and those that host one
     * of its services.
     */
    public static int[] findProcessIds(List<ActivityManager.RunningServiceInfo> services,
                                       List<ActivityManager.RunningAppProcessInfo> processes, String packageName) {
        Set<Integer> pids = new LinkedHashSet<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                boolean carries = process.processName != null && (process.processName.equals(packageName)
                        || process.processName.startsWith(packageName + ":"));
                if (!carries && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        carries |= packageName.equals(pkg);
                    }
                }
                if (carries) {
                    pids.add(process.pid);
                }
            }
        }
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.pid != 0 && packageName.equals(service.service.getPackageName())) {
                    pids.add(service.pid);
                }
            }
        }
        int[] ids = new int[pids.size()];
        int i = 0;
        for (int pid : pids) {
            ids[i++] = pid;
        }
        return ids;
    }

    /**
     * The memory of those processes in bytes (their total PSS).
     */
    public static long measureMemory(ActivityManager activityManager, List<ActivityManager.RunningServiceInfo> services,
                                     List<ActivityManager.RunningAppProcessInfo> processes, String packageName, int[] processIds) {
        if (processIds == null || processIds.length == 0) {
            return 0;
        }
        long total = 0;
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(processIds);
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                total += info.getTotalPss() * 1024L;
            }
        }
        return total;
    }
}
