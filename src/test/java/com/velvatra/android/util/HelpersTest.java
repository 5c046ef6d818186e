package com.velvatra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.fs.impl.local.LocalFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namedArgumentsReadAsTheTypeAskedWithDefaults() {
        TypedMap params = new TypedMap();
        params.put("category", "12");
        params.put("isLogPath", true);
        params.put("offset", 5L);
        assertEquals(12, params.getInt("category", -1));
        assertEquals(-1, params.getInt("missing", -1));
        assertEquals(5L, params.getLong("offset", 0L));
        assertTrue(params.getBoolean("isLogPath", false));
        assertEquals("", params.getString("path", ""));
        assertEquals(-1, TypedMap.EMPTY.getInt("category", -1));
        try {
            TypedMap.EMPTY.put("x", 1);
            assertTrue("EMPTY took a value", false);
        } catch (UnsupportedOperationException expected) {
            // shared by every caller, so it stays empty
        }
    }

    @Test
    public void shareLinksEncodeSpacesAsAskedAndBadNumbersReadAsZero() {
        assertEquals("a+b%2Fc", StringUtils.encode("a b/c"));
        assertEquals("a%20b%2Fc", StringUtils.encode("a b/c", false));
        assertEquals(3L, StringUtils.parseLong(" 3 "));
        assertEquals(0L, StringUtils.parseLong("3d"));
    }

    @Test
    public void theCastDialogsQrCodeReadsBack() throws Exception {
        Bitmap bitmap = QrCodeUtils.createQrCode("http://phone.local:8191/tv.apk", 180, 180, "0");
        assertNotNull(bitmap);
        int[] pixels = new int[180 * 180];
        bitmap.getPixels(pixels, 0, 180, 0, 0, 180, 180);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(180, 180, pixels)))).getText();
        assertEquals("http://phone.local:8191/tv.apk", text);
    }

    @Test
    public void renamingKeepsAnExistingFileUnlessToldToReplaceIt() throws Exception {
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.txt");
        assertFalse(ActionLogUtil.renameFile(null, LocalFileUtils.createFileEntry(a.getPath()), "b.txt", null, false, false));
        assertTrue(a.exists());
        assertTrue(ActionLogUtil.renameFile(null, LocalFileUtils.createFileEntry(a.getPath()), "c.txt", null, false, false));
        assertTrue(new File(tmp.getRoot(), "c.txt").exists() && !a.exists());
        assertTrue(ActionLogUtil.renameFile(null, LocalFileUtils.createFileEntry(b.getPath()), "c.txt", null, true, false));
        assertFalse(ActionLogUtil.renameFile(null, LocalFileUtils.createFileEntry(b.getPath()), "x/y", null, true, false));
    }

    @Test
    public void pastingCopiesIntoTheTargetFolder() throws Exception {
        File src = tmp.newFile("note.txt");
        try (FileWriter w = new FileWriter(src)) {
            w.write("hello");
        }
        File target = tmp.newFolder("target");
        ActionLogUtil.copyFiles(null, Collections.singletonList(LocalFileUtils.createFileEntry(src.getPath())),
                LocalFileUtils.createFileEntry(target.getPath()), true, false, null, false);
        assertEquals(5, new File(target, "note.txt").length());
        assertTrue(src.exists());
    }
}
