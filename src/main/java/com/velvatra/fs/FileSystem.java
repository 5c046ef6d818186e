package com.velvatra.fs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;

import com.velvatra.fs.impl.local.LocalFileEntry;
import com.velvatra.fs.impl.local.LocalFileLister;
import com.velvatra.fs.impl.local.LocalFileOps;
import com.velvatra.fs.impl.local.OffsetFileInputStream;
import com.velvatra.fs.impl.local.RandomAccessFileOutputStream;

import app.ui.ApkFileSystem;
import app.ui.AppFile;
import app.ui.FtpClients;
import app.ui.SmbFileRouter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's entry to files by path: local storage on java.io, content:// streams, the app
 * manager's lists of installed apps (app://) and packages (apk://), the gallery
 * (gallery://local/buckets/) from the media store, and the network places: the saved servers and
 * the folders of SMB and FTP servers.
 */
public class FileSystem {

    private static final int S_ISVTX = 01000;

    private static FileSystem instance;

    private Context context;

    private boolean multithreadCopyEnabled = false;

    protected FileSystem(Context context) {
        this.context = context;
        // the download settings' multi-thread copy, as it was saved
        // (the app's context: a screen may ask for the file system before it is attached)
        Context app = AppContextHolder.get() != null ? AppContextHolder.get() : context;
        if (app != null) {
            multithreadCopyEnabled = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                    .getBoolean("multithread_copy_enabled", false);
        }
    }

    public static synchronized FileSystem getInstance() {
        return getInstance(null);
    }

    /**
     * One instance for the app; a given context replaces the one kept.
     */
    public static synchronized FileSystem getInstance(Context context) {
        if (instance == null) {
            instance = new FileSystem(context);
        } else if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    public static FileSystem create(Context context) {
        return getInstance(context);
    }

    public static FileSystem from(Context context) {
        return getInstance(context);
    }

    public static FileSystem getDefault() {
        return getInstance();
    }

    /**
     * The file system that handles the path: this one for every path it serves.
     */
    public static FileSystem fromPath(String path) {
        return getInstance();
    }

    public static String normalizePath(String path) {
        return PathUtils.normalizePath(path);
    }

    /**
     * False: this file system serves the device's own storage. One for servers returns true.
     */
    public boolean isRemote() {
        return false;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The entry for the path as it is on disk now; null when nothing is there.
     */
    public FileEntry2 getFileEntry(String path) {
        if (path == null) {
            return null;
        }
        if (PathUtils.isAppCategoryPath(path)) {
            // the app manager's locations (installed apps, packages) are no folders on disk
            return new CustomNameFile(path);
        }
        if (PathUtils.isFileSendPath(path)) {
            // the file transfer's page: send, receive and the history
            return new CustomNameFile(path);
        }
        if (PathUtils.isGalleryPath(path) || isCategoryFolder(path) || PathUtils.isRecycleBinPath(path)
                || PathUtils.isSearchResultPath(path)) {
            return new PathFile(path, true);
        }
        if (isNetPlace(path)) {
            return getNetEntry(path);
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return new LocalFileEntry(file);
    }

    /**
     * The entry for the path, also for a path that does not exist yet (for example a target).
     */
    public FileEntry2 getFile(String path) {
        FileEntry2 entry = getFileEntry(path);
        return entry != null ? entry : new PathFile(path, path.endsWith("/"));
    }

    public FileEntry2 getEntry(String path) {
        return getFileEntry(path);
    }

    public FileEntry2 findFile(String path, boolean refresh, boolean followLinks) {
        return getFileEntry(path);
    }

    /**
     * Attributes of a local path, null when it is not there.
     */
    public FileAttributes2 getAttributes(String path) {
        if (PathUtils.isHttpUrl(path)) {
            // A web file: its size is the length the server announces, -1 when it gives none.
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setRequestMethod("HEAD");
                if (conn.getResponseCode() >= 400) {
                    return null;
                }
                FileAttributes2 fa = new FileAttributes2(path);
                fa.name = PathUtils.getFileName(path);
                fa.size = conn.getContentLengthLong();
                return fa;
            } catch (IOException e) {
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return LocalFileOps.stat(path);
    }

    /**
     * The kind of file the path names: image, music, video, document, archive, apk or other.
     */
    public String getFileType(String path) {
        return MimeTypeUtils.getFileCategory(path);
    }

    public boolean exists(String path) throws FileSystemException {
        if (isNetPlace(path)) {
            try {
                return PathUtils.isSmbPath(path) && !isServerList(path) ? SmbFileRouter.exists(path) : getNetEntry(path) != null;
            } catch (Exception e) {
                return false;
            }
        }
        return path != null && new File(path).exists();
    }

    public boolean mkdirs(String path) {
        if (isNetPlace(path)) {
            return netMkdirs(path);
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A folder with the sticky bit set: only owners may delete or rename its entries.
     */
    public boolean isStickyFolder(String path) {
        try {
            Object mode = Files.getAttribute(Paths.get(path), "unix:mode");
            return mode instanceof Integer && (((Integer) mode) & S_ISVTX) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static final String[] CATEGORY_FOLDERS = {null, "pic://", "music://", "video://", "book://"};

    /** pic://, music://, video:// and book:// (the documents): every file of their category. */
    private static boolean isCategoryFolder(String path) {
        return java.util.Arrays.asList(CATEGORY_FOLDERS).indexOf(path) > 0;
    }

    /**
     * The folder's entries, hidden ones as the settings say.
     */
    public List<FileEntry2> listFiles(String path) throws FileSystemException {
        // pic://, music://, video:// and book:// hold every file of their category of the file index
        int category = java.util.Arrays.asList(CATEGORY_FOLDERS).indexOf(path);
        if (category > 0) {
            return new app.ui.AbstractFileSystem(category) {
                @Override
                protected FileEntry2 createFile(LocalFileEntry file) {
                    return file;
                }
            }.listFiles(null, new FileFilter() {
                @Override
                public boolean accept(FileEntry2 file) {
                    // the hide list's files stay out of their category as out of their folder
                    return !com.velvatra.android.pop.utils.HideListManager.isHidden(file.getPath());
                }
            }, null);
        }
        if (PathUtils.isAppCategoryPath(path)) {
            return listFiles(path, false);
        }
        if (isNetPlace(path)) {
            return listNet(path, FileFilter.ALL);
        }
        if (!new File(path).isDirectory()) {
            throw new FileSystemException("Not a folder: " + path);
        }
        return LocalFileLister.getInstance(context).listFiles(path);
    }

    public List<FileEntry2> listFiles(String path, boolean showHidden) throws FileSystemException {
        if (PathUtils.isSearchResultPath(path)) {
            // search://<the search dialog's terms>
            return search(path, path.substring("search://".length()));
        }
        if (isCategoryFolder(path)) {
            return listFiles(path);
        }
        return listFiles(new PathFile(path, true), showHidden, FileFilter.ALL);
    }

    /**
     * The folder's entries that the filter accepts; names starting with '.' only with showHidden.
     */
    public List<FileEntry2> listFiles(FileEntry2 folder, boolean showHidden, FileFilter filter)
            throws FileSystemException {
        if (PathUtils.isApkPath(folder.getAbsolutePath())) {
            return ApkFileSystem.getInstance().listFiles(folder, filter, null);
        }
        if (PathUtils.isAppPath(folder.getAbsolutePath())) {
            return listApps(folder.getAbsolutePath(), filter);
        }
        if (isNetPlace(folder.getAbsolutePath())) {
            return listNet(folder.getAbsolutePath(), filter);
        }
        if (PathUtils.isGalleryPath(folder.getAbsolutePath())) {
            return listGallery(folder.getAbsolutePath(), filter);
        }
        // the recycle bin lists the entries DeleteTask moved into its folder
        File dir = new File(PathUtils.isRecycleBinPath(folder.getAbsolutePath()) ? app.ui.DeleteTask.RECYCLE_DIR
                : folder.getAbsolutePath());
        File[] children = dir.listFiles();
        if (children == null) {
            throw new FileSystemException("Cannot list " + folder.getAbsolutePath());
        }
        List<FileEntry2> result = new ArrayList<FileEntry2>(children.length);
        for (File child : children) {
            if (!showHidden && child.getName().startsWith(".")
                    || com.velvatra.android.pop.utils.HideListManager.isHidden(child.getPath())) {
                continue;
            }
            FileEntry2 entry = new LocalFileEntry(child);
            if (filter == null || filter.accept(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * The installed apps of app:// and app://user (the user's own) or app://system, each an AppFile
     * of its package file named by its label. The other app locations (updates, backups) have no
     * local list.
     */
    private List<FileEntry2> listApps(String path, FileFilter filter) throws FileSystemException {
        boolean system = PathUtils.isSystemAppPath(path);
        if (!system && !PathUtils.isUserAppPath(path) && !PathUtils.isAppHomePath(path)) {
            throw new FileSystemException("Cannot list " + path);
        }
        PackageManager pm = (context != null ? context : AppContextHolder.getAppContext()).getPackageManager();
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) != system) {
                continue;
            }
            String label = info.loadLabel(pm).toString();
            AppFile app = new AppFile(info.sourceDir, AccessLevel.FILE, label, info);
            app.setName(label);
            app.setLabel(label);
            app.setType(system ? 2 : 1);
            if (filter == null || filter.accept(app)) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * The gallery from the media store's images: gallery://local/buckets/ lists one folder per
     * album (bucket) with its "item_count", gallery://local/buckets/ID the album's images. Rows
     * whose file is gone are left out.
     */
    private List<FileEntry2> listGallery(String path, FileFilter filter) {
        String albumId = PathUtils.isAlbumPath(path) ? PathUtils.getFileName(path) : null;
        Map<String, GalleryAlbum> albums = new LinkedHashMap<String, GalleryAlbum>();
        List<FileEntry2> images = new ArrayList<FileEntry2>();
        Context ctx = context != null ? context : AppContextHolder.getAppContext();
        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    File file = cursor.getString(2) == null ? null : new File(cursor.getString(2));
                    if (id == null || file == null || !file.isFile()) {
                        continue;
                    }
                    if (albumId == null) {
                        GalleryAlbum album = albums.get(id);
                        if (album == null) {
                            album = new GalleryAlbum("gallery://local/buckets/" + id);
                            album.setName(cursor.getString(1));
                            album.putExtra("item_count", 0);
                            albums.put(id, album);
                        }
                        album.putExtra("item_count", (Integer) album.getExtra("item_count") + 1);
                    } else if (albumId.equals(id)) {
                        FileEntry2 image = new LocalFileEntry(file);
                        if (filter == null || filter.accept(image)) {
                            images.add(image);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (albumId == null) {
            images.addAll(albums.values());
        }
        return images;
    }

    /** An album of the gallery: a folder that a picker opens on a tap, also in select mode. */
    private static class GalleryAlbum extends PathFile implements app.ui.FolderItem {
        GalleryAlbum(String path) {
            super(path, true);
        }
    }

    // The network places: the lists of saved servers ("smb://" the LAN's, "remote://" and "ftp://"
    // the FTP, SFTP, FTPS and WebDAV ones, "adb://" the ADB devices), and the folders of an SMB
    // server (SMB 1 or 2, as SmbFileRouter finds it) or an FTP server.

    /** A list of saved servers or a path on a server. */
    public static boolean isNetPlace(String path) {
        return PathUtils.isNetworkRootPath(path) || PathUtils.isNetworkPath(path);
    }

    /** A list of saved servers: a network scheme with no host. */
    public static boolean isServerList(String path) {
        return PathUtils.isNetworkRootPath(path) || (PathUtils.isNetworkPath(path)
                && PathUtils.getHost(path).replace("/", "").isEmpty());
    }

    /** The saved servers the list shows, each a folder under the name it was saved with. */
    private List<FileEntry2> listServers(String path) {
        String scheme = PathUtils.isNetworkRootPath(path) ? "" : PathUtils.getScheme(path) + "://";
        List<FileEntry2> servers = new ArrayList<FileEntry2>();
        for (FileEntry2 server : app.ui.AccountLoader.loadAccounts(context, scheme)) {
            String kind = PathUtils.getScheme(server.getPath());
            if (!scheme.isEmpty() || kind.startsWith("ftp") || kind.startsWith("sftp") || kind.startsWith("webdav")) {
                PathFile folder = new PathFile(server.getPath(), true);
                folder.setName(server.getDisplayName() != null ? server.getDisplayName()
                        : PathUtils.getDisplayName(server.getPath()));
                servers.add(folder);
            }
        }
        return servers;
    }

    private FileEntry2 getNetEntry(String path) {
        if (isServerList(path)) {
            return new PathFile(path, true);
        }
        if (PathUtils.isSmbPath(path)) {
            try {
                return SmbFileRouter.getFileEntry(path);
            } catch (Exception e) {
                return null;
            }
        }
        if (PathUtils.isFtpPath(path)) {
            return FtpClients.getInstance().getFileEntry(path);
        }
        return null;
    }

    private List<FileEntry2> listNet(String path, FileFilter filter) throws FileSystemException {
        List<FileEntry2> files;
        try {
            if (isServerList(path)) {
                files = listServers(path);
            } else if (PathUtils.isSmbPath(path)) {
                files = SmbFileRouter.listFiles(path.endsWith("/") ? path : path + "/", filter == null ? FileFilter.ALL : filter);
            } else if (PathUtils.isFtpPath(path)) {
                files = FtpClients.getInstance().listFiles(path);
            } else {
                throw new FileSystemException("Cannot list " + PathUtils.getRemotePath(path));
            }
        } catch (Exception e) {
            throw e instanceof FileSystemException ? (FileSystemException) e : new FileSystemException(e);
        }
        if (files == null) {
            throw new FileSystemException("Cannot list " + PathUtils.getRemotePath(path));
        }
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        for (FileEntry2 file : files) {
            if (filter == null || filter.accept(file)) {
                result.add(file);
            }
        }
        return result;
    }

    /** Writes from the offset on; -1 appends. */
    private OutputStream openNetOutputStream(String path, long offset) throws IOException {
        try {
            if (PathUtils.isSmbPath(path)) {
                return offset == 0 ? SmbFileRouter.getNewFileOutputStream(path)
                        : SmbFileRouter.getFileOutputStream(path, offset < 0 ? SmbFileRouter.getFileLength(path) : offset);
            }
            if (PathUtils.isFtpPath(path)) {
                FtpClients ftp = FtpClients.getInstance();
                FileEntry2 file = offset < 0 ? ftp.getFileEntry(path) : null;
                return ftp.openOutputStream(path, file != null ? file.getSize() : Math.max(offset, 0));
            }
        } catch (Exception e) {
            throw asIOException(e);
        }
        throw new IOException("Cannot write " + PathUtils.getRemotePath(path));
    }

    private boolean netMkdirs(String path) {
        try {
            if (PathUtils.isSmbPath(path)) {
                return SmbFileRouter.makeDirs(path.endsWith("/") ? path : path + "/");
            }
            return PathUtils.isFtpPath(path) && FtpClients.getInstance().mkdirs(path);
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds, on a server. */
    public boolean delete(String path) {
        try {
            if (PathUtils.isSmbPath(path)) {
                FileEntry2 file = SmbFileRouter.getFileEntry(path);
                return file != null && SmbFileRouter.deleteFile(context,
                        file.isDirectory() && !path.endsWith("/") ? path + "/" : path);
            }
            return PathUtils.isFtpPath(path) && FtpClients.getInstance().delete(path);
        } catch (Exception e) {
            return false;
        }
    }

    private static IOException asIOException(Exception e) {
        return e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
    }

    public List<FileEntry2> list(FileEntry2 folder, boolean prefetch, FileFilter filter, TypedMap attributes)
            throws FileSystemException {
        return listFiles(folder, true, filter);
    }

    public List<FileEntry2> listFilteredFiles(FileEntry2 folder, boolean showHidden, FileFilter filter)
            throws FileSystemException {
        return listFiles(folder, showHidden, filter);
    }

    /**
     * Finds files below a folder. The expression joins key=value terms with "&&": searchPath,
     * category (image, music, video, document, archive, apk, as MimeTypeUtils.getFileCategory
     * names them), name (part of the file name), minSize/maxSize (bytes), minDate/maxDate (last
     * modified, milliseconds) and recursion (true to go into sub folders). Hidden entries are left
     * out.
     */
    public List<FileEntry2> search(String path, String expr) throws FileSystemException {
        Map<String, String> terms = new HashMap<String, String>();
        for (String term : expr.split("&&")) {
            int eq = term.indexOf('=');
            if (eq > 0) {
                terms.put(term.substring(0, eq).trim(), term.substring(eq + 1).trim());
            }
        }
        String root = terms.containsKey("searchPath") ? terms.get("searchPath") : path;
        File dir = new File(root);
        if (!dir.isDirectory()) {
            throw new FileSystemException("Not a folder: " + root);
        }
        String category = terms.get("category");
        String name = terms.get("name");
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        searchFolder(dir, category, name == null ? null : name.toLowerCase(Locale.ROOT),
                "true".equals(terms.get("recursion")), result);
        com.velvatra.android.pop.view.FileFilter ranges = new com.velvatra.android.pop.view.FileFilter();
        ranges.setSizeRange(term(terms, "minSize"), term(terms, "maxSize"));
        ranges.setDateRange(term(terms, "minDate"), term(terms, "maxDate"));
        for (java.util.Iterator<FileEntry2> it = result.iterator(); it.hasNext();) {
            if (!ranges.accept(it.next())) {
                it.remove();
            }
        }
        return result;
    }

    /** A number term of a search expression; -1 when it is not there. */
    private static long term(Map<String, String> terms, String key) {
        return terms.containsKey(key) ? Long.parseLong(terms.get(key)) : -1;
    }

    private void searchFolder(File dir, String category, String name, boolean recursive,
            List<FileEntry2> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String childName = child.getName();
            if (childName.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (recursive) {
                    searchFolder(child, category, name, true, result);
                }
                continue;
            }
            if (category != null && !category.equals(MimeTypeUtils.getFileCategory(childName))) {
                continue;
            }
            if (name != null && !childName.toLowerCase(Locale.ROOT).contains(name)) {
                continue;
            }
            result.add(new LocalFileEntry(child));
        }
    }

    /**
     * Reads from the offset on; a content:// address is opened through the content resolver.
     */
    public InputStream openInputStream(String path, long offset) throws IOException {
        if (PathUtils.isFtpPath(path)) {
            return FtpClients.getInstance().openInputStream(path, offset);
        }
        if (PathUtils.isSmbPath(path)) {
            try {
                return SmbFileRouter.getFileInputStream(path, offset);
            } catch (Exception e) {
                throw asIOException(e);
            }
        }
        if (PathUtils.isHttpUrl(path)) {
            URLConnection conn = new URL(path).openConnection();
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            return conn.getInputStream();
        }
        if (!path.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
            File file = new File(path);
            if (!file.isFile()) {
                throw new FileNotFoundException(path);
            }
            return new OffsetFileInputStream(file, offset);
        }
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        long remaining = offset;
        while (remaining > 0) {
            long skipped = in.skip(remaining);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    in.close();
                    throw new IOException("Offset past the end of " + path);
                }
                skipped = 1;
            }
            remaining -= skipped;
        }
        return in;
    }

    public InputStream openStream(String path) throws FileSystemException {
        try {
            return openInputStream(path, 0);
        } catch (IOException e) {
            throw new FileSystemException(e);
        }
    }

    /** Options such as "end_offset" are for remote sources; a local file is read from the offset. */
    public InputStream openInputStream(String path, long offset, TypedMap options) throws IOException {
        return openInputStream(path, offset);
    }

    /**
     * A write from offset 0 replaces the file, unless it appends; one from a later offset, or an
     * append (a segment of a multi-thread copy), writes at the offset and keeps the other bytes.
     */
    public OutputStream openOutputStream(String path, long offset, boolean append) throws IOException {
        if (isNetPlace(path)) {
            return openNetOutputStream(path, append ? -1 : offset);
        }
        if (!append && offset <= 0) {
            return new FileOutputStream(path);
        }
        return new RandomAccessFileOutputStream(new File(path), offset);
    }

    /**
     * Whether this file system takes the copy item over itself, so a task's per-item network checks are not
     * needed. A plain file system never does.
     */
    public boolean canProcess(app.ui.Task task, app.ui.CopyItem item, int operation) {
        return false;
    }

    public void setMultithreadCopyEnabled(boolean enabled) {
        this.multithreadCopyEnabled = enabled;
    }

    public boolean isMultithreadCopyEnabled() {
        return multithreadCopyEnabled;
    }

    /**
     * The listing filter of a backup type: 1 images, 2 videos, 3 audio, each with the folders that
     * may hold them; any other type keeps everything.
     */
    public FileFilter createFilter(final int type) {
        if (type < 1 || type > 3) {
            return FileFilter.ALL;
        }
        return new FileFilter() {
            @Override
            public boolean accept(FileEntry2 file) {
                String name = file.getName();
                return file.isDirectory()
                        || (type == 1 && MimeTypeUtils.isImage(name))
                        || (type == 2 && MimeTypeUtils.isVideo(name))
                        || (type == 3 && MimeTypeUtils.isAudio(name));
            }
        };
    }
}
