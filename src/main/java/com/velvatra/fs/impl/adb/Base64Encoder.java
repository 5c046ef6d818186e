/*
 * Adapts Base64.encodeBase64 to the ByteEncoder interface, producing padded standard Base64.
 */
package com.velvatra.fs.impl.adb;

import app.ui.ByteEncoder;

public class Base64Encoder implements ByteEncoder {

    @Override
    public String encode(byte[] buffer) {
        return Base64.encodeBase64(buffer);
    }
    
}
