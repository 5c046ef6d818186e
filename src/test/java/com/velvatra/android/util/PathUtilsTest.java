package com.velvatra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {

    /** The way SmbServerDialog builds a server URL: credentials encoded and put after "smb://". */
    private static String serverUrl(String domain, String user, String password, String rest) {
        StringBuilder sb = new StringBuilder(rest);
        sb.insert(6, PathUtils.encodeCredential(domain) + ";" + PathUtils.encodeCredential(user) + ":"
                + PathUtils.encodeCredential(password) + "@");
        return sb.toString();
    }

    @Test
    public void credentialsWithSeparatorsInThemComeBackDecoded() {
        String url = serverUrl("WORK", "me@home", "p:a;s/s@", "smb://nas:445/share/dir/");
        assertEquals("WORK", PathUtils.getDomain(url));
        assertEquals("me@home", PathUtils.getUsername(url));
        assertEquals("p:a;s/s@", PathUtils.getPassword(url));
        assertEquals("nas:445", PathUtils.getHost(url));
        assertEquals("smb://nas:445/share/dir/", PathUtils.removeCredentials(url));
        assertEquals("/share/dir/", PathUtils.getPathAfterHost(url, 1));
        assertEquals("/dir/", PathUtils.getPathAfterHost(url, 2));
    }

    @Test
    public void addedCredentialsReadBackAndMissingPartsAreNull() {
        String clear = PathUtils.removeUserInfo("ftp://old@host/");
        assertEquals("ftp://host/", clear);
        assertEquals(6, PathUtils.getCredentialsInsertIndex(clear));
        String withUser = PathUtils.addCredentials(clear, PathUtils.encodeCredential("bob"), null);
        assertEquals("ftp://bob@host/", withUser);
        assertEquals("bob", PathUtils.getUsername(withUser));
        assertNull(PathUtils.getPassword(withUser));
        assertNull(PathUtils.getDomain(withUser));
        assertNull(PathUtils.getUsername("smb://host/share/"));
        // an '@' in the path is not user info
        assertEquals("host", PathUtils.getHost("smb://host/a@b/"));
        assertNull(PathUtils.getUsername("smb://host/a@b/"));
    }

    @Test
    public void netDiskAccountPathsNameTheirType() {
        String path = PathUtils.joinPath("gdrive", "tok:en", "fake", "/");
        assertEquals("net://gdrive:tok%3Aen@fake/", path);
        assertTrue(PathUtils.isCloudPath(path) && PathUtils.isGoogleDrive(path) && PathUtils.isRemotePath(path));
        assertFalse(PathUtils.isDropbox(path));
        assertEquals("gdrive", PathUtils.getAccountName(path));
        assertEquals(path, PathUtil.buildNetDiskPath("gdrive", "tok:en", "fake", "/"));
        assertTrue(PathUtils.isGoogleDrive(PathUtil.buildNetDiskPath("googledrive", "t", "fake", "/")));
        assertTrue(PathUtils.isCloudRoot("net://"));
        assertNull(PathUtils.getCloudAccount("net://"));
    }

    @Test
    public void parentsAndNames() {
        assertEquals("/a/b", PathUtils.getParentPath("/a/b/c"));
        assertEquals("/a/b", PathUtils.getParentPath("/a/b/c/"));
        assertEquals("/", PathUtils.getParentPath("/a"));
        assertNull(PathUtils.getParentPath("/"));
        assertEquals("smb://h/", PathUtils.getParentPath("smb://h/share"));
        assertEquals("smb://h/share", PathUtils.getParentPath("smb://h/share/dir/"));
        assertEquals("c.txt", PathUtils.getFileName("/a/b/c.txt"));
        assertEquals("b", PathUtils.getFileName("/a/b/"));
        // with its dot, as the burst filter (".gif") and the batch rename (name + number + ext) use it
        assertEquals(".gz", PathUtils.getExtension("/d/x.tar.gz"));
        assertNull(PathUtils.getExtension("README"));
        assertNull(PathUtils.getExtension("dot."));
        assertNull(PathUtils.getExtension("/x/.thumbnails"));
        assertEquals("photo", PathUtils.getBaseName("/a/photo.jpg"));
        assertEquals(".thumbnails", PathUtils.getBaseName("/x/.thumbnails"));
        assertEquals("", PathUtils.removeExtension(".mp3"));
        assertEquals("a b", PathUtils.getDisplayName("smb://u:p@h/dir/a%20b"));
    }

    @Test
    public void normalizedPathsCompareEqual() {
        assertEquals("file:///a/b", PathUtils.normalizePath("file:///a//b/"));
        assertEquals("/a/b", PathUtils.toLocalPath("file:///a/b"));
        assertEquals("/", PathUtils.normalizePath("/"));
        assertEquals("smb://", PathUtils.normalizePath("smb://"));
        assertEquals("smb://h/x", PathUtils.normalizePath("smb://h//x/"));
        assertTrue(PathUtils.pathEquals("/a/b/", "/a//b"));
        assertTrue(PathUtils.isCopied("/a/b/c.txt", "/a/b/"));
        assertFalse(PathUtils.isCopied("/a/b/c.txt", "/a"));
    }

    @Test
    public void folderMatchingStopsAtNameBoundaries() {
        assertTrue(PathUtils.matchesPath("/sdcard/DCIM", "/sdcard/dcim/Camera/1.jpg"));
        assertTrue(PathUtils.matchesPath("/sdcard/DCIM/", "/sdcard/DCIM"));
        assertFalse(PathUtils.matchesPath("/sdcard/DCIM", "/sdcard/DCIM2/1.jpg"));
        assertFalse(PathUtils.isPathUnder("/a/b", "/a/bc"));
    }

    @Test
    public void kindsOfPath() {
        assertTrue(PathUtils.isLocalPath("/sdcard") && !PathUtils.isLocalPath("file:///sdcard"));
        assertFalse(PathUtils.isLocalPath("smb://h/"));
        assertTrue(PathUtils.isNetworkPath("SFTP://h/") && PathUtils.isSftpPath("sftp://h/"));
        assertTrue(PathUtils.isRemoteRoot("ftp://u:p@h/") && !PathUtils.isRemoteRoot("ftp://h/dir"));
        assertTrue(PathUtils.isVirtualPath("#home_page#") && PathUtils.isVirtualPath("pic://"));
        assertFalse(PathUtils.isVirtualPath("net://") || PathUtils.isVirtualPath("/sdcard"));
        assertTrue(PathUtils.isCategoryPath("music://") && PathUtils.isAudioPath("music://"));
        assertTrue(PathUtils.isAlbumPath("gallery://local/buckets/123") && !PathUtils.isAlbumPath("gallery://local/buckets/"));
        assertTrue(PathUtils.isZipEntryPath("archive:///a/b.zip/c") && PathUtils.isRarEntryPath("archive:///a/b.RAR/c"));
        assertTrue(PathUtils.isEncrypted("/a/b.jpg.eslock"));
        assertEquals("/a/b.jpg", PathUtils.getLockKey("/a/b.jpg.eslock"));
        assertTrue(PathUtils.isSystemPath("/system/app") && !PathUtils.isSystemPath("/systemx"));
        // the address bar's "New" adds a server or an account on the lists, a file elsewhere
        assertFalse(PathUtils.isEditablePath("smb://") || PathUtils.isEditablePath("net://"));
        assertTrue(PathUtils.isServerRootPath("smb://") && PathUtils.isCloudRootPath("net://"));
        assertTrue(PathUtils.isEditablePath("smb://h/share") && PathUtils.isEditablePath("/sdcard/x"));
    }

    @Test
    public void archiveEntriesShareTheirArchivesRoot() {
        // the archive browser moves inside one archive while the roots are equal
        assertEquals("archive:///d/a.zip", PathUtils.getRootPath("archive:///d/a.zip/x/y.txt"));
        assertEquals(PathUtils.getRootPath("archive:///d/a.zip"), PathUtils.getRootPath("archive:///d/a.zip/x"));
        assertFalse(PathUtils.getRootPath("archive:///d/a.zip/x").equals(PathUtils.getRootPath("archive:///d/b.7z/x")));
        assertEquals("/x/y.txt", PathUtils.getRelativePath("archive:///d/a.zip/x/y.txt"));
        assertEquals("/", PathUtils.getRelativePath("archive:///d/a.zip"));
        assertEquals("smb://h/", PathUtils.getRootPath("smb://u:p@h/share/x"));
    }

    @Test
    public void storageRootsHoldTheirFolders() {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<String> roots = PathUtils.getStoragePaths();
        assertEquals(primary, roots.get(0));
        String child = primary + "/Download/x.apk";
        assertEquals(primary, PathUtils.getStorageRoot(child));
        assertTrue(PathUtils.isSdcardPath(child) && PathUtils.isBuiltInStorage(child));
        assertFalse(PathUtils.isSecondary(child));
        assertTrue(PathUtils.isDownloadPath(primary + "/Download") && PathUtils.isPicturePath(primary + "/DCIM/Camera"));
        assertEquals("/sdcard/Download/x.apk", PathUtils.anonymize(child));
        assertNull(PathUtils.getStorageRoot("/system/etc"));
        assertTrue(PathUtils.isMountPoint(primary) && !PathUtils.isVolumeDevice(primary));
    }

    @Test
    public void shortcutsAreFilesOfTheShortcutFolder() throws Exception {
        assertTrue(ShortcutUtils.createShortcut("nas", "smb://h/share"));
        File file = new File(ShortcutUtils.getShortcutDir(), "nas");
        assertEquals("smb://h/share", ShortcutUtils.readShortcut(file).targetLocation);
        assertTrue(PathUtils.isShortcutPath(file.getAbsolutePath()));
        assertFalse(PathUtils.isShortcutPath(ShortcutUtils.getShortcutDir()));
    }
}
