package app.ui;

import android.content.Context;

import com.velvatra.android.pop.ServerStore;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved network places and signed-in net disks, read from ServerStore. A net disk
 * (net://type:token@account/) is shown under its account name.
 */
public class AccountLoader {

    /** The signed-in net disk accounts, the ones auto backup can write to. */
    public static List<FileEntry2> loadAccounts(Context context) {
        return loadAccounts(context, "net://");
    }

    /** The saved places whose path starts with the scheme; "" gives all of them. */
    public static List<FileEntry2> loadAccounts(Context context, String scheme) {
        List<FileEntry2> hosts = new ArrayList<>();
        ServerStore.getInstance().loadHosts(hosts);
        List<FileEntry2> result = new ArrayList<>();
        for (FileEntry2 host : hosts) {
            String path = host.getPath();
            if (!path.toLowerCase().startsWith(scheme.toLowerCase())) {
                continue;
            }
            if (PathUtils.isCloudPath(path)) {
                String account = PathUtils.getHost(path);
                host = new CustomNameFile(path, account, AccessLevel.DIRECTORY, account);
            }
            result.add(host);
        }
        return result;
    }

    public static List<FileEntry2> load(Context context, String scheme) {
        return loadAccounts(context, scheme);
    }

    public static List<FileEntry2> listFiles(Context context, String scheme) {
        return loadAccounts(context, scheme);
    }
}
