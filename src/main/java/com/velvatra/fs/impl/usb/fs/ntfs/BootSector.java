package com.velvatra.fs.impl.usb.fs.ntfs;

// The NTFS boot sector: geometry and where the master file table starts.
public class BootSector extends ByteView {

    public BootSector(byte[] data) {
        super(data, 0);
    }

    public int getBytesPerSector() {
        return readUnsignedShort(0x0B);
    }

    public int getBytesPerCluster() {
        return getBytesPerSector() * readUnsignedByte(0x0D);
    }

    public long getMftCluster() {
        return readLong(0x30);
    }

    // A negative count means 2^-n bytes rather than n clusters.
    public int getMftRecordSize() {
        int clusters = readByte(0x40);
        return clusters < 0 ? 1 << -clusters : clusters * getBytesPerCluster();
    }
}
