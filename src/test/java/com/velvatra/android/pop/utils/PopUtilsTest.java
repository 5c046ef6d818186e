/*
 * Unit checks, run under Robolectric, for several static helpers: the MD5 hex form, store link
 * building, the install-age date checks, the recursive folder scan, the hide list and path
 * classification. Each test calls the helpers directly and asserts on what they return. The date
 * test changes a shared static and restores it afterwards. The hide list test drives
 * HideListManager through hide, save, unhide and resolve in that order.
 */
package com.velvatra.android.pop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvatra.android.pop.view.AppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopUtilsTest {
    /**
     * TemporaryFolder gives each test its own folder and deletes it afterwards, so the scan and
     * hide tests start from known files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5IsLowerCaseHexAsTheSignatureCheckCompares() {
        // The expected value is 32 lowercase hex digits, two per byte, so md5 must zero-pad small
        // bytes and must not use capitals.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5("abc".getBytes()));
    }

    @Test
    public void storeLinksOpenDetailsForPackagesAndSearchOtherwise() {
        // With "pname" the first argument is a package id and gives a details link. A non-null
        // referrer is appended after &referrer= exactly as passed, already encoded. With "pub" the
        // first argument goes into a search query instead.
        assertEquals("market://details?id=a.b", AppUtils.marketUri("a.b", "pname", null));
        assertEquals("market://details?id=a.b&referrer=utm_source%3Dx", AppUtils.marketUri("a.b", "pname", "utm_source%3Dx"));
        assertEquals("market://search?q=pub:Acme", AppUtils.marketUri("Acme", "pub", null));
    }

    @Test
    public void newUserPeriodsCountFromTheFirstInstall() {
        // firstInstallTime is a shared static, so it is saved here and restored in finally. Later
        // tests then see the real value even when an assert fails.
        long saved = AppInfo.firstInstallTime;
        try {
            // Sets the install 3 * 60 * 60 * 1000 = 10,800,000 ms back, which is more than the two
            // hours hasElapsed is asked about.
            AppInfo.firstInstallTime = System.currentTimeMillis() - 3 * 60 * 60 * 1000L;
            assertTrue(DateUtils.isInProtectTime(4));
            assertFalse(DateUtils.isInNewUserPeriod(2));
            assertTrue(DateUtils.hasElapsed(2 * 60 * 60 * 1000L));
            // 1000 * 60 * 60 * 24 * 14 is int arithmetic giving 1,209,600,000, which is below
            // Integer.MAX_VALUE and so does not overflow.
            assertTrue(DateUtils.isWithinPeriod(1000 * 60 * 60 * 24 * 14));
        } finally {
            AppInfo.firstInstallTime = saved;
        }
    }

    @Test
    public void scanningADecryptedFolderSortsItsFilesAndFlagsTheMedia() throws Exception {
        // The tree has a.jpg and .hidden at the top and sub holding b.mp3 and c.txt: two folders
        // and four plain files.
        File dir = tmp.newFolder("out");
        new File(dir, "a.jpg").createNewFile();
        new File(dir, ".hidden").createNewFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/b.mp3").createNewFile();
        new File(dir, "sub/c.txt").createNewFile();
        List<String> dirs = new ArrayList<>(), files = new ArrayList<>(), hidden = new ArrayList<>(), media = new ArrayList<>();
        int flags = DialogUtils2.scanFile(dir, dirs, files, hidden, media);
        assertEquals(DialogUtils2.FLAG_ANY | DialogUtils2.FLAG_DIRECTORY | DialogUtils2.FLAG_IMAGE | DialogUtils2.FLAG_AUDIO, flags);
        // Two folders means both the scanned folder and sub are listed. Three files out of four
        // means .hidden goes only to the hidden list, and a.jpg and b.mp3 are the two media files.
        assertEquals(2, dirs.size());
        assertEquals(3, files.size());
        assertEquals(1, hidden.size());
        assertEquals(2, media.size());
        // A single non-media file yields only FLAG_ANY. The lists are reused from the first scan,
        // so only the returned flags are checked.
        assertEquals(DialogUtils2.FLAG_ANY, DialogUtils2.scanFile(new File(dir, "sub/c.txt"), dirs, files, hidden, media));
    }

    @Test
    public void hiddenEntriesLeaveTheListsUntilUnhidden() throws Exception {
        File secret = tmp.newFile("secret.txt");
        com.velvatra.fs.FileEntry2 entry = com.velvatra.fs.impl.local.LocalFileUtils.createFileEntry(secret.getPath());
        assertTrue(com.velvatra.android.util.MimeTypeUtils.shouldShow(entry));
        // The entry is built before the hide, so the second shouldShow reads the hide list as it
        // is at call time, not state captured when the entry was made.
        HideListManager.hide(secret.getPath(), false);
        HideListManager.save();
        assertFalse(com.velvatra.android.util.MimeTypeUtils.shouldShow(entry));
        HideListManager.HiddenItem item = HideListManager.getHiddenItems()[0];
        // The hidden item keeps the parent folder as its location, and its stored path resolves
        // back to the full file path.
        assertEquals(secret.getParent(), item.location);
        assertEquals(secret.getPath(), HideListManager.resolvePath(item.path));
        HideListManager.unhideAll();
        assertTrue(HideListManager.changed);
        assertTrue(com.velvatra.android.util.MimeTypeUtils.shouldShow(entry));
        // Once the file is deleted, resolvePath gives null for its path.
        secret.delete();
        assertEquals(null, HideListManager.resolvePath(secret.getPath()));
    }

    @Test
    public void pathTypesTellLocalFromTheRest() {
        assertEquals(PathTypes.LOCAL, PathTypes.getType("/sdcard/a"));
        assertEquals(PathTypes.NETWORK, PathTypes.getType("smb://h/a"));
        assertEquals(PathTypes.CLOUD, PathTypes.getType("net://pcs:t@x/"));
        assertEquals(PathTypes.VIRTUAL, PathTypes.getType("music://"));
    }
}
