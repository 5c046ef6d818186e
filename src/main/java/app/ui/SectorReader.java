package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

// Reads a block device (or an image of one) by byte offset.
public class SectorReader {

    private final FileChannel channel;

    public SectorReader(File device) throws IOException {
        channel = new RandomAccessFile(device, "r").getChannel();
    }

    // Fills the buffer's remaining bytes from the given byte offset of the device.
    public void read(long offset, ByteBuffer buffer) {
        try {
            while (buffer.hasRemaining()) {
                int n = channel.read(buffer, offset);
                if (n < 0)
                    throw new IOException("end of device at " + offset);
                offset += n;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() throws IOException {
        channel.close();
    }
}
