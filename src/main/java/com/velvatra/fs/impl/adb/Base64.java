/*
 * Encodes bytes to Base64 text in one pass: full three-byte groups become four characters each,
 * and a one- or two-byte tail is encoded and padded.
 */
package com.velvatra.fs.impl.adb;

/**
 * Standard BASE64 encoder with '=' padding.
 */
public class Base64
{
    public Base64() {}

    private static final char[] BASE64_ENCODETABLE =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Encodes byte array using BASE64 encoding.
     *
     * @param input byte array to be encoded.
     * @return string containing the BASE64 encoding.
     */
    public static String encodeBase64(byte[] input) {
        // Empty input returns early; a null array throws NullPointerException here.
        if (input.length == 0) {
            return "";
        }
        // Exact output length including padding, e.g. 5 bytes give ceil(5/3)*4 = 8 characters.
        int outsize = (int) (Math.ceil((double)input.length / 3) * 4); 

        StringBuffer buf = new StringBuffer(outsize);

        int remainder = input.length % 3; // remainder bytes
        int endOffSet = input.length - remainder; // the offset that encoding stops.
        int k = 0;
        for (k = 0; k < endOffSet; ) {
            // Example: bytes 0x4D 0x61 0x6E form 0x4D616E, whose 6-bit groups 19, 22, 5, 46 index
            // "TWFu".
            int t = (input[k++] & 0xff) << 16 |
                (input[k++] & 0xff) << 8 |
                (input[k++] & 0xff);
            buf.append(BASE64_ENCODETABLE[t >>> 18]);
            buf.append(BASE64_ENCODETABLE[t >>> 12 & 0x3f]);
            buf.append(BASE64_ENCODETABLE[t >>> 6 & 0x3f]);
            buf.append(BASE64_ENCODETABLE[t & 0x3f]);
        }

        // Encode any remaining bytes.
        if (remainder == 0) {
            return buf.toString();
        } else if (remainder == 1) {
            k = input[endOffSet];
            // One leftover byte shifted left 4 gives 12 bits, enough for two characters, then two
            // '=' pad the group.
            k = (k & 0xff) << 4;
            buf.append(BASE64_ENCODETABLE[k >>> 6]);
            buf.append(BASE64_ENCODETABLE[k & 0x3f]);
            buf.append("==");
        } else {
            k = (input[endOffSet] & 0xff) << 8 | (input[endOffSet + 1] & 0xff);
            // Two leftover bytes give 16 bits; shifting left 2 makes 18, which is three
            // characters, then one '='.
            k = k << 2;
            buf.append(BASE64_ENCODETABLE[k >>> 12]);
            buf.append(BASE64_ENCODETABLE[k >>> 6 & 0x3f]);
            buf.append(BASE64_ENCODETABLE[k & 0x3f]);
            buf.append("=");
        }
        return buf.toString();
    }
}
