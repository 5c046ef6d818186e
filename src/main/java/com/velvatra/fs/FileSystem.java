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
 * manager's lists of installed apps (app://) and packages (apk://), and the gallery
 * (gallery://local/buckets/) from the media store.
 */
public class FileSystem {

    private static final int S_ISVTX = 01000;

    private static FileSystem instance;

    private Context context;

    private boolean multithreadCopyEnabled = false;

    protected FileSystem(Context context) {
        this.context = context;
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
        if (PathUtils.isGalleryPath(path)) {
            return new PathFile(path, true);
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
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setRequestMethod("HEAD");
                if (conn.getResponseCode() >= 400) {
                    return null;
                }
                FileAttributes2 fa = new FileAttributes2(path);
                fa.name = PathUtils.getFileName(path);
                fa.size = conn.getContentLengthLong();
                conn.disconnect();
                return fa;
            } catch (IOException e) {
                return null;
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
        return path != null && new File(path).exists();
    }

    public boolean mkdirs(String path) {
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
            }.listFiles(null, null, null);
        }
        if (PathUtils.isAppCategoryPath(path)) {
            return listFiles(path, false);
        }
        if (!new File(path).isDirectory()) {
            throw new FileSystemException("Not a folder: " + path);
        }
        return LocalFileLister.getInstance(context).listFiles(path);
    }

    public List<FileEntry2> listFiles(String path, boolean showHidden) throws FileSystemException {
        if (java.util.Arrays.asList(CATEGORY_FOLDERS).indexOf(path) > 0) {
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
        if (PathUtils.isFtpPath(folder.getAbsolutePath())) {
            try {
                return FtpClients.getInstance().listFiles(folder.getAbsolutePath());
            } catch (IOException e) {
                throw new FileSystemException(e);
            }
        }
        if (PathUtils.isGalleryPath(folder.getAbsolutePath())) {
            return listGallery(folder.getAbsolutePath(), filter);
        }
        File dir = new File(folder.getAbsolutePath());
        File[] children = dir.listFiles();
        if (children == null) {
            throw new FileSystemException("Cannot list " + folder.getAbsolutePath());
        }
        List<FileEntry2> result = new ArrayList<FileEntry2>(children.length);
        for (File child : children) {
            if (!showHidden && child.getName().startsWith(".")) {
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
     * names them), name (part of the file name) and recursion (true to go into sub folders).
     * Hidden entries are left out.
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
        return result;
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
        if (offset > 0 && in.skip(offset) < offset) {
            in.close();
            throw new IOException("Offset past the end of " + path);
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
