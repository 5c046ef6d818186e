package com.velvatra.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.FexApplication;

import app.ui.DefaultStreamServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rules for the app's paths. A path is one of:
 * <ul>
 * <li>a local path, starting with "/" (toLocalPath turns a "file://" URL into one);</li>
 * <li>a server URL, scheme://[domain;][user[:password]@]host[:port]/path, where the domain, user
 * and password are URL-encoded (encodeCredential) and read back decoded: smb, ftp, ftps, sftp,
 * webdav(s), adb, bt;</li>
 * <li>a net disk (cloud) account path, net://type:token@account/path (joinPath);</li>
 * <li>a virtual folder of the app, scheme:// with a name the pages know: pic://, video://,
 * music://, book://, apk://, app://user, gallery://local/buckets/, archive://, encrypt://,
 * analysis://, clean://, log://, finder://, filesend://, dlna_device://, appfolder://,
 * remote:// (the network page), "#home_page#" (the home page).</li>
 * </ul>
 */
public class PathUtils {
    public static final String HOME_PATH = "#home_page#";
    public static final String ENCRYPTED_SUFFIX = ".eslock";

    private static final String[] NETWORK_SCHEMES = {"smb://", "ftp://", "ftps://", "sftp://", "webdav://", "webdavs://",
            "adb://", "bt://"};
    private static final String[] CATEGORY_SCHEMES = {"pic://", "video://", "music://", "book://", "apk://", "app://",
            "gallery://", "download://", "recent://", "appfolder://"};
    private static final String[] VIRTUAL_SCHEMES = {"pic://", "video://", "music://", "book://", "apk://", "app://",
            "gallery://", "download://", "recent://", "appfolder://", "archive://", "encrypt://", "analysis://", "clean://",
            "log://", "finder://", "filesend://", "dlna_device://", "remote://", "recycle://", "search://", "favorite://",
            "history://", "settings://", "mediastore://", "other://", "net://", "file://"};
    private static final String[] SYSTEM_DIRS = {"/system", "/proc", "/dev", "/sys", "/data", "/cache", "/vendor",
            "/etc", "/sbin", "/acct", "/config", "/root", "/oem", "/odm", "/product", "/apex"};
    private static final Pattern VERSION = Pattern.compile("(.)(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?([^/]*)$");

    /** Mount point to read-only, from the mount table. */
    private static Map<String, Boolean> mounts;

    private static boolean startsWithIgnoreCase(String path, String prefix) {
        return path != null && path.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private static boolean startsWithAny(String path, String[] prefixes) {
        for (String prefix : prefixes) {
            if (startsWithIgnoreCase(path, prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // ---------------------------------------------------------------- URLs and credentials

    /** The scheme before "://" ("smb"), "file" for a local path, "" for anything else. */
    public static String getScheme(String path) {
        if (path == null) {
            return "";
        }
        int i = path.indexOf("://");
        if (i > 0) {
            return path.substring(0, i);
        }
        return path.startsWith("/") ? "file" : "";
    }

    /** Where a URL's user info starts: just after "scheme://", or 0 when there is no scheme. */
    public static int getCredentialsInsertIndex(String url) {
        int i = url == null ? -1 : url.indexOf("://");
        return i < 0 ? 0 : i + 3;
    }

    /** The index of the '@' that ends the user info, or -1. */
    private static int userInfoEnd(String url) {
        int start = getCredentialsInsertIndex(url);
        if (start == 0) {
            return -1;
        }
        int slash = url.indexOf('/', start);
        int at = url.lastIndexOf('@', slash < 0 ? url.length() : slash);
        return at >= start ? at : -1;
    }

    private static String userInfo(String url) {
        int end = userInfoEnd(url);
        return end < 0 ? null : url.substring(getCredentialsInsertIndex(url), end);
    }

    /** The user info's domain, before ';' and decoded, or null. */
    public static String getDomain(String url) {
        String info = userInfo(url);
        if (info == null) {
            return null;
        }
        int semi = info.indexOf(';');
        return semi < 0 ? null : decodeCredential(info.substring(0, semi));
    }

    public static String getSmbDomain(String url) {
        return getDomain(url);
    }

    /** The user name, decoded; null when the URL has no user info. */
    public static String getUsername(String url) {
        String info = userInfo(url);
        if (info == null) {
            return null;
        }
        int semi = info.indexOf(';');
        if (semi >= 0) {
            info = info.substring(semi + 1);
        }
        int colon = info.indexOf(':');
        return decodeCredential(colon < 0 ? info : info.substring(0, colon));
    }

    /** The password, decoded; null when the user info has none. */
    public static String getPassword(String url) {
        String info = userInfo(url);
        if (info == null) {
            return null;
        }
        int colon = info.indexOf(':');
        return colon < 0 ? null : decodeCredential(info.substring(colon + 1));
    }

    /** The account of a net disk path: its user info (type:token), or null for the account list. */
    public static String getCloudAccount(String path) {
        return isCloudPath(path) ? userInfo(path) : null;
    }

    /** The net disk type of a cloud path (the user name of net://type:token@account/). */
    public static String getAccountName(String path) {
        return isCloudPath(path) ? getUsername(path) : null;
    }

    /** Encodes a user name, password or domain for a URL's user info (':', '@', ';' and '/' too). */
    public static String encodeCredential(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    public static String encodePassword(String password) {
        return encodeCredential(password);
    }

    private static String decodeCredential(String value) {
        return value == null ? null : Uri.decode(value);
    }

    /** Puts already encoded credentials into a URL that has none. */
    public static String addCredentials(String url, String username, String password) {
        int index = getCredentialsInsertIndex(url);
        String info = username + (password == null ? "" : ":" + password) + "@";
        return url.substring(0, index) + info + url.substring(index);
    }

    /** The URL without its user info. */
    public static String removeCredentials(String url) {
        int end = userInfoEnd(url);
        return end < 0 ? url : url.substring(0, getCredentialsInsertIndex(url)) + url.substring(end + 1);
    }

    public static String removeUserInfo(String url) {
        return removeCredentials(url);
    }

    /** A remote file's path as bookmarks keep it: without credentials. */
    public static String getRemotePath(String url) {
        return removeCredentials(url);
    }

    public static String getPathWithoutCredentials(String url) {
        return removeCredentials(url);
    }

    /** The host (with its port) of a URL, "" when it has none; null for a path without scheme. */
    public static String getHost(String url) {
        if (url == null || url.indexOf("://") < 0) {
            return null;
        }
        String rest = removeCredentials(url).substring(getCredentialsInsertIndex(url));
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "host:port" of a server URL. */
    public static String getServerAddress(String url) {
        String host = getHost(url);
        return host == null ? url : host;
    }

    /** A server address as the user typed it: no scheme, no credentials, no trailing slash. */
    public static String formatAddress(String url) {
        String host = getHost(url);
        return host == null ? url : host;
    }

    /** The name a new server gets when the user gives none: its host. */
    public static String getDefaultName(String url) {
        String host = getHost(url);
        return isEmpty(host) ? url : host;
    }

    /**
     * The part of a URL after its host, from the n-th '/' after the host on ("smb://h/a/b", 1
     * gives "/a/b"; 2 gives "/b"); "" when there is none.
     */
    public static String getPathAfterHost(String url, int n) {
        String host = getHost(url);
        if (host == null) {
            return url;
        }
        String clean = removeCredentials(url);
        int i = getCredentialsInsertIndex(clean) + host.length() - 1;
        for (int k = 0; k < n; k++) {
            i = clean.indexOf('/', i + 1);
            if (i < 0) {
                return "";
            }
        }
        return clean.substring(i);
    }

    /** Builds a net disk account path: net://type:token@account/path. */
    public static String joinPath(String type, String token, String account, String path) {
        return "net://" + encodeCredential(type) + ":" + encodeCredential(token) + "@" + account
                + (path.startsWith("/") ? path : "/" + path);
    }

    /** The port of the app's media server, which serves local files to cast devices. */
    public static final int MEDIA_SERVER_PORT = 8191;

    /**
     * The URL a cast device fetches a file by: a local file through the app's media server on
     * this device's address (its path's segments encoded when asked), any URL as it is.
     */
    public static String getMediaUrl(String path, boolean encode) {
        if (path == null || !isLocalPath(path)) {
            return path;
        }
        String local = toLocalPath(path);
        DefaultStreamServer.allowPath(local);
        return "http://" + NetworkUtil.getLocalIp() + ":" + MEDIA_SERVER_PORT + (encode ? Uri.encode(local, "/") : local);
    }

    public static String getFileUrl(String path, boolean encode) {
        return getMediaUrl(path, encode);
    }

    // ---------------------------------------------------------------- names and parents

    private static String stripTrailingSlash(String path) {
        if (path == null) {
            return null;
        }
        while (path.length() > 1 && path.endsWith("/") && !path.endsWith("://")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * One form for each path: doubled slashes after the scheme folded, no trailing slash but on
     * "/" and on a bare "scheme://". A "file://" URL stays one (the analysis reads it as such).
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        int start = path.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        StringBuilder sb = new StringBuilder(path.substring(0, start));
        char last = 0;
        for (int i = start; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '/' && last == '/') {
                continue;
            }
            sb.append(c);
            last = c;
        }
        return stripTrailingSlash(sb.toString());
    }

    public static String convertPath(String path) {
        return normalizePath(path);
    }

    public static String formatPath(String path) {
        return toDisplayPath(path);
    }

    /** The canonical form of a local path (links resolved), else the normalized path. */
    public static String canonicalPath(String path) {
        if (!isLocalPath(path)) {
            return normalizePath(path);
        }
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return normalizePath(path);
        }
    }

    public static String canonicalize(String path) {
        return canonicalPath(path);
    }

    public static boolean pathEquals(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return normalizePath(a).equals(normalizePath(b));
    }

    public static boolean isSamePath(String a, String b) {
        return pathEquals(a, b);
    }

    /** The last segment of a path ("/a/b.txt" gives "b.txt"; "/" gives "/"). */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String p = stripTrailingSlash(path);
        if ("/".equals(p) || p.endsWith("://")) {
            return p;
        }
        int slash = p.lastIndexOf('/');
        return slash < 0 ? p : p.substring(slash + 1);
    }

    public static String getName(String path) {
        return getFileName(path);
    }

    /** The last name without its extension ("/a/photo.jpg" gives "photo", "/x/.thumbnails" stays ".thumbnails"). */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        String ext = getExtension(name);
        return ext == null ? name : name.substring(0, name.length() - ext.length());
    }

    public static String getFolderName(String path) {
        return getFileName(path);
    }

    public static String getLastSegment(String path) {
        return getFileName(path);
    }

    /** A name as a user sees it: the last segment, decoded; a server's host for its root. */
    public static String getDisplayName(String path) {
        if (path == null) {
            return null;
        }
        String clean = removeCredentials(path);
        String name = getFileName(clean);
        if (name.endsWith("://")) {
            return name;
        }
        return Uri.decode(name);
    }

    /**
     * The extension with its dot (".gz" for "x.tar.gz"), or null when the name has none; a name
     * that starts with its only dot (".thumbnails") has none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return null;
        }
        String file = getFileName(name);
        int dot = file.lastIndexOf('.');
        return dot <= 0 || dot == file.length() - 1 ? null : file.substring(dot);
    }

    /** The name without its extension: "a.mp3" gives "a", ".mp3" gives "". */
    public static String removeExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The parent of a path, without a trailing slash but on roots: "/a/b/c" gives "/a/b", "/a"
     * gives "/", "smb://h/a" gives "smb://h/"; null for a root.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        String p = stripTrailingSlash(path);
        if ("/".equals(p) || p.endsWith("://")) {
            return null;
        }
        int slash = p.lastIndexOf('/');
        if (slash < 0) {
            return null;
        }
        int schemeEnd = p.indexOf("://");
        if (slash == 0 || (schemeEnd >= 0 && slash <= schemeEnd + 2)) {
            return p.substring(0, slash + 1);
        }
        String parent = p.substring(0, slash);
        if (schemeEnd >= 0 && parent.indexOf('/', schemeEnd + 3) < 0) {
            return parent + "/";
        }
        return parent;
    }

    public static String parentPath(String path) {
        return getParentPath(path);
    }

    public static String getParentDirectory(String path) {
        return getParentPath(path);
    }

    /** The path without the leading scheme part of a virtual folder ("archive:///a/b.zip" gives "/a/b.zip"). */
    public static String extractPath(String path) {
        if (path == null) {
            return null;
        }
        int i = path.indexOf("://");
        if (i < 0) {
            return path;
        }
        String rest = path.substring(i + 3);
        return rest.length() == 0 ? null : rest;
    }

    /**
     * The archive file of an archive:// path: the first part of the path after the scheme that
     * names an archive (by its extension) or is a file ("archive:///d/a.zip/x/y" gives "/d/a.zip").
     */
    static String getArchiveFile(String path) {
        String inner = extractPath(path);
        if (inner == null) {
            return null;
        }
        for (int i = inner.indexOf('/', 1); ; i = inner.indexOf('/', i + 1)) {
            String prefix = i < 0 ? inner : inner.substring(0, i);
            if (isArchive(prefix) || new File(prefix).isFile() || i < 0) {
                return prefix;
            }
        }
    }

    /** The path inside an archive: "archive:///d/a.zip/x/y" gives "/x/y", the archive itself "/". */
    public static String getRelativePath(String path) {
        String inner = extractPath(path);
        if (inner == null) {
            return "/";
        }
        if (isArchivePath(path)) {
            inner = inner.substring(getArchiveFile(path).length());
        }
        return inner.startsWith("/") ? inner : "/" + inner;
    }

    /** The file a virtual path stands for: "file://", "music://" and "pic://" paths hold it after the scheme. */
    public static String toLocalPath(String path) {
        if (path == null) {
            return null;
        }
        String inner = extractPath(path);
        return inner != null && inner.startsWith("/") ? inner : path;
    }

    public static String toFilePath(String path) {
        return toLocalPath(path);
    }

    /** The path as shown: URLs without credentials and decoded, virtual paths as they stand. */
    public static String toDisplayPath(String path) {
        if (path == null) {
            return null;
        }
        if (isLocalPath(path)) {
            return path;
        }
        return Uri.decode(removeCredentials(path));
    }

    public static String getDisplayPath(String path) {
        return toDisplayPath(path);
    }

    public static String formatDisplayPath(String path) {
        return toDisplayPath(path);
    }

    public static String getReadablePath(String path) {
        return toDisplayPath(path);
    }

    /** A virtual path as shown: the file it stands for, else its name. */
    public static String getSpecialDisplayPath(String path) {
        String local = toLocalPath(path);
        return local != null && local.startsWith("/") ? local : getDisplayName(path);
    }

    public static boolean needsDecoding(String name) {
        return name != null && name.indexOf('%') >= 0;
    }

    public static String decodeName(String name) {
        return Uri.decode(name);
    }

    /** Where a file is, for reports: its storage root, or a server's scheme://host/. */
    public static String getLocation(String path) {
        if (path == null) {
            return null;
        }
        if (isLocalPath(path)) {
            String root = getStorageRoot(path);
            return root != null ? root : getRootPath(path);
        }
        return getRootPath(path);
    }

    /** A location with nothing personal in it: no credentials, the storage root shown as "/sdcard". */
    public static String anonymize(String path) {
        if (path == null) {
            return null;
        }
        String clean = removeCredentials(path);
        String root = isLocalPath(clean) ? getStorageRoot(clean) : null;
        if (root != null) {
            return "/sdcard" + clean.substring(root.length());
        }
        return clean;
    }

    /** A file name that is safe as a directory name. */
    public static String sanitize(String name) {
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|%]", "_");
    }

    /** The cache folder name for an archive: its name with the dots turned into '_'. */
    public static String toCacheDirName(String name) {
        return sanitize(name).replace('.', '_');
    }

    /** The cache folder of an app folder. */
    public static String getCacheDirPath(String appDir) {
        return stripTrailingSlash(appDir) + "/cache";
    }

    /** The key a locked (encrypted) file is registered under once unlocked. */
    public static String getLockKey(String path) {
        String p = normalizePath(path);
        return p != null && p.endsWith(ENCRYPTED_SUFFIX) ? p.substring(0, p.length() - ENCRYPTED_SUFFIX.length()) : p;
    }

    /** The file path of a content:// or file:// URI, or null. */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor c = null;
            try {
                c = FexApplication.getInstance().getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    return c.getString(0);
                }
            } catch (RuntimeException e) {
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return null;
    }

    /** The folders the editor tries for a relative path: the base folder, then the current one. */
    public static String[] resolvePaths(String basePath, String curPath) {
        if (curPath == null) {
            return new String[0];
        }
        if (curPath.startsWith("/")) {
            return new String[]{curPath};
        }
        return new String[]{stripTrailingSlash(basePath) + "/" + curPath, getStoragePath() + "/" + curPath};
    }

    // ---------------------------------------------------------------- versioned names

    private static Matcher version(String path) {
        Matcher m = VERSION.matcher(getFileName(path) == null ? "" : "/" + getFileName(path));
        return m.find() ? m : null;
    }

    /** A name holding a dotted version number, such as "1.2.3" or "app-2.0.1.4.apk". */
    public static boolean isVersionedPath(String path) {
        return path != null && version(path) != null;
    }

    /** How many numbers the version has (2 to 4). */
    public static int getVersionDepth(String path) {
        Matcher m = version(path);
        if (m == null) {
            return 0;
        }
        return m.group(5) != null ? 4 : m.group(4) != null ? 3 : 2;
    }

    /** The character before the version, "/" when the name starts with it; null without one of that depth. */
    public static String getVersionPrefix(String path, int depth) {
        Matcher m = version(path);
        return m == null || getVersionDepth(path) != depth ? null : m.group(1);
    }

    /** The fourth number of a four-part version, zero-padded so that text order is number order; or "". */
    public static String getVersionPatch(String path) {
        Matcher m = version(path);
        return m == null || m.group(5) == null ? "" : String.format(Locale.ROOT, "%08d", Long.parseLong(m.group(5)));
    }

    /** The version's first three numbers and what follows them, for ordering. */
    public static String getVersionSuffix(String path) {
        Matcher m = version(path);
        if (m == null) {
            return "";
        }
        return String.format(Locale.ROOT, "%08d.%08d.%08d", Long.parseLong(m.group(2)), Long.parseLong(m.group(3)),
                m.group(4) == null ? 0 : Long.parseLong(m.group(4))) + m.group(6);
    }

    // ---------------------------------------------------------------- storage

    /** The primary shared storage. */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDefaultPath() {
        return getStoragePath();
    }

    public static String getMusicPath() {
        return getStoragePath() + "/" + Environment.DIRECTORY_MUSIC;
    }

    /** The mounted storage roots: the primary storage first, then every other volume under /storage. */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        paths.add(getStoragePath());
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File v : volumes) {
                String name = v.getName();
                if (!"emulated".equals(name) && !"self".equals(name) && v.isDirectory() && v.canRead()
                        && !paths.contains(v.getAbsolutePath())) {
                    paths.add(v.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static List<String> getStorageRoots() {
        return getStoragePaths();
    }

    public static List<String> getRootPaths() {
        return getStoragePaths();
    }

    /** The storage root that holds the path, or null. */
    public static String getStorageRoot(String path) {
        if (path == null || !isLocalPath(path)) {
            return null;
        }
        String p = normalizePath(path);
        for (String root : getStoragePaths()) {
            if (isPathUnder(root, p)) {
                return root;
            }
        }
        return null;
    }

    /**
     * The root of a path: for a local path the storage it is on (or "/"), for an archive's
     * entry archive://ARCHIVE, for a URL its scheme://host/, for a virtual path its scheme://.
     */
    public static String getRootPath(String path) {
        if (path == null) {
            return null;
        }
        if (isLocalPath(path)) {
            String root = getStorageRoot(path);
            return root != null ? root : "/";
        }
        if (isArchivePath(path)) {
            return "archive://" + getArchiveFile(path);
        }
        String host = getHost(path);
        if (host == null) {
            return path;
        }
        return path.substring(0, path.indexOf("://") + 3) + host + (host.length() > 0 ? "/" : "");
    }

    /** The storage's label: "sdcard" for the primary one, else its volume's folder name. */
    public static String getStorageName(String root) {
        if (isPrimaryStorage(root)) {
            return "sdcard";
        }
        return getFileName(root);
    }

    /** The label of a volume's root, or null for any other path. */
    public static String getVolumeLabel(String path) {
        if (path == null || !isLocalPath(path)) {
            return null;
        }
        String p = normalizePath(path);
        return getStoragePaths().contains(p) && !isPrimaryStorage(p) ? getFileName(p) : null;
    }

    private static boolean isPrimaryStorage(String path) {
        return path != null && normalizePath(path).equals(getStoragePath());
    }

    public static boolean isMountPoint(String path) {
        return path != null && getStoragePaths().contains(normalizePath(path));
    }

    /** On the primary storage, which is built in and can't be taken out. */
    public static boolean isBuiltInStorage(String path) {
        return path != null && isPathUnder(getStoragePath(), normalizePath(path));
    }

    public static boolean isInternalStorage(Context context, String path) {
        return isBuiltInStorage(path) && !Environment.isExternalStorageRemovable();
    }

    /** On a storage volume other than the primary one (an SD card, a USB drive). */
    public static boolean isSecondary(String path) {
        String root = getStorageRoot(path);
        return root != null && !isPrimaryStorage(root);
    }

    public static boolean isExternal(String path) {
        return isSecondary(path);
    }

    public static boolean isRemovablePath(String path) {
        return isSecondary(path);
    }

    /** On a shared storage volume. */
    public static boolean isSdcardPath(String path) {
        return getStorageRoot(path) != null;
    }

    public static boolean isSdCardPath(String path) {
        return isSdcardPath(path);
    }

    public static boolean isStoragePath(String path) {
        return isSdcardPath(path);
    }

    /** A USB drive's path: a volume named usb* (or mounted under /mnt/usb*), or usb://. */
    public static boolean isUsbPath(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.ROOT);
        return p.startsWith("usb://") || p.startsWith("/storage/usb") || p.startsWith("/mnt/usb")
                || p.startsWith("/mnt/media_rw/usb") || p.startsWith("/storage/udisk");
    }

    public static boolean isOtgPath(String path) {
        return isUsbPath(path) || (path != null && path.toLowerCase(Locale.ROOT).contains("otg"));
    }

    /** The root of a removable volume (not the primary storage). */
    public static boolean isVolumeDevice(String path) {
        return isMountPoint(path) && !isPrimaryStorage(path);
    }

    /** The root of a USB drive. */
    public static boolean isUsbDevice(String path) {
        return isVolumeDevice(path) && isUsbPath(path);
    }

    /** Needs the storage access grant to be written: on a secondary volume. */
    public static boolean needsStorageGrant(String path) {
        return isSecondary(path);
    }

    /** Sizes on this storage are counted in blocks as they are on disk (local file systems). */
    public static boolean usesBlockSize(String path) {
        return isLocalPath(path);
    }

    // ---------------------------------------------------------------- kinds of path

    /** A path of this device's file system ("file://" URLs are not: toLocalPath turns them into one). */
    public static boolean isLocalPath(String path) {
        return path != null && path.startsWith("/");
    }

    public static boolean isRelativePath(String path) {
        return path != null && path.length() > 0 && !path.startsWith("/") && path.indexOf("://") < 0
                && !HOME_PATH.equals(path);
    }

    /** The file system's root. */
    public static boolean isRootPath(String path) {
        return "/".equals(path);
    }

    /** A system folder, outside shared storage, that needs root to change. */
    public static boolean isSystemPath(String path) {
        if (path == null || !path.startsWith("/")) {
            return false;
        }
        for (String dir : SYSTEM_DIRS) {
            if (isPathUnder(dir, path)) {
                return !isSdcardPath(path);
            }
        }
        return false;
    }

    /** Under /data or /system, where writing is refused unless root access is on. */
    public static boolean isRestrictedPath(String path) {
        return isSystemPath(path) && !AppConfig.rootEnabled;
    }

    /** A file the user may not add as a place: outside the storage and not readable. */
    public static boolean isRestrictedFile(Context context, File file) {
        return file == null || (!isSdcardPath(file.getAbsolutePath()) && !file.canRead());
    }

    public static boolean isReadablePath(String path) {
        return isLocalPath(path) && new File(toLocalPath(path)).canRead();
    }

    public static boolean isWritablePath(String path) {
        if (path == null) {
            return false;
        }
        if (!isLocalPath(path)) {
            return isNetworkPath(path) || isCloudPath(path);
        }
        File f = new File(toLocalPath(path));
        return f.canWrite() || (!f.exists() && f.getParentFile() != null && f.getParentFile().canWrite());
    }

    /** On a file system mounted read-only, or a file that can't be written. */
    public static boolean isReadOnlyPath(String path) {
        if (!isLocalPath(path)) {
            return false;
        }
        String local = normalizePath(toLocalPath(path));
        String mount = "";
        for (String m : refreshRoot(false).keySet()) {
            if (isPathUnder(m, local) && m.length() > mount.length()) {
                mount = m;
            }
        }
        if (mount.length() > 0 && mounts.get(mount)) {
            return true;
        }
        File f = new File(local);
        return f.exists() && !f.canWrite();
    }

    /** A local file that can be read, or a server URL with a host. */
    public static boolean isAccessible(String path) {
        if (path == null) {
            return false;
        }
        if (isLocalPath(path)) {
            return new File(toLocalPath(path)).canRead();
        }
        String host = getHost(path);
        return host != null && host.length() > 0;
    }

    public static boolean canAccess(String path) {
        return isAccessible(path);
    }

    /** Any of the path's names starts with '.'. */
    public static boolean isHiddenPath(String path) {
        return path != null && normalizePath(path).contains("/.");
    }

    public static boolean isDirectory(String path) {
        return isLocalPath(path) && new File(toLocalPath(path)).isDirectory();
    }

    /** Not inside a folder the backup skips: hidden folders and app data. */
    public static boolean isExcluded(String path) {
        return path == null || isHiddenPath(path) || path.contains("/Android/data") || path.contains("/Android/obb");
    }

    /** Files here don't go into the new-file notices: hidden folders, app data, the system. */
    public static boolean isIgnored(String path) {
        return isExcluded(path) || isSystemPath(path);
    }

    public static boolean isTempPath(String path) {
        return path != null && (startsWithIgnoreCase(path, "tmp://") || path.startsWith("/tmp") || path.endsWith(".tmp")
                || path.contains("/.tmp/"));
    }

    public static boolean isCachePath(String path) {
        return path != null && (path.contains("/cache/") || path.endsWith("/cache"));
    }

    /** A file in the shortcut folder. */
    public static boolean isShortcutPath(String path) {
        String dir = ShortcutUtils.getShortcutDir();
        return path != null && dir != null && isPathUnder(dir, path) && !pathEquals(dir, path);
    }

    public static boolean isValidPath(String path) {
        return path != null && path.trim().length() > 0 && path.indexOf('\0') < 0;
    }

    /** An address no server can have: empty, or without a host. */
    public static boolean isInvalidPath(String path) {
        if (!isValidPath(path)) {
            return true;
        }
        String host = getHost(path);
        return host == null || host.length() == 0;
    }

    public static boolean isBlank(String path) {
        return path == null || path.trim().length() == 0;
    }

    /** Under the folder (or the folder itself). */
    public static boolean isPathUnder(String folder, String path) {
        if (folder == null || path == null) {
            return false;
        }
        String f = stripTrailingSlash(folder);
        String p = stripTrailingSlash(path);
        if (f.equals(p)) {
            return true;
        }
        return p.startsWith(f.endsWith("/") ? f : f + "/");
    }

    /** The path is the folder or lies under it, whatever the case of the letters. */
    public static boolean matchesPath(String folder, String path) {
        if (folder == null || path == null) {
            return false;
        }
        return isPathUnder(normalizePath(folder).toLowerCase(Locale.ROOT), normalizePath(path).toLowerCase(Locale.ROOT));
    }

    public static boolean containsPath(String folder, String path) {
        return matchesPath(folder, path);
    }

    /** Copying into the folder that already holds the file (or into the file itself). */
    public static boolean isCopied(String source, String targetFolder) {
        return pathEquals(getParentPath(source), targetFolder) || pathEquals(source, targetFolder);
    }

    /** A folder below a top folder of the view (more than one name deep). */
    public static boolean isSubDirectory(String path) {
        String inner = extractPath(path);
        if (inner == null) {
            return false;
        }
        String p = stripTrailingSlash(inner);
        return p.indexOf('/', p.startsWith("/") ? 1 : 0) > 0;
    }

    /** A path that the editor can open: a local file. */
    public static boolean isSupportedPath(String path) {
        return isLocalPath(path);
    }

    /** Paths the folder picker can't show: servers it can't list and virtual folders. */
    public static boolean isUnsupportedPath(String path) {
        return path != null && !isLocalPath(path) && !isNetworkPath(path) && !isCloudPath(path);
    }

    /** Folders that hold no files a resolver can open: the app's virtual pages. */
    public static boolean isUnresolvable(String path) {
        return isVirtualPath(path) && !startsWithIgnoreCase(path, "archive://");
    }

    /**
     * A folder where the address bar's "New" makes a file: local, or on a server or net disk
     * account; not the server or account lists (smb://, net://), whose "New" adds one.
     */
    public static boolean isEditablePath(String path) {
        return isLocalPath(path) || ((isNetworkPath(path) || isCloudPath(path)) && !isEmpty(getHost(path)));
    }

    /** Places that can be bookmarked are real folders: local, server or net disk. */
    public static boolean isBookmarkable(String path) {
        return isEditablePath(path);
    }

    /** A path the storage analysis does not cover. */
    public static boolean isNonAnalyzablePath(String path) {
        return path == null || isRemotePath(path) || isSystemPath(path) || HOME_PATH.equals(path);
    }

    /** A copy to this target can go on from where it stopped. */
    public static boolean isResumablePath(String path) {
        return isSmbPath(path) || isFtpPath(path) || isFtpsPath(path) || isSftpPath(path);
    }

    /** Lists that show a fixed order: the app lists and the media categories. */
    public static boolean isSortRestrictedPath(String path) {
        return isAppPath(path) || isGalleryPath(path);
    }

    /** The view-mode change is reported for the folder pages, not for the virtual ones. */
    public static boolean shouldReportViewMode(String path) {
        return isLocalPath(path) || isCategoryPath(path);
    }

    // ---------------------------------------------------------------- servers and clouds

    public static boolean isSmbPath(String path) {
        return startsWithIgnoreCase(path, "smb://");
    }

    public static boolean isSmb(String path) {
        return isSmbPath(path);
    }

    /** A Windows share written as \\host\share. */
    public static boolean isSmbUri(String path) {
        return path != null && path.startsWith("\\\\");
    }

    public static boolean isSmbRoot(String path) {
        return "smb://".equalsIgnoreCase(path) || "smb:///".equalsIgnoreCase(path);
    }

    /** An SMB host this version can't reach: one without a host name. */
    public static boolean isUnsupportedSmbPath(String path) {
        return isSmbPath(path) && isEmpty(getHost(path));
    }

    /** The LAN page, where SMB servers are listed. */
    public static boolean isServerRootPath(String path) {
        return isSmbRoot(path);
    }

    public static boolean isFtpPath(String path) {
        return startsWithIgnoreCase(path, "ftp://");
    }

    public static boolean isFtpsPath(String path) {
        return startsWithIgnoreCase(path, "ftps://");
    }

    public static boolean isSftpPath(String path) {
        return startsWithIgnoreCase(path, "sftp://");
    }

    public static boolean isWebdavPath(String path) {
        return startsWithIgnoreCase(path, "webdav://") || startsWithIgnoreCase(path, "webdavs://");
    }

    public static boolean isWebDavPath(String path) {
        return isWebdavPath(path);
    }

    public static boolean isAdbPath(String path) {
        return startsWithIgnoreCase(path, "adb://");
    }

    public static boolean isBluetoothPath(String path) {
        return startsWithIgnoreCase(path, "bt://");
    }

    public static boolean isBluetoothDevicePath(String path) {
        return isBluetoothPath(path) && !isEmpty(getHost(path));
    }

    /** A server of the network page: SMB, FTP, SFTP, WebDAV, ADB or Bluetooth. */
    public static boolean isNetworkPath(String path) {
        return startsWithAny(path, NETWORK_SCHEMES);
    }

    /** The network page, where a new server's protocol is chosen. */
    public static boolean isNetworkRootPath(String path) {
        return "remote://".equalsIgnoreCase(path);
    }

    /** A net disk path: the account list (net://) or inside an account. */
    public static boolean isCloudPath(String path) {
        return startsWithIgnoreCase(path, "net://");
    }

    public static boolean isNetDiskPath(String path) {
        return isCloudPath(path);
    }

    public static boolean isCloudRoot(String path) {
        return "net://".equalsIgnoreCase(path);
    }

    public static boolean isCloudRootPath(String path) {
        return isCloudRoot(path);
    }

    private static boolean isCloudType(String path, String type) {
        return isCloudPath(path) && type.equalsIgnoreCase(getUsername(path));
    }

    public static boolean isPcsPath(String path) {
        return isCloudType(path, "pcs");
    }

    /** The chooser names it "gdrive", the sign-in "googledrive". */
    public static boolean isGoogleDrive(String path) {
        return isCloudType(path, "gdrive") || isCloudType(path, "googledrive");
    }

    public static boolean isDropbox(String path) {
        return isCloudType(path, "dropbox");
    }

    public static boolean isOneDrive(String path) {
        return isCloudType(path, "onedrive");
    }

    public static boolean isBoxPath(String path) {
        return isCloudType(path, "box");
    }

    public static boolean isPCloudPath(String path) {
        return isCloudType(path, "pcloud");
    }

    public static boolean isSpecialDrive(String path) {
        return isCloudType(path, "pcs");
    }

    public static boolean isMailPath(String path) {
        return startsWithIgnoreCase(path, "mailto:") || startsWithIgnoreCase(path, "mail://");
    }

    /** Anywhere off this device: a server, a net disk or the network page. */
    public static boolean isRemotePath(String path) {
        return isNetworkPath(path) || isCloudPath(path) || isNetworkRootPath(path);
    }

    public static boolean isRemote(String path) {
        return isRemotePath(path);
    }

    /** The top of a server or net disk account: nothing after the host. */
    public static boolean isRemoteRoot(String path) {
        if (!isRemotePath(path)) {
            return false;
        }
        String rest = getPathAfterHost(path, 1);
        return rest.length() <= 1;
    }

    public static boolean isHttpUrl(String path) {
        return startsWithIgnoreCase(path, "http://") || startsWithIgnoreCase(path, "https://");
    }

    public static boolean isWebUrl(String path) {
        return isHttpUrl(path) || startsWithIgnoreCase(path, "www.");
    }

    public static boolean isNetworkUrl(String path) {
        return isHttpUrl(path);
    }

    /** The file-send page of the transfer screen. */
    public static boolean isFileSendPath(String path) {
        return startsWithIgnoreCase(path, "filesend://");
    }

    // ---------------------------------------------------------------- virtual folders

    public static boolean isHomePath(String path) {
        return HOME_PATH.equals(path);
    }

    /** One of the app's own pages rather than a folder: a scheme the file systems don't list. */
    public static boolean isVirtualPath(String path) {
        return HOME_PATH.equals(path) || (startsWithAny(path, VIRTUAL_SCHEMES) && !isCloudPath(path)
                && !startsWithIgnoreCase(path, "file://"));
    }

    /** Virtual paths shown by what they stand for (an archive's entries, a category). */
    public static boolean isSpecialPath(String path) {
        return isVirtualPath(path);
    }

    /** A media or app category page. */
    public static boolean isCategoryPath(String path) {
        return startsWithAny(path, CATEGORY_SCHEMES);
    }

    /** The whole storage (the analysis page of all volumes). */
    public static boolean isAllStoragePath(String path) {
        return "file://".equalsIgnoreCase(path) || "analysis://".equalsIgnoreCase(path);
    }

    public static boolean isAllPath(String path) {
        return isAllStoragePath(path);
    }

    public static boolean isAnalysisPath(String path) {
        return startsWithIgnoreCase(path, "analysis://");
    }

    public static boolean isCleanerPath(String path) {
        return startsWithIgnoreCase(path, "clean://");
    }

    public static boolean isImagePath(String path) {
        return startsWithIgnoreCase(path, "pic://");
    }

    public static boolean isImageRoot(String path) {
        return "pic://".equalsIgnoreCase(path);
    }

    /** A picture category page below its top. */
    public static boolean isImageDir(String path) {
        return isImagePath(path) && !isImageRoot(path);
    }

    public static boolean isGalleryPath(String path) {
        return startsWithIgnoreCase(path, "gallery://");
    }

    public static boolean isPhotoPath(String path) {
        return isGalleryPath(path);
    }

    /** One album of the gallery (gallery://local/buckets/ID). */
    public static boolean isAlbumPath(String path) {
        return startsWithIgnoreCase(path, "gallery://local/buckets/") && path.length() > "gallery://local/buckets/".length();
    }

    public static boolean isImageCategoryPath(String path) {
        return isImagePath(path) || isGalleryPath(path);
    }

    private static boolean isStandardFolder(String path, String... names) {
        if (!isLocalPath(path)) {
            return false;
        }
        String root = getStorageRoot(path);
        if (root == null) {
            return false;
        }
        for (String name : names) {
            if (isPathUnder(root + "/" + name, normalizePath(path))) {
                return true;
            }
        }
        return false;
    }

    /** The picture category, or a storage's Pictures or DCIM folder. */
    public static boolean isPicturePath(String path) {
        return isImagePath(path) || isStandardFolder(path, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM);
    }

    public static boolean isVideoPath(String path) {
        return startsWithIgnoreCase(path, "video://");
    }

    /** The video category, or a storage's Movies folder. */
    public static boolean isMoviePath(String path) {
        return isVideoPath(path) || isStandardFolder(path, Environment.DIRECTORY_MOVIES);
    }

    public static boolean isMusicPath(String path) {
        return startsWithIgnoreCase(path, "music://");
    }

    /** The music category, or a storage's Music, Podcasts, Ringtones, Alarms or Notifications folder. */
    public static boolean isAudioPath(String path) {
        return isMusicPath(path) || isStandardFolder(path, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PODCASTS,
                Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS);
    }

    public static boolean isBookPath(String path) {
        return startsWithIgnoreCase(path, "book://");
    }

    public static boolean isDocumentPath(String path) {
        return isBookPath(path);
    }

    public static boolean isDocumentCategoryPath(String path) {
        return isBookPath(path);
    }

    /** The document category, or a storage's Documents folder. */
    public static boolean isDocPath(String path) {
        return isBookPath(path) || isStandardFolder(path, Environment.DIRECTORY_DOCUMENTS);
    }

    /** The "other files" analysis root. */
    public static boolean isOthersPath(String path) {
        return startsWithIgnoreCase(path, "other://");
    }

    /** The download category, or a storage's Download folder. */
    public static boolean isDownloadPath(String path) {
        return startsWithIgnoreCase(path, "download://") || isStandardFolder(path, Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean isDownloadCategoryPath(String path) {
        return startsWithIgnoreCase(path, "download://");
    }

    /** A download client's torrent folder. */
    public static boolean isTorrentPath(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).contains("torrent");
    }

    public static boolean isApkPath(String path) {
        return startsWithIgnoreCase(path, "apk://");
    }

    public static boolean isAppPath(String path) {
        return startsWithIgnoreCase(path, "app://");
    }

    public static boolean isAppCategoryPath(String path) {
        return isAppPath(path) || isApkPath(path);
    }

    public static boolean isAppHomePath(String path) {
        return "app://".equalsIgnoreCase(path);
    }

    public static boolean isUserAppPath(String path) {
        return startsWithIgnoreCase(path, "app://user");
    }

    public static boolean isSystemAppPath(String path) {
        return startsWithIgnoreCase(path, "app://system");
    }

    public static boolean isSdcardAppPath(String path) {
        return startsWithIgnoreCase(path, "app://sdcard");
    }

    public static boolean isBackupAppPath(String path) {
        return startsWithIgnoreCase(path, "app://backup");
    }

    public static boolean isAppUpdatePath(String path) {
        return startsWithIgnoreCase(path, "app://update");
    }

    public static boolean isAppManagerPath(String path) {
        return startsWithIgnoreCase(path, "app://manager");
    }

    public static boolean isRecentPath(String path) {
        return startsWithIgnoreCase(path, "recent://");
    }

    public static boolean isFavoritePath(String path) {
        return startsWithIgnoreCase(path, "favorite://");
    }

    public static boolean isHistoryPath(String path) {
        return startsWithIgnoreCase(path, "history://");
    }

    public static boolean isSearchResultPath(String path) {
        return startsWithIgnoreCase(path, "search://");
    }

    public static boolean isSettingsPath(String path) {
        return startsWithIgnoreCase(path, "settings://");
    }

    public static boolean isRecycleBinPath(String path) {
        return startsWithIgnoreCase(path, "recycle://");
    }

    public static boolean isRecycleBin(String path) {
        return isRecycleBinPath(path);
    }

    public static boolean isTrashPath(String path) {
        return isRecycleBinPath(path);
    }

    /** A file inside the recycle bin (recycle://...). */
    public static boolean isInRecycleBin(String path) {
        return isRecycleBinPath(path) && !"recycle://".equalsIgnoreCase(path);
    }

    public static boolean isEncryptedPath(String path) {
        return startsWithIgnoreCase(path, "encrypt://");
    }

    /** An encrypted file. */
    public static boolean isEncrypted(String path) {
        return path != null && path.endsWith(ENCRYPTED_SUFFIX);
    }

    /** A locked file: encrypted, so its thumbnail shows only once it is unlocked. */
    public static boolean isLockedPath(String path) {
        return isEncrypted(path);
    }

    public static boolean isArchivePath(String path) {
        return startsWithIgnoreCase(path, "archive://");
    }

    public static boolean isZipEntryPath(String path) {
        return isArchivePath(path) && !path.toLowerCase(Locale.ROOT).contains(".rar");
    }

    public static boolean isRarEntryPath(String path) {
        return isArchivePath(path) && path.toLowerCase(Locale.ROOT).contains(".rar");
    }

    public static boolean isMediaStorePath(String path) {
        return startsWithIgnoreCase(path, "mediastore://");
    }

    public static boolean isMediaFolderPath(String path) {
        return startsWithIgnoreCase(path, "appfolder://");
    }

    /** The protected folders of the library (categories), whose lock asks for the password. */
    public static boolean isLibraryPath(String path) {
        return isCategoryPath(path);
    }

    // ---------------------------------------------------------------- file types by name

    public static boolean isImage(String path) {
        return MimeTypeUtils.isImage(MimeTypeUtils.getFileType(path));
    }

    public static boolean isImageSuffix(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".image");
    }

    public static boolean isImageFile(String path) {
        return isImage(path);
    }

    public static boolean isAudio(String path) {
        return MimeTypeUtils.isAudio(MimeTypeUtils.getFileType(path));
    }

    public static boolean isAudioFile(String path) {
        return isAudio(path);
    }

    public static boolean isVideo(String path) {
        return MimeTypeUtils.isVideo(MimeTypeUtils.getFileType(path));
    }

    public static boolean isMediaPath(String path) {
        return isImage(path) || isAudio(path) || isVideo(path);
    }

    public static boolean isText(String path) {
        return MimeTypeUtils.isTextType(MimeTypeUtils.getFileType(path));
    }

    public static boolean isTextPath(String path) {
        return isText(path);
    }

    public static boolean isPdfPath(String path) {
        return MimeTypeUtils.isPdf(path);
    }

    public static boolean isOfficePath(String path) {
        int type = MimeTypeUtils.getFileType(path);
        return MimeTypeUtils.isWord(type) || MimeTypeUtils.isExcel(type) || MimeTypeUtils.isPowerPoint(type);
    }

    public static boolean isDocumentFile(String path) {
        return MimeTypeUtils.isDocument(MimeTypeUtils.getFileType(path));
    }

    public static boolean isArchive(String path) {
        return MimeTypeUtils.isZipType(MimeTypeUtils.getFileType(path));
    }

    public static boolean isArchiveFile(String path) {
        return isArchive(path);
    }

    public static boolean isCompressedPath(String path) {
        return isArchive(path);
    }

    public static boolean isApk(String path) {
        return MimeTypeUtils.isApk(MimeTypeUtils.getFileType(path));
    }

    public static boolean isApkFile(String path) {
        return isApk(path);
    }

    /** A package that can be installed from where it is. */
    public static boolean isInstallable(String path) {
        return isApk(path);
    }

    // ---------------------------------------------------------------- permissions and root

    public static boolean checkPermissions(String[] permissions) {
        Context context = FexApplication.getInstance();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Reads the mount table again (after a remount), or the first time it is needed. */
    public static synchronized Map<String, Boolean> refreshRoot(boolean force) {
        if (force || mounts == null) {
            Map<String, Boolean> table = new HashMap<>();
            try (BufferedReader in = new BufferedReader(new FileReader("/proc/mounts"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] parts = line.split(" ");
                    if (parts.length > 3) {
                        table.put(parts[1], parts[3].equals("ro") || parts[3].startsWith("ro,"));
                    }
                }
            } catch (IOException e) {
                // no mount table: nothing is known to be mounted read-only
            }
            mounts = table;
        }
        return mounts;
    }
}
