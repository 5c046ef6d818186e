/*
 * Pulls raw frames over a local socket and turns them into bitmaps, each with a delay. The
 * constructor fixes the frame size and allocates one reusable buffer. Each readBitmap call sends a
 * request, checks a status, reads a delay and exactly one frame, then copies the frame into a
 * supplied or new ARGB_8888 bitmap. A full frame leaves the socket open for the next call, while
 * other outcomes close it and return null.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.LocalSocket;

import com.velvatra.android.util.Logger;
import com.velvatra.fs.impl.local.LocalFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class SocketBitmapReader {

    private LocalSocket socket = null;
    public String label = null;
    public int width = 0;
    public int height = 0;
    public int mode = 0;
    private byte[] pixelBuffer = null;

    public SocketBitmapReader(LocalSocket socket, int width, int height) {
        this.socket = socket;
        this.width = width;
        this.height = height;
        // Sized at four bytes per pixel for ARGB_8888; for example, 100 by 50 gives 20,000 bytes,
        // and each frame must fill it exactly.
        this.pixelBuffer = new byte[(this.width * this.height) * 4];
    }

    public ThumbnailResult readBitmap(Bitmap reuseBitmap) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = this.socket.getInputStream();
            outputStream = this.socket.getOutputStream();
            // The value 255 is written before every frame, and a status of 0 means a delay and
            // pixels follow.
            LocalFileUtils.writeInt(outputStream, 255);
            int ret = LocalFileUtils.readInt(inputStream);
            if (ret != 0) {
                Logger.e("EEE", "get response failed:" + ret);
            } else {
                ThumbnailResult result = new ThumbnailResult();
                // The received value is multiplied by ten, so 5 gives 50, and a zero value is
                // replaced with 100.
                result.delay = LocalFileUtils.readInt(inputStream) * 10;
                if (result.delay == 0) {
                    result.delay = 100;
                }
                result.bitmap = null;
                int readBytes = 0;
                // A single read may return fewer bytes than asked, so the loop keeps going until
                // the buffer is full or the stream ends. A short frame skips bitmap creation.
                while (readBytes < this.pixelBuffer.length) {
                    int read = inputStream.read(this.pixelBuffer, readBytes, this.pixelBuffer.length - readBytes);
                    if (read == -1) {
                        Logger.e("EEE", "read error");
                        break;
                    }
                    readBytes += read;
                }
                if (readBytes >= this.pixelBuffer.length) {
                    ByteBuffer buffer = ByteBuffer.wrap(this.pixelBuffer);
                    try {
                        // If the copy into a reused bitmap throws, the result comes back with a
                        // null bitmap. A freshly created bitmap is kept in the result even if its
                        // copy fails.
                        if (reuseBitmap != null) {
                            reuseBitmap.copyPixelsFromBuffer(buffer);
                            result.bitmap = reuseBitmap;
                        } else {
                            result.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                            result.bitmap.copyPixelsFromBuffer(buffer);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // A complete frame leaves the socket open
                    return result;
                }
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (Throwable th) {
            // For unchecked errors, the streams and socket are closed and the error is rethrown,
            // unless closing itself fails, in which case null is returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                this.socket.close();
            } catch (IOException e4) {
                e4.printStackTrace();
                return null;
            }
            throw th;
        }
        // Reached on a nonzero status, a short frame or an IOException. The socket is closed, so
        // callers should stop reading after a null result.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            this.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void close() {
        try {
            this.socket.close();
        } catch (Exception e) {
        }
        this.pixelBuffer = null;
    }

    public static class ThumbnailResult {
        public Bitmap bitmap;
        public int delay;
    }
}
