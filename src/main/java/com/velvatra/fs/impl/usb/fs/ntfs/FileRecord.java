/*
 * Wraps one MFT record in a byte buffer and, on construction, checks its signature and applies the
 * update sequence in place, so later reads see each sector's real last two bytes. The flag word at
 * 0x16 gives the in-use and folder bits. findAttribute walks the attribute chain, and getFileName
 * reads the first file-name attribute.
 */
package com.velvatra.fs.impl.usb.fs.ntfs;

import java.nio.charset.StandardCharsets;

// One MFT record ("FILE"), with its update sequence applied.
public class FileRecord extends ByteView {

    static final int ATTR_FILE_NAME = 0x30;
    static final int ATTR_DATA = 0x80;
    private static final int SECTOR_SIZE = 512;

    public FileRecord(byte[] data, int offset) {
        super(data, offset);
        if (readInt(0) != 0x454C4946)
            throw new IllegalStateException("not an MFT record");
        int usaOffset = readUnsignedShort(0x04);
        int usaCount = readUnsignedShort(0x06);
        int usn = readUnsignedShort(usaOffset);
        // usaCount includes the sequence number itself: a 1024-byte record with usaCount 3 checks
        // offsets 510 and 1022, restoring them from array slots 1 and 2.
        for (int i = 1; i < usaCount; i++) {
            int end = i * SECTOR_SIZE - 2;
            if (readUnsignedShort(end) != usn)
                throw new IllegalStateException("torn MFT record");
            writeShort(end, readUnsignedShort(usaOffset + 2 * i));
        }
    }

    public boolean isInUse() {
        return (readUnsignedShort(0x16) & 0x01) != 0;
    }

    public boolean isDirectory() {
        return (readUnsignedShort(0x16) & 0x02) != 0;
    }

    // Offset in this record of the first attribute of the type, or -1.
    int findAttribute(int type) {
        int at = readUnsignedShort(0x14);
        // A type of -1 ends the chain; each attribute's length at +4 steps to the next one.
        while (readInt(at) != -1) {
            if (readInt(at) == type)
                return at;
            at += readInt(at + 4);
        }
        return -1;
    }

    public String getFileName() {
        int at = findAttribute(ATTR_FILE_NAME);
        if (at < 0)
            return null;
        int value = at + readUnsignedShort(at + 0x14);
        // The length at +0x40 counts UTF-16 units, so an 8-character name takes 16 bytes.
        byte[] name = new byte[readUnsignedByte(value + 0x40) * 2];
        copyBytes(value + 0x42, name, 0, name.length);
        return new String(name, StandardCharsets.UTF_16LE);
    }
}
