package com.velvatra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MimeTypeUtilsTest {

    @Test
    public void aNameAPathAndABareExtensionGiveOneTypeCode() {
        int type = MimeTypeUtils.getFileType("/sdcard/DCIM/IMG.JPG");
        assertEquals(type, MimeTypeUtils.getFileType("jpg"));
        assertEquals(type, MimeTypeUtils.getFileType("a.jpeg"));
        assertEquals(MimeTypeUtils.CATEGORY_IMAGE, type >>> 16);
        assertEquals(-1, MimeTypeUtils.getFileType("/sdcard/notes"));
        assertEquals(-1, MimeTypeUtils.getFileType("x.unknownext"));
        assertFalse(MimeTypeUtils.isValidType(-1));
    }

    @Test
    public void categoriesDecideTheScannersCounters() {
        assertTrue(MimeTypeUtils.isDocument(MimeTypeUtils.getFileType("a.txt")));
        assertTrue(MimeTypeUtils.isDocument(MimeTypeUtils.getFileType("a.pdf")));
        assertTrue(MimeTypeUtils.isRar(MimeTypeUtils.getFileType("a.rar")));
        assertTrue(MimeTypeUtils.isZipType(MimeTypeUtils.getFileType("a.7z")));
        assertTrue(MimeTypeUtils.isApk(MimeTypeUtils.getFileType("a.apk")));
        assertFalse(MimeTypeUtils.isMediaType(MimeTypeUtils.getFileType("a.apk")));
        assertTrue(MimeTypeUtils.isTimedType(MimeTypeUtils.getFileType("a.mp4")));
        assertFalse(MimeTypeUtils.isEntryType(MimeTypeUtils.getFileType("a.mp4")));
        // OpenRecommActivity counts 327741 as a Word-like document besides isWord
        assertEquals(327741, MimeTypeUtils.getFileType("a.wps"));
        assertFalse(MimeTypeUtils.isWord(327741));
        assertTrue(MimeTypeUtils.isWord(MimeTypeUtils.getFileType("a.docx")));
    }

    @Test
    public void mimeTypesAndTransferGroups() {
        assertEquals("audio/mpeg", MimeTypeUtils.getMimeType("song.MP3"));
        assertEquals("audio/mpeg", MimeTypeUtils.getMimeType(MimeTypeUtils.getFileType("song.mp3")));
        assertEquals("*/*", MimeTypeUtils.getMimeType("x.bin"));
        assertEquals("music", MimeTypeUtils.getFileCategory("a.flac"));
        assertTrue(MimeTypeUtils.isTypeOneFile("a.png") && MimeTypeUtils.isTypeFourFile("a.apk"));
        assertTrue(MimeTypeUtils.isSupportedArchive("a.zip") && !MimeTypeUtils.isSupportedArchive("a.rar"));
        assertTrue(MimeTypeUtils.isUnsupportedForStreaming("a.pdf") && !MimeTypeUtils.isUnsupportedForStreaming("a.mkv"));
    }
}
