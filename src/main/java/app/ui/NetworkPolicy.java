package app.ui;

import com.velvatra.android.util.NetworkUtil;

/**
 * Whether the network library may go online now.
 */
public class NetworkPolicy {
    public static boolean isNetworkAllowed() {
        return NetworkUtil.isNetworkAvailable();
    }
}
