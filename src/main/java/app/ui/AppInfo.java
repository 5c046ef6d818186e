/*
 * Takes a one-time snapshot of an installed package from its PackageInfo: the label loaded through
 * the PackageManager, the APK file size, the last update time, the system flag and the version
 * name. All fields are final and only read through getters, so later changes to the package are
 * not reflected.
 */
package app.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * What the app list shows of an installed app: its label, package, APK size and update time.
 */
public class AppInfo {
    private final String name;
    private final String packageName;
    private final long size;
    private final long lastModified;
    private final boolean systemApp;
    private final String versionName;

    public AppInfo(PackageManager packageManager, PackageInfo packageInfo) {
        ApplicationInfo app = packageInfo.applicationInfo;
        this.name = String.valueOf(app.loadLabel(packageManager));
        this.packageName = packageInfo.packageName;
        // A null sourceDir gives 0, and File.length also returns 0 when the APK cannot be found.
        this.size = app.sourceDir == null ? 0 : new File(app.sourceDir).length();
        this.lastModified = packageInfo.lastUpdateTime;
        // True only when the FLAG_SYSTEM bit is set.
        this.systemApp = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        this.versionName = packageInfo.versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    /** What changed in this version; installed packages carry no change log. */
    public String getChangeLog() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isSystemApp() {
        return systemApp;
    }
}
