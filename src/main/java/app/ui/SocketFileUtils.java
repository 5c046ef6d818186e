package app.ui;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.velvatra.fs.impl.local.LocalFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the root helper, over its local socket, about a path.
 */
public class SocketFileUtils {

    private static final int CMD_IS_FLAGGED = 2;
    private static final int CMD_OPEN_FRAMES = 3;
    /** The root helper's socket; it runs only on rooted devices that installed it. */
    private static final String HELPER_SOCKET = "root_helper";

    /**
     * Whether the helper has the path flagged. Sends the command, the path's length and its UTF-8
     * bytes; the helper answers with an int, nonzero for flagged.
     */
    public static boolean isFlagged(LocalSocket socket, String path) throws IOException {
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        byte[] bytes = path.getBytes("UTF-8");
        LocalFileUtils.writeInt(out, CMD_IS_FLAGGED);
        LocalFileUtils.writeInt(out, bytes.length);
        out.write(bytes);
        out.flush();
        return LocalFileUtils.readInt(in) != 0;
    }

    /**
     * Opens the frames of an animated picture through the helper: sends the command and the path
     * as isFlagged does, then reads the frame width and height. Null when the helper is not there.
     */
    public static SocketBitmapReader open(String path) {
        LocalSocket socket = new LocalSocket();
        try {
            socket.connect(new LocalSocketAddress(HELPER_SOCKET));
            OutputStream out = socket.getOutputStream();
            byte[] bytes = path.getBytes("UTF-8");
            LocalFileUtils.writeInt(out, CMD_OPEN_FRAMES);
            LocalFileUtils.writeInt(out, bytes.length);
            out.write(bytes);
            out.flush();
            InputStream in = socket.getInputStream();
            int width = LocalFileUtils.readInt(in);
            int height = LocalFileUtils.readInt(in);
            return new SocketBitmapReader(socket, width, height);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }
}
