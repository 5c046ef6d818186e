package com.velvatra.fs.impl.usb.fs.ntfs.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Saves a ByteBuffer's remaining bytes along with its position and limit, so that the same region
 * can be written back later.
 */
public class BufferSnapshots {

    public static Snapshot snapshot(ByteBuffer buffer) {
        return new Snapshot(buffer);
    }

    public static byte[] readRemaining(ByteBuffer buffer) {
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    public static class Snapshot {
        private ByteBuffer buffer;
        private byte data[];
        private int position;
        private int limit;

        private Snapshot(ByteBuffer buffer) {
            this.buffer = buffer;
            position = buffer.position();
            limit = buffer.limit();
            // Copying the remaining bytes moves the buffer's position up to its limit, so the
            // caller afterwards sees the buffer as consumed.
            data = BufferSnapshots.readRemaining(buffer);
        }

        public byte[] getData() {
            return data;
        }

        public void restore() {
            ((Buffer) buffer).position(position);
            ((Buffer) buffer).limit(limit);
            // After put, the position again sits at the saved limit; a read-only buffer throws
            // here.
            buffer.put(data);
        }
    }
}
