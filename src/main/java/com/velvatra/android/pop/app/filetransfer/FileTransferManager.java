package com.velvatra.android.pop.app.filetransfer;

import android.content.Context;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import app.ui.Task;
import app.ui.TransferRegistry;

/**
 * Keeps the file transfers of this run: the receive tasks the name server hands over once an offer is
 * accepted, and the send tasks the sender starts.
 */
public class FileTransferManager {

    /**
     * An offer from a peer (a MYPOST request) on its still open connection. type 1 is one file, 2 a folder,
     * 3 several files.
     */
    public static class IncomingTransfer {
        public final String message;
        public final String fileName;
        public final String path;
        public final Socket socket;
        public final long totalSize;
        public int type = 1;
        public int fileCount;
        public int itemCount;
        public String senderAddress;
        public String senderName;
        public String savePath;
        /** The folder the user picked for a pushed offer. */
        public String targetPath;
        public String url;
        public boolean openAfterReceive;
        public byte[] thumbnail;
        public int thumbnailWidth;
        public int thumbnailHeight;

        public IncomingTransfer(String message, String fileName, String path, Socket socket, long totalSize) {
            this.message = message;
            this.fileName = fileName;
            this.path = path;
            this.socket = socket;
            this.totalSize = totalSize;
        }
    }

    private static FileTransferManager instance;

    private final List<Task> tasks = new ArrayList<Task>();

    public static synchronized FileTransferManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileTransferManager();
        }
        return instance;
    }

    /** Starts receiving an accepted offer into its save path. */
    public TransferRegistry addReceiveTask(IncomingTransfer request) {
        TransferRegistry task = new TransferRegistry(request);
        addTask(task);
        task.start();
        return task;
    }

    public synchronized void addTask(Task task) {
        tasks.add(task);
    }

    public synchronized List<Task> getTasks() {
        return new ArrayList<Task>(tasks);
    }
}
