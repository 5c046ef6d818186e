package app.ui;

/**
 * Tells the processes of the system itself, which the memory cleaner never lists.
 */
public class SystemProcessFilter {

    /** "system", the android.* and com.android.* processes, and native names without a package. */
    public static boolean isSystemProcess(String processName) {
        return processName.equals("system") || processName.startsWith("android.")
                || processName.startsWith("com.android.") || processName.indexOf('.') < 0;
    }
}
