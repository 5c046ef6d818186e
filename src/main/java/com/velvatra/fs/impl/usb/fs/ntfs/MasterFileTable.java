/*
 * Reads MFT record 0 as a FileRecord and decodes its non-resident data attribute into runs that
 * map table clusters to volume clusters. getRecord then uses these runs and the boot sector's
 * record size to read any record through NtfsVolume. init must run before getRecord, since the run
 * list starts empty and every lookup would fail.
 */
package com.velvatra.fs.impl.usb.fs.ntfs;

import java.util.ArrayList;
import java.util.List;

// The master file table: record 0 describes where the table's own data lies on the volume.
public class MasterFileTable extends FileRecord {

    private final NtfsVolume volume;
    // Each run: first VCN, first LCN, cluster count.
    private final List<long[]> runs = new ArrayList<>();

    public MasterFileTable(NtfsVolume volume, byte[] data, int offset) {
        super(data, offset);
        this.volume = volume;
    }

    public void init() {
        int at = findAttribute(ATTR_DATA);
        // A zero at +8 means the data is resident and has no run list.
        if (at < 0 || readUnsignedByte(at + 8) == 0)
            throw new IllegalStateException("MFT has no non-resident data");
        int pos = at + readUnsignedShort(at + 0x20);
        long vcn = readLong(at + 0x10);
        long lcn = 0;
        int header;
        // Header 0x21 means a 1-byte length and a 2-byte offset; offsets are signed deltas from
        // the previous run's LCN, so lcn accumulates.
        while ((header = readUnsignedByte(pos)) != 0) {
            int lengthSize = header & 0x0F;
            int offsetSize = header >> 4;
            long length = readVarLength(pos + 1, lengthSize, false);
            lcn += readVarLength(pos + 1 + lengthSize, offsetSize, true);
            runs.add(new long[]{vcn, lcn, length});
            vcn += length;
            pos += 1 + lengthSize + offsetSize;
        }
    }

    /**
     * Little-endian: with signed set, bytes 00 FF give 0xFF00 minus 0x10000, which is -256.
     */
    private long readVarLength(int at, int size, boolean signed) {
        long value = 0;
        for (int i = size - 1; i >= 0; i--)
            value = (value << 8) | readUnsignedByte(at + i);
        if (signed && size > 0 && size < 8 && (readByte(at + size - 1) < 0))
            value -= 1L << (size * 8);
        return value;
    }

    public FileRecord getRecord(long number) {
        int recordSize = volume.getBootSector().getMftRecordSize();
        int bytesPerCluster = volume.getBytesPerCluster();
        // Record 5 with 1024-byte records and 4096-byte clusters: position 5120, vcn 1, one
        // cluster read, and the record starts at buffer offset 1024.
        long position = number * recordSize;
        long vcn = position / bytesPerCluster;
        int clusters = Math.max(1, recordSize / bytesPerCluster);
        for (long[] run : runs) {
            if (vcn >= run[0] && vcn < run[0] + run[2]) {
                byte[] buf = new byte[clusters * bytesPerCluster];
                volume.readClusters(run[1] + vcn - run[0], buf, 0, clusters);
                return new FileRecord(buf, (int) (position % bytesPerCluster));
            }
        }
        throw new IllegalArgumentException("MFT record " + number + " is past the table");
    }
}
