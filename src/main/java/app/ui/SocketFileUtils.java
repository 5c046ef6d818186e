package app.ui;

import android.net.LocalSocket;

import com.velvatra.fs.impl.local.LocalFileUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the root helper, over its local socket, about a path.
 */
public class SocketFileUtils {

    private static final int CMD_IS_FLAGGED = 2;

    /**
     * Whether the helper has the path flagged. Sends the command, the path's length and its UTF-8
     * bytes; the helper answers with an int, nonzero for flagged.
     */
    public static boolean isFlagged(LocalSocket socket, String path) throws IOException {
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        byte[] bytes = path.getBytes("UTF-8");
        LocalFileUtils2.writeInt(out, CMD_IS_FLAGGED);
        LocalFileUtils2.writeInt(out, bytes.length);
        out.write(bytes);
        out.flush();
        return LocalFileUtils2.readInt(in) != 0;
    }
}
