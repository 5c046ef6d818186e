/*
 * Gives little-endian reads of a byte array at positions measured from a fixed base offset, so
 * record parsers can address fields by their offset inside a structure without copying it. Every
 * read adds the view's base offset to the caller's offset and hands off to LittleEndian. Views
 * built from other views share the same array and add their offsets together.
 */
package com.velvatra.fs.impl.usb.fs.ntfs;

import com.velvatra.fs.impl.usb.fs.ntfs.utils.LittleEndian;

// Specialized ByteBuffer that works on top of a single byte[] instead of
// wrapping a ByteBuffer and delegating all the methods.

public class ByteView {

    public ByteView(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    /**
     * Shares the source array rather than copying it, so writes through either view are seen by
     * both; a base of 100 plus extraOffset 24 makes field 0 read array index 124.
     */
    public ByteView(ByteView src, int extraOffset) {
        data = src.data;
        offset = src.offset + extraOffset;
    }

    public final int readUnsignedByte(int offset) {
        return LittleEndian.readUnsignedByte(data, this.offset + offset);
    }

    public final int readUnsignedShort(int offset) {
        return LittleEndian.readUnsignedShort(data, this.offset + offset);
    }

    public final int readUInt24(int offset) {
        return LittleEndian.readUInt24(data, this.offset + offset);
    }

    public final long readUInt32(int offset) {
        return LittleEndian.readUInt32(data, this.offset + offset);
    }

    /**
     * Keeps the same 32 bits as readUInt32, so values of 2^31 and above come back negative, just
     * as readInt gives.
     */
    public final int readInt32(int offset) {
        return (int) LittleEndian.readUInt32(data, this.offset + offset);
    }

    public final long readUInt48(int offset) {
        return LittleEndian.readUInt48(data, this.offset + offset);
    }

    public final int readByte(int offset) {
        return LittleEndian.readByte(data, this.offset + offset);
    }

    public final int readShort(int offset) {
        return LittleEndian.readShort(data, this.offset + offset);
    }

    public final int readInt24(int offset) {
        return LittleEndian.readInt24(data, this.offset + offset);
    }

    public final int readInt(int offset) {
        return LittleEndian.readInt32(data, this.offset + offset);
    }

    public final long readLong(int offset) {
        return LittleEndian.readLong(data, this.offset + offset);
    }

    public final void copyBytes(int srcOffset, byte[] dst, int dstOffset, int len) {
        System.arraycopy(data, offset + srcOffset, dst, dstOffset, len);
    }

    /**
     * Decodes one two-byte little-endian UTF-16 code unit; bytes 0x41 0x00 give 'A'.
     */
    public final char readChar(int offset) {
        return (char) (data[this.offset + offset] & 0xFF | (data[(this.offset + offset) + 1] & 0xFF) << 8);
    }

    public final void writeShort(int offset, int value) {
        LittleEndian.writeShort(data, this.offset + offset, value);
    }

    /**
     * Returns the whole backing array, not only the part past the base offset.
     */
    public byte[] getData() {
        return data;
    }

    private byte[] data;
    private int offset;
}
