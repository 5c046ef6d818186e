/*
 * Decodes and encodes little-endian integers in a byte array at a given index, with the lowest
 * byte first; bounds are checked only by Java's own array index errors.
 */
package com.velvatra.fs.impl.usb.fs.ntfs.utils;

public class LittleEndian {
    public LittleEndian() {
    }

    public static int readUnsignedByte(byte aby[], int i) {
        return aby[0 + i] & 0xff;
    }

    public static int readByte(byte aby[], int i) {
        return aby[0 + i];
    }

    public static int readUnsignedShort(byte aby[], int i) {
        return (aby[i + 0] & 0xff) | ((aby[(i + 1)] & 0xff) << 8);
    }

    public static int readShort(byte aby[], int i) {
        // The cast to short sign-extends: bytes 0xFF 0xFF give -1, while readUnsignedShort gives
        // 65535.
        return (short) ((aby[i + 0] & 0xff) | ((aby[(i + 1)] & 0xff) << 8));
    }

    public static int readUInt24(byte aby[], int i) {
        return ((aby[i + 0] & 0xff) | (aby[(i + 1)] & 0xff) << 8 | (aby[(i + 2)] & 0xff) << 16);
    }

    public static int readInt24(byte aby[], int i) {
        // Builds the value in the top three bytes and shifts right arithmetically by 8 to
        // sign-extend; bytes FF FF FF give 0xFFFFFF00 >> 8 = -1.
        return ((aby[i + 0] & 0xff) << 8 | (aby[(i + 1)] & 0xff) << 16 | (aby[(i + 2)] & 0xff) << 24) >> 8;
    }

    public static long readUInt32(byte aby[], int i) {
        // Widening each byte to long keeps results at or above 2^31 positive; FF FF FF FF gives
        // 4294967295.
        return ((long) (aby[i + 0] & 0xff) | ((long) (aby[(i + 1)] & 0xff)) << 8 | ((long) (aby[(i + 2)] & 0xff)) << 16 | ((long) (aby[(i + 3)] & 0xff)) << 24);
    }

    public static int readInt32(byte aby[], int i) {
        return (aby[i + 0] & 0xff) | ((aby[(i + 1)] & 0xff) << 8 | (aby[(i + 2)] & 0xff) << 16 | (aby[(i + 3)] & 0xff) << 24);
    }

    public static long readUInt48(byte aby[], int i) {
        return ((long) (aby[i + 0] & 0xff) | ((long) (aby[(i + 1)] & 0xff)) << 8 | ((long) (aby[(i + 2)] & 0xff)) << 16 | ((long) (aby[(i + 3)] & 0xff)) << 24 | ((long) (aby[(i + 4)] & 0xff)) << 32 | ((long) (aby[(i + 5)] & 0xff)) << 40);
    }

    public static long readLong(byte aby[], int i) {
        return ((long) (aby[i + 0] & 0xff) | ((long) (aby[(i + 1)] & 0xff)) << 8 | ((long) (aby[(i + 2)] & 0xff)) << 16 | ((long) (aby[(i + 3)] & 0xff)) << 24 | ((long) (aby[(i + 4)] & 0xff)) << 32 | ((long) (aby[(i + 5)] & 0xff)) << 40 | ((long) (aby[(i + 6)] & 0xff)) << 48 | ((long) (aby[(i + 7)] & 0xff)) << 56);
    }

    public static void writeShort(byte aby[], int i, int j) {
        // Only the low 16 bits of the value are stored; 0x12345 writes 0x45 and then 0x23.
        aby[i + 0] = (byte) (j & 0xff);
        aby[(i + 1)] = (byte) (j >>> 8 & 0xff);
    }
}
