/*
 * Opens an NTFS volume through a SectorReader. The constructor checks the first sector's signature
 * and parses the boot sector, and readClusters turns cluster numbers into byte addresses. The
 * master file table and the root directory record are loaded lazily on first request and cached in
 * fields, so getRootDirectory goes through getMft.
 */
package com.velvatra.fs.impl.usb.fs.ntfs;

import com.velvatra.fs.impl.usb.UsbFsException;

import app.ui.SectorReader;

import java.nio.ByteBuffer;

public class NtfsVolume {

    private byte multiplier = 1;

    private FileRecord rootDirectory;

    private final SectorReader sectorReader;

    private final BootSector bootSector;
    private int bytesPerCluster;
    private MasterFileTable mft;
    private static final String TAG = "t";

    public NtfsVolume(String s, SectorReader sectorReader, ByteBuffer readBuffer) {
        try {
            if (readBuffer == null) {
                readBuffer = ByteBuffer.allocate(512);
                sectorReader.read(0L, readBuffer);
            }
            if (!isNtfs(readBuffer.array()))
                throw new UsbFsException("unsupported partition type",
                        UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED);
            this.sectorReader = sectorReader;
            this.bootSector = new BootSector(readBuffer.array());
            this.bytesPerCluster = this.bootSector.getBytesPerCluster();
            // A zero or negative cluster size from the boot sector falls back to 4096, so cluster
            // addressing never multiplies by zero.
            if (bytesPerCluster <= 0)
                bytesPerCluster = 4096;
        } catch (Throwable t) {
            // The throw keyword tells the compiler this path ends, so the final fields need no
            // value here, and checked exceptions from the reader still escape.
            throw sneakyThrow(t);
        }
    }

    public static boolean isNtfs(byte[] bootSector) {
        return (new String(bootSector, 3, 8)).equals("NTFS    ");
    }

    public final BootSector getBootSector() {
        return bootSector;
    }

    public void readClusters(long lcn, byte rbuf[], int bufOffset, int clCount) {
        int bytesPerCluster = getBytesPerCluster();
        // The byte position is computed as a long, so large cluster numbers don't overflow; with
        // 4096-byte clusters, cluster 10 starts at byte 40960.
        sectorReader.read(lcn * bytesPerCluster, ByteBuffer.wrap(rbuf, bufOffset, clCount * bytesPerCluster));
    }

    public int getBytesPerCluster() {
        if (bytesPerCluster == 0) {
            bytesPerCluster = 4096;
        }
        return bytesPerCluster;
    }

    public MasterFileTable getMft() {
        if (mft == null) {
            BootSector bootSector = getBootSector();
            int recordSize = bootSector.getMftRecordSize();
            int bytesPerCluster = getBytesPerCluster();
            int j;
            // Reads at least one cluster: 1024-byte records with 4096-byte clusters need 1
            // cluster, while 4096-byte records with 512-byte clusters need 8.
            if (recordSize < bytesPerCluster)
                j = 1;
            else
                j = recordSize / bytesPerCluster;
            byte buf[] = new byte[bytesPerCluster * j];
            readClusters(bootSector.getMftCluster(), buf, 0, j);
            mft = new MasterFileTable(this, buf, 0);
            mft.init();
        }
        return mft;
    }

    public FileRecord getRootDirectory() {
        if (rootDirectory == null)
            rootDirectory = getMft().getRecord(5L);
        return rootDirectory;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
