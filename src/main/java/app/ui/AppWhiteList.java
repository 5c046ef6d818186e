/*
 * Lazily created singleton that decides on every call whether a package is this app, the default
 * home activity or the current keyboard. Nothing is cached, so a changed launcher or keyboard is
 * picked up on the next call.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.velvatra.android.pop.FexApplication;

/**
 * The apps the memory cleaner leaves running: this app, the home screen and the keyboard.
 */
public class AppWhiteList {

    private static AppWhiteList instance;

    public static synchronized AppWhiteList getInstance() {
        if (instance == null) {
            instance = new AppWhiteList();
        }
        return instance;
    }

    /**
     * packageName must not be null, since equals is called on it first.
     */
    public boolean isWhitelisted(String packageName) {
        Context context = FexApplication.getInstance();
        if (packageName.equals(context.getPackageName())) {
            return true;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, 0);
        if (launcher != null && launcher.activityInfo != null
                && packageName.equals(launcher.activityInfo.packageName)) {
            return true;
        }
        // the keyboard is stored as "package/service"
        String keyboard = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // The "/" suffix stops a prefix match: "com.a" does not match "com.ab/.Ime".
        return keyboard != null && keyboard.startsWith(packageName + "/");
    }
}
