package com.velvatra.fs.impl.adb;

import android.content.Context;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.android.util.PathUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for devices reached over ADB on the network: reachability through the ADB handshake,
 * their addresses, and installing on them.
 */
public class AdbUtil {

    /** The package manager's answer when the device has no room for the package. */
    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;

    /**
     * Explains an install failure code the device gave, or null for a code with no explanation.
     */
    public static String getInstallErrorMessage(Context context, int code) {
        if (code == INSTALL_FAILED_INSUFFICIENT_STORAGE) {
            return context.getString(R.string.apk_install_failed_insufficient_storage);
        }
        return null;
    }

    public static final int DEFAULT_PORT = 5555;
    private static final int TIMEOUT_MILLIS = 3000;
    private static final int A_CNXN = 0x4e584e43;
    private static final int A_AUTH = 0x48545541;

    /** ADB devices are reached over the local network. */
    public static boolean isAdbAvailable() {
        return NetworkUtil.isWifiConnected();
    }

    /** Whether the device of an adb:// address answers the ADB handshake. */
    public static boolean isServerReachable(String url) {
        String host = PathUtils.getHost(url);
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        return isAdbPortOpen(host, port);
    }

    /**
     * Sends the ADB connect message and reads the answer's header: a device answers with its own
     * connect message, or asks to authenticate first.
     */
    public static boolean isAdbPortOpen(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
            byte[] payload = "host::\0".getBytes(StandardCharsets.US_ASCII);
            ByteBuffer message = ByteBuffer.allocate(24 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
            int checksum = 0;
            for (byte b : payload) {
                checksum += b & 0xff;
            }
            message.putInt(A_CNXN).putInt(0x01000000).putInt(4096).putInt(payload.length)
                    .putInt(checksum).putInt(~A_CNXN).put(payload);
            OutputStream out = socket.getOutputStream();
            out.write(message.array());
            out.flush();
            byte[] header = new byte[24];
            new DataInputStream(socket.getInputStream()).readFully(header);
            ByteBuffer reply = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int command = reply.getInt(0);
            return (command == A_CNXN || command == A_AUTH) && reply.getInt(20) == ~command;
        } catch (IOException e) {
            return false;
        }
    }

    /** An adb:// address as devices are kept: without the default port, the root ending in '/'. */
    public static String normalizePath(String url) {
        String path = url.replaceFirst("^(adb://[^/]*):" + DEFAULT_PORT + "(?=/|$)", "$1");
        return path.indexOf('/', "adb://".length()) < 0 ? path + "/" : path;
    }
}
