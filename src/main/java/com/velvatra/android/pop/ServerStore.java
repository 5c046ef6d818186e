package com.velvatra.android.pop;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The network servers the user saved (SMB, FTP, ADB ...): path, display name, extra data and
 * the id of a linked account.
 */
public class ServerStore {

    private static final String KEY_SERVERS = "servers";

    private static ServerStore instance;
    private final Context application;
    private final SharedPreferences prefs;

    private ServerStore(Context context) {
        application = context;
        prefs = context.getSharedPreferences("servers", Context.MODE_PRIVATE);
    }

    public static synchronized ServerStore getInstance() {
        // One store per running application (a test starts a new one).
        if (instance == null || instance.application != FexApplication.getInstance()) {
            instance = new ServerStore(FexApplication.getInstance());
        }
        return instance;
    }

    public Set<String> getServers() {
        return new HashSet<String>(prefs.getStringSet(KEY_SERVERS, new HashSet<String>()));
    }

    public void addServer(String path, String name) {
        addServer(path, name, null);
    }

    public void addServer(String path, String name, String extra) {
        Set<String> servers = getServers();
        servers.add(path);
        prefs.edit().putStringSet(KEY_SERVERS, servers).putString("name_" + path, name)
                .putString("extra_" + path, extra).apply();
    }

    public void removeServer(String path) {
        Set<String> servers = getServers();
        servers.remove(path);
        prefs.edit().putStringSet(KEY_SERVERS, servers).remove("name_" + path)
                .remove("extra_" + path).remove("link_" + path).apply();
    }

    public String getServerName(String path) {
        return prefs.getString("name_" + path, null);
    }

    public String getServerExtra(String path) {
        return prefs.getString("extra_" + path, null);
    }

    public String getLinkedId(String path) {
        return prefs.getString("link_" + path, null);
    }

    public void setLinkedId(String path, String linkedId) {
        prefs.edit().putString("link_" + path, linkedId).apply();
    }

    /** Adds each saved server as a folder entry named as the user named it. */
    public void loadHosts(List<FileEntry2> hosts) {
        for (String path : getServers()) {
            hosts.add(new CustomNameFile(path, AccessLevel.DIRECTORY, getServerName(path)));
        }
    }

    /**
     * The password saved with a server of this user on this host, or null. The type and share
     * do not narrow the search.
     */
    public String findPassword(String username, String host, int type, String share) {
        for (String path : getServers()) {
            Uri uri = Uri.parse(path);
            String userInfo = uri.getEncodedUserInfo();
            if (userInfo == null || host == null || !host.equalsIgnoreCase(uri.getHost())) {
                continue;
            }
            int colon = userInfo.indexOf(':');
            if (colon > 0 && Uri.decode(userInfo.substring(0, colon)).equals(username)) {
                return Uri.decode(userInfo.substring(colon + 1));
            }
        }
        return null;
    }
}
