package app.ui;

import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.PathFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * FTP sessions for ftp:// paths (ftp://user:password@host:port/path), through commons-net: one
 * connection a call, logged out when the call or its stream is done. Listing, reading, writing,
 * deleting and new folders, so files are browsed and copied to and from a server.
 */
public class FtpClients {

    private static FtpClients instance;

    public static synchronized FtpClients getInstance() {
        if (instance == null)
            instance = new FtpClients();
        return instance;
    }

    /** A client whose session went wrong on closing, and is not to be used again. */
    public static class AbortableFtpClient extends FTPClient {
        public volatile boolean aborted = false;
    }

    public AbortableFtpClient connect(String url) throws IOException {
        String host = PathUtils.getHost(url);
        int port = FTP.DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        AbortableFtpClient client = new AbortableFtpClient();
        client.connect(host, port);
        String user = PathUtils.getUsername(url);
        String password = PathUtils.getPassword(url);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())
                || !client.login(user == null ? "anonymous" : user, password == null ? "" : password)) {
            client.disconnect();
            throw new IOException("FTP login failed: " + PathUtils.getRemotePath(url));
        }
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        return client;
    }

    /** The path on the server: "/" for the server's root. */
    private static String serverPath(String url) {
        String rest = PathUtils.getRemotePath(url);
        int slash = rest.indexOf('/', rest.indexOf("://") + 3);
        return slash < 0 ? "/" : rest.substring(slash);
    }

    public List<FileEntry2> listFiles(String url) throws IOException {
        AbortableFtpClient client = connect(url);
        try {
            String base = url.endsWith("/") ? url : url + "/";
            List<FileEntry2> result = new ArrayList<FileEntry2>();
            for (FTPFile f : client.listFiles(serverPath(url))) {
                if (f.getName().equals(".") || f.getName().equals(".."))
                    continue;
                PathFile entry = new PathFile(base + f.getName(), f.isDirectory());
                entry.setSize(f.getSize());
                if (f.getTimestamp() != null)
                    entry.setLastModified(f.getTimestamp().getTimeInMillis());
                result.add(entry);
            }
            client.logout();
            return result;
        } finally {
            client.disconnect();
        }
    }

    public boolean isDirectory(String url) throws IOException {
        AbortableFtpClient client = connect(url);
        try {
            return client.changeWorkingDirectory(serverPath(url));
        } finally {
            client.disconnect();
        }
    }

    /** Reads the file from the offset; closing the stream ends the transfer and the session. */
    public InputStream openInputStream(String url, long offset) throws IOException {
        AbortableFtpClient client = connect(url);
        client.setRestartOffset(offset);
        InputStream in = client.retrieveFileStream(serverPath(url));
        if (in == null) {
            client.disconnect();
            throw new IOException("FTP cannot read " + PathUtils.getRemotePath(url) + ": " + client.getReplyString());
        }
        return new FtpInputStream(in, client);
    }

    /**
     * The entry of the path as the server has it: a folder, or a file with its size and time;
     * null when it is not there or the server refuses the login.
     */
    public FileEntry2 getFileEntry(String url) {
        try {
            AbortableFtpClient client = connect(url);
            try {
                String path = serverPath(url);
                if (client.changeWorkingDirectory(path)) {
                    return new PathFile(url, true);
                }
                FTPFile[] found = client.listFiles(path);
                if (found.length != 1 || !found[0].isFile()) {
                    return null;
                }
                PathFile entry = new PathFile(url, false);
                entry.setSize(found[0].getSize());
                if (found[0].getTimestamp() != null)
                    entry.setLastModified(found[0].getTimestamp().getTimeInMillis());
                return entry;
            } finally {
                client.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the file from the offset on (0 replaces it); closing the stream ends the transfer
     * and the session.
     */
    public OutputStream openOutputStream(String url, long offset) throws IOException {
        final AbortableFtpClient client = connect(url);
        client.setRestartOffset(offset);
        OutputStream out = client.storeFileStream(serverPath(url));
        if (out == null) {
            client.disconnect();
            throw new IOException("FTP cannot write " + PathUtils.getRemotePath(url) + ": " + client.getReplyString());
        }
        return new FilterOutputStream(out) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                try {
                    super.close();
                    if (!client.completePendingCommand())
                        throw new IOException("FTP transfer failed: " + client.getReplyString());
                    client.logout();
                } finally {
                    client.disconnect();
                }
            }
        };
    }

    /** Deletes a file, or a folder with all it holds. */
    public boolean delete(String url) throws IOException {
        AbortableFtpClient client = connect(url);
        try {
            return delete(client, serverPath(url));
        } finally {
            client.disconnect();
        }
    }

    private static boolean delete(FTPClient client, String path) throws IOException {
        if (client.deleteFile(path))
            return true;
        for (FTPFile f : client.listFiles(path)) {
            if (!f.getName().equals(".") && !f.getName().equals("..") && !delete(client, path + "/" + f.getName()))
                return false;
        }
        return client.removeDirectory(path);
    }

    /** Makes the folder and the ones above it that are missing. */
    public boolean mkdirs(String url) throws IOException {
        AbortableFtpClient client = connect(url);
        try {
            String path = "";
            for (String name : serverPath(url).split("/")) {
                if (name.isEmpty())
                    continue;
                path += "/" + name;
                if (!client.changeWorkingDirectory(path) && !client.makeDirectory(path))
                    return false;
            }
            return true;
        } finally {
            client.disconnect();
        }
    }
}
