/*
 * Checks path classification into view-type codes and selection flags, storage statistics supplied
 * through ShadowStatFs, and size and file-name formatting helpers.
 */
package com.velvatra.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.velvatra.fs.util.SizeFormatter;

import app.ui.FileTypeResolver;
import app.ui.PathUtils;
import app.ui.StorageUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileTypeAndStorageTest {

    @Test
    public void resolvesViewTypesOfPaths() {
        String dir = Environment.getExternalStorageDirectory().getPath();
        // Extension matching ignores case, and the home page token has its own code.
        assertEquals(6, FileTypeResolver.getFileType(dir + "/a.ZIP"));
        assertEquals(7, FileTypeResolver.getFileType(dir + "/a.mp3"));
        assertEquals(5, FileTypeResolver.getFileType(dir + "/a.jpg"));
        assertEquals(8, FileTypeResolver.getFileType(dir + "/a.pdf"));
        assertEquals(4, FileTypeResolver.getFileType(dir + "/a.apk"));
        assertEquals(25, FileTypeResolver.getFileType("#home_page#"));
        assertEquals(10, FileTypeResolver.mapTypeCode(1));

        // Kinds of a selection: 1 always, 2 images, 8 videos, 4 with a folder.
        assertEquals(1 | 2 | 8, PathUtils.typeFlags(Arrays.asList(dir + "/a.jpg", dir + "/b.mp4")));
        // A path ending in a slash counts as a folder, so the flags are 1 | 4 = 5.
        assertEquals(5, PathUtils.typeFlags(Arrays.asList(dir + "/")));
        // A text file adds no kind (64 is for an .apk).
        assertEquals(1, PathUtils.typeFlags(Arrays.asList(dir + "/a.txt")));
    }

    @Test
    public void storageUsageSumsTheVolumes() {
        String storage = Environment.getExternalStorageDirectory().getPath();
        // The arguments are total, free and available block counts; getStorageStats reports total
        // and available (1000, 250) and then the block size.
        ShadowStatFs.registerStats(storage, 1000, 300, 250);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 200, 50, 50);
        // The block size is read back rather than assumed, then reused for the data volume's
        // figures.
        long block = SizeFormatter.getStorageStats(storage)[2];
        assertArrayEquals(new long[]{1000, 250, block}, SizeFormatter.getStorageStats(storage));

        long[] usage = StorageUsage.getInstance().getStorageUsage();
        // The results are 200 and 150 blocks, the data volume's total and its total minus
        // available blocks (200 - 50).
        assertEquals(200 * block, usage[0]);
        assertEquals(150 * block, usage[1]);
    }

    @Test
    public void sizeFormatting() {
        assertEquals("0 B", SizeFormatter.formatSize(0));
        assertEquals("1023 B", SizeFormatter.formatSize(1023));
        assertEquals("1 KB", SizeFormatter.formatSize(1024));
        // 1536 / 1024 = 1.5; whole values drop the decimal, as 1 KB and 2 MB show.
        assertEquals("1.5 KB", SizeFormatter.formatSize(1536));
        assertEquals("2 MB", SizeFormatter.formatSize(2L * 1024 * 1024));
        // 1288490189 bytes is about 1.2 × 1024³, shown with one decimal.
        assertEquals("1.2 GB", SizeFormatter.formatSize(1288490189L));
        assertEquals("MB", SizeFormatter.getUnitLabel(SizeFormatter.getUnitSize(5L * 1024 * 1024)));
        // 4097 rounds up to the next multiple of 4096.
        assertEquals(8192, SizeFormatter.alignToBlock(4097, 4096));
        // Only the file name's last dot counts, so the dot in directory a.b is ignored and a name
        // without a dot gives an empty extension.
        assertEquals("gz", SizeFormatter.getExtension("/a.b/c.tar.gz"));
        assertEquals("", SizeFormatter.getExtension("/a.b/c"));
        // Slash and colon both become underscores.
        assertEquals("a_b_c", SizeFormatter.safeFileName("a/b:c"));
    }
}
