/*
 * Checks that NtfsVolume reads the root directory record of a volume formatted by the external
 * mkntfs tool, and that it refuses an all-zero image with a not-supported error. The first test
 * needs mkntfs at /usr/sbin.
 */
package com.velvatra.fs.impl.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.ui.SectorReader;

import com.velvatra.fs.impl.usb.fs.ntfs.FileRecord;
import com.velvatra.fs.impl.usb.fs.ntfs.NtfsVolume;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class NtfsVolumeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheRootDirectoryRecordOfAnImageMadeByMkntfs() throws Exception {
        File image = tmp.newFile("ntfs.img");
        try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
            // 8L << 20 is 8 MiB, set as the file length only.
            f.setLength(8L << 20);
        }
        // -F allows formatting a plain file, -Q makes a quick format and -q silences output.
        Process mkntfs = new ProcessBuilder("/usr/sbin/mkntfs", "-F", "-Q", "-q", image.getPath())
                .redirectErrorStream(true).start();
        // The test goes on only if formatting exited with status 0.
        assertEquals(0, mkntfs.waitFor());

        NtfsVolume volume = new NtfsVolume(image.getPath(), new SectorReader(image), null);
        FileRecord root = volume.getRootDirectory();
        assertTrue(root.isInUse());
        assertTrue(root.isDirectory());
        // The root directory's record in NTFS carries the name '.'.
        assertEquals(".", root.getFileName());
    }

    @Test
    public void refusesAVolumeThatIsNotNtfs() throws Exception {
        File image = tmp.newFile("blank.img");
        try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
            // 1 << 20 gives 1 MiB of zero bytes, which holds no NTFS boot sector.
            f.setLength(1 << 20);
        }
        try {
            new NtfsVolume(image.getPath(), new SectorReader(image), null);
            // fail() throws AssertionError, an Error the catch below does not take, so a
            // constructor that succeeds fails the test.
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof UsbFsException);
            assertEquals(UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED, ((UsbFsException) e).errorCode);
        }
    }
}
