/*
 * Static helpers for the app context and string resources. getContext returns the top activity
 * only when asked for and when one exists, and otherwise the application context.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.BaseActivity;

public class SceneLog {
    public static Context getContext(boolean useActivityContext){
        // Without an activity, callers fall back to the application context, so activity-only work
        // must not assume they get an activity.
        ContextWrapper activity = useActivityContext ? BaseActivity.getTopActivity() : null;
        if (activity == null) {
            return FexApplication.getAppContext();
        }
        return activity;
    }

    public static String getStringRes(int resId) {
        return FexApplication.getAppContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return FexApplication.getAppContext().getString(resId,formatArgs);
    }

    /**
     * Does nothing with its argument.
     */
    public static void logEmpty(String scene) {
    }
}
