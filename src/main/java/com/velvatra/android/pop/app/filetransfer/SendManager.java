/*
 * Discovers receive servers over multicast DNS with JmDNS, checks each by asking for its name, and
 * sends files to one of them. startSearch creates a JmDNS instance on a background thread; each
 * resolved service is probed over a plain socket, and peers that answer reach the DeviceListener
 * on the main thread. The UI then stores a target with setTargetDevice and calls connect, while a
 * SendTask sends the MYPOST offer, waits for the peer's status, streams the files and records them
 * in the transfer history on success. jmdns and searching are shared between the search thread and
 * stopSearch, guarded by the object's lock.
 */
package com.velvatra.android.pop.app.filetransfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.zeroconf.ZeroconfRegistrar;
import com.velvatra.android.util.NetworkUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

import app.ui.TransferDevice;
import app.ui.NameServer;
import app.ui.Task;
import app.ui.TaskResult;
import app.ui.TransferManager;

/**
 * Finds peers that run the receive server (NameServer) on the local network, and sends them files: a MYPOST
 * offer, then, once the peer accepts it, the content (see TransferRegistry for the framing).
 */
public class SendManager {

    public interface DeviceListener {
        void onDeviceFound(TransferDevice device);

        void onDeviceUpdated(TransferDevice device);

        void onDeviceConnected(TransferDevice device);
    }

    private final Context context;
    /**
     * Used to move listener calls from background threads onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DeviceListener listener;
    private TransferDevice targetDevice;
    private JmDNS jmdns;
    /**
     * Volatile so the search thread sees stopSearch's change even before it takes the lock.
     */
    private volatile boolean searching;

    public SendManager(Context context) {
        this.context = context;
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /** Browses the network for receive servers; each one that answers is reported as found. */
    public void startSearch() {
        searching = true;
        new Thread("SendManager-search") {
            @Override
            public void run() {
                try {
                    String ip = NetworkUtil.getLocalIp();
                    // No local address, or a stop before this point, ends the search without
                    // creating JmDNS.
                    if (ip == null || !searching) {
                        return;
                    }
                    // Created outside the lock since creation can take a while; the lock is taken
                    // only to publish the instance.
                    JmDNS created = JmDNS.create(InetAddress.getByName(ip));
                    synchronized (SendManager.this) {
                        // stopSearch may have run while create was in progress; the new instance
                        // is then closed at once instead of being kept.
                        if (!searching) {
                            created.close();
                            return;
                        }
                        // A search started twice replaces the earlier instance, closing it first
                        // and ignoring any error from that close.
                        if (jmdns != null) {
                            try {
                                jmdns.close();
                            } catch (IOException e) {
                            }
                        }
                        jmdns = created;
                    }
                    created.addServiceListener(ZeroconfRegistrar.SERVICE_TYPE, new ServiceListener() {
                        public void serviceAdded(ServiceEvent event) {
                            // An added service has no address yet; asking for its info with a 1000
                            // ms timeout leads on to serviceResolved.
                            event.getDNS().requestServiceInfo(event.getType(), event.getName(), 1000);
                        }

                        public void serviceRemoved(ServiceEvent event) {
                        }

                        public void serviceResolved(ServiceEvent event) {
                            // Only the first IPv4 address is probed; a service with no IPv4
                            // address is ignored.
                            if (event.getInfo().getInet4Addresses().length > 0) {
                                // probe blocks on its socket, up to 3 s to connect and 5 s per
                                // read, inside this JmDNS callback.
                                probe(event.getInfo().getInet4Addresses()[0].getHostAddress(), event.getInfo().getPort());
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void stopSearch() {
        synchronized (this) {
            // Cleared under the lock, so a search thread about to publish its instance sees it and
            // closes that instance.
            searching = false;
            if (jmdns != null) {
                try {
                    jmdns.close();
                } catch (IOException e) {
                }
                jmdns = null;
            }
        }
    }

    /**
     * Asks the receive server at host for its name, telling it ours (GET /hostname); a server that answers is
     * reported as a found device. Returns it, or null when nothing answers.
     */
    public TransferDevice probe(String host, int port) {
        try {
            Socket socket = new Socket();
            // Connecting waits at most 3 s and reads then time out after 5 s; either timeout ends
            // in the catch with null.
            socket.connect(new InetSocketAddress(host, port), 3000);
            socket.setSoTimeout(5000);
            try {
                // Our name plus a newline is the body; content-length counts its UTF-8 bytes, not
                // characters, so "Zoë\n" is 5.
                byte[] me = (AppSettings.getInstance().getUserName() + "\n").getBytes("UTF-8");
                OutputStream out = socket.getOutputStream();
                out.write(("GET /hostname HTTP/1.1\r\ncontent-length: " + me.length + "\r\n\r\n").getBytes("UTF-8"));
                out.write(me);
                out.flush();
                String[] reply = readResponse(socket.getInputStream());
                // Any status but 200, including an empty one from a status line without a space,
                // means no device.
                if (!"200".equals(reply[0])) {
                    return null;
                }
                // The peer's name from the reply body and its host address build the device.
                final TransferDevice device = new TransferDevice(reply[1], host, host, false);
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onDeviceFound(device);
                        }
                    }
                });
                // Returned as well as reported, so a caller probing a single host gets the result
                // without the listener.
                return device;
            } finally {
                // Closed on every path; the connection serves only this one exchange.
                socket.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void setTargetDevice(TransferDevice device) {
        targetDevice = device;
    }

    /**
     * Reaches the target. A peer on the local network is reachable as it is; joining a peer's own hotspot
     * would take its password, which only the peer shows, so such a peer stays unconnected.
     */
    public void connect() {
        // Read once into a local, so cancelConnect clearing the field during the call can't change
        // what is reported.
        final TransferDevice device = targetDevice;
        // A device that needs a key gets no callback at all; connect returns with nothing
        // reported.
        if (device != null && !device.needsKey) {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onDeviceConnected(device);
                    }
                }
            });
        }
    }

    public void cancelConnect() {
        // Afterwards getKey returns null and a later connect reports nothing.
        targetDevice = null;
    }

    /** The key of the device being connected to. */
    public String getKey() {
        return targetDevice == null ? null : targetDevice.key;
    }

    /** A received relative path without "..", so nothing lands outside the receive folder. */
    public static String safeRelativePath(String path) {
        StringBuilder out = new StringBuilder();
        // Backslashes become slashes before splitting. E.g. "..\a/./b//c" gives "a/b/c", "../../x"
        // gives "x", and a path of only dots and slashes gives "".
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.length() == 0 || part.equals(".") || part.equals("..")) {
                continue;
            }
            if (out.length() > 0) {
                out.append('/');
            }
            out.append(part);
        }
        return out.toString();
    }

    /** Reads an HTTP-like response: its status code and body. */
    static String[] readResponse(InputStream in) throws IOException {
        // The first line is the status line, such as "HTTP/1.1 200 OK".
        String status = NameServer.readLine(in);
        int length = 0;
        while (true) {
            String line = NameServer.readLine(in);
            // An empty line ends the headers.
            if (line.length() == 0) {
                break;
            }
            // Matched case-insensitively; the value starts after the 15 characters of
            // "content-length:", and every other header is skipped.
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        // Reads up to the declared length or end of stream; a short body is decoded from what
        // arrived.
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = status.split(" ");
        // The status code is the second space-separated word: "HTTP/1.1 200 OK" gives "200", and a
        // line with no space gives "".
        return new String[] {parts.length > 1 ? parts[1] : "", new String(body, 0, read, "UTF-8")};
    }

    /** Sends files to the receive server at host: one offer, then the content once it is accepted. */
    public static class SendTask extends Task {
        private final String host;
        private final int port;
        private final List<File> files;
        /** The names the files are shown under: an app's "name.apk", else the file's name. */
        private final List<String> names;

        public SendTask(String host, int port, List<String> paths) {
            this.host = host;
            this.port = port;
            files = new ArrayList<File>();
            names = new ArrayList<String>();
            for (String path : paths) {
                // A path may carry a display name after a newline: "/data/app/base.apk\nNotes.apk"
                // sends base.apk but records it as Notes.apk.
                String[] parts = path.split("\n");
                files.add(new File(parts[0]));
                names.add(parts.length > 1 ? parts[1] : files.get(files.size() - 1).getName());
            }
        }

        @Override
        public boolean doWork() {
            try {
                // Totals are computed before connecting: the bytes under every item and the number
                // of regular files, with folders not counted.
                long total = 0;
                int count = 0;
                for (File f : files) {
                    total += size(f);
                    count += countFiles(f);
                }
                progress.totalBytes = total;
                progress.totalCount = count;
                // Only a lone regular file goes unframed; any other lone item is offered as
                // "application/folder", and two or more items as "application/files".
                boolean single = files.size() == 1 && files.get(0).isFile();
                String type = single ? "application/file"
                        : files.size() == 1 ? "application/folder" : "application/files";
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), 5000);
                try {
                    OutputStream raw = socket.getOutputStream();
                    // The request path is the first item's name whatever the count, and
                    // content-length is the total file bytes, not the size of the framed stream.
                    // For one 10-byte "a.txt": "MYPOST /a.txt", content-length 10, files-number 1,
                    // items-number 1.
                    raw.write(("MYPOST /" + files.get(0).getName() + " HTTP/1.1\r\n"
                            + "content-length: " + total + "\r\n"
                            + "content-type: " + type + "\r\n"
                            + "files-number: " + count + "\r\n"
                            + "items-number: " + files.size() + "\r\n"
                            + "sender-name: " + AppSettings.getInstance().getUserName() + "\r\n\r\n").getBytes("UTF-8"));
                    raw.flush();
                    // The peer answers only after its user accepts or refuses, so the read may
                    // wait up to 2 minutes before an IOException ends the send.
                    socket.setSoTimeout(120000);
                    String[] reply = readResponse(socket.getInputStream());
                    if (!"200".equals(reply[0])) {
                        // 10000 is the error code here and in the catch; 0 signals success.
                        handleResult(10000, new TaskResult.ErrorInfo("The receiver refused the files", null));
                        return false;
                    }
                    // Buffered over the raw stream so the small framing writes are batched; the
                    // flush below must come before the socket closes.
                    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(raw));
                    if (single) {
                        // A single file is sent as bare bytes with no name or length framing; the
                        // peer has its name from the offer.
                        copy(files.get(0), out);
                    } else {
                        for (File f : files) {
                            // Several items, or a folder, are framed, each item under its own name
                            // as root.
                            sendEntry(f, f.getName(), out);
                        }
                    }
                    out.flush();
                } finally {
                    // Closed in finally after the flush, so the data isn't cut short on success
                    // and the socket is released on error.
                    socket.close();
                }
                // the sent files join the transfer history
                TransferManager history = TransferManager.getInstance();
                long now = System.currentTimeMillis();
                // One record per top-level item, not per file inside folders; all get the same
                // time and host, so the same groupFlag value.
                for (int i = 0; i < files.size(); i++) {
                    String path = files.get(i).getPath();
                    history.addRecord(path, history.classifyFileType(path), now, host, 0,
                            TransferManager.groupFlag(now, host), names.get(i));
                }
                history.notifyChanged();
                handleResult(0, (Object) null);
                return true;
            } catch (IOException e) {
                // Any I/O failure, including timeouts and refused connections, is reported with
                // the exception.
                handleResult(10000, new TaskResult.ErrorInfo(e.toString(), e));
                return false;
            }
        }

        /**
         * Frame per entry: writeUTF of the path, then -1 for a folder followed by its children, or
         * the byte length followed by the bytes. E.g. folder "pics" with a 10-byte "a.jpg":
         * "pics", -1, "pics/a.jpg", 10, then 10 bytes.
         */
        private void sendEntry(File f, String relative, DataOutputStream out) throws IOException {
            out.writeUTF(relative);
            if (f.isDirectory()) {
                out.writeLong(-1);
                File[] children = f.listFiles();
                if (children != null) {
                    for (File child : children) {
                        sendEntry(child, relative + "/" + child.getName(), out);
                    }
                }
            } else {
                out.writeLong(f.length());
                copy(f, out);
            }
        }

        private void copy(File f, OutputStream out) throws IOException {
            // Set for each file so progress listeners can show which one is being copied.
            progress.currentName = f.getName();
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    // Progress advances per chunk of up to 16 KiB, and listeners are notified
                    // after each chunk.
                    progress.doneBytes += n;
                    notifyProgress(progress);
                }
            } finally {
                in.close();
            }
            // Counted only once a file is fully copied; folders never count, matching countFiles.
            progress.doneCount++;
        }

        private static long size(File f) {
            // Anything that isn't a folder counts by its length.
            if (!f.isDirectory()) {
                return f.length();
            }
            long sum = 0;
            File[] children = f.listFiles();
            // An unlistable folder adds 0.
            if (children != null) {
                for (File child : children) {
                    sum += size(child);
                }
            }
            return sum;
        }

        private static int countFiles(File f) {
            if (!f.isDirectory()) {
                // Non-folders count 1 each; folders only add their contents.
                return 1;
            }
            int sum = 0;
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    sum += countFiles(child);
                }
            }
            return sum;
        }
    }
}
