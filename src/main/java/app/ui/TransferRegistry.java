/*
 * A task that receives an accepted offer's files from its socket into a save folder, updating
 * progress per chunk and adding each saved file to the transfer history. receive copies exactly
 * one file's bytes, so it never takes the next entry's header. The socket is closed whatever the
 * outcome.
 */
package app.ui;

import android.app.Activity;

import com.velvatra.android.pop.app.filetransfer.FileTransferManager;
import com.velvatra.android.pop.app.filetransfer.SendManager;
import com.velvatra.android.ui.dialog.TaskDialog;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Receives the files of an accepted transfer offer from its connection into the save folder, and records each
 * in the transfer history. One file (type 1) comes as its bytes; several files or a folder come as entries of
 * SendManager's framing (relative path, length, bytes; a length of -1 is a folder).
 */
public class TransferRegistry extends Task {

    /** An offer pushed by a peer that the user accepts into a folder of their choice. */
    public static class PendingTransfer extends FileTransferManager.IncomingTransfer {
        public PendingTransfer(String message, String fileName, String path, Socket socket, long totalSize) {
            super(message, fileName, path, socket, totalSize);
        }
    }

    private final FileTransferManager.IncomingTransfer request;

    public TransferRegistry(FileTransferManager.IncomingTransfer request) {
        this.request = request;
        setDescription(request.message);
    }

    public FileTransferManager.IncomingTransfer getRequest() {
        return request;
    }

    /** Receives a pushed offer into its chosen folder, showing the task dialog when asked. */
    public static TransferRegistry startReceive(Activity activity, PendingTransfer request, boolean showDialog) {
        // The manager creates and registers the task; the dialog appears only when it is asked for
        // and an activity is given.
        TransferRegistry task = FileTransferManager.getInstance(activity).addReceiveTask(request);
        if (showDialog && activity != null) {
            new TaskDialog(activity, request.message, task).show();
        }
        return task;
    }

    @Override
    public boolean doWork() {
        // The folder is the first non-null of savePath, targetPath and path.
        String folder = request.savePath != null ? request.savePath
                : request.targetPath != null ? request.targetPath : request.path;
        progress.totalBytes = request.totalSize;
        // Math.max keeps the total count at 1 or more.
        progress.totalCount = Math.max(1, request.fileCount);
        try {
            // A read that gets no data for 60 seconds fails the task instead of blocking it
            // forever.
            request.socket.setSoTimeout(60000);
            InputStream in = request.socket.getInputStream();
            if (request.type == 1) {
                // Only the last name in fileName is kept, so the file lands directly in the
                // folder.
                receive(in, new File(folder, new File(request.fileName).getName()), request.totalSize);
            } else {
                DataInputStream data = new DataInputStream(in);
                while (true) {
                    String relative;
                    try {
                        // An end of stream where a new entry's path would start is the normal end;
                        // an end anywhere later in an entry fails the transfer.
                        relative = data.readUTF();
                    } catch (EOFException end) {
                        break;
                    }
                    long length = data.readLong();
                    // The relative path passes through SendManager.safeRelativePath before it is
                    // joined to the folder.
                    File target = new File(folder, SendManager.safeRelativePath(relative));
                    if (length < 0) {
                        target.mkdirs();
                    } else {
                        target.getParentFile().mkdirs();
                        receive(data, target, length);
                    }
                }
            }
            handleResult(0, (Object) null);
            return true;
        } catch (Exception e) {
            // Any failure, including a stream that ends early, is reported with the exception's
            // text and the exception itself.
            handleResult(10000, new TaskResult.ErrorInfo(e.toString(), e));
            return false;
        } finally {
            try {
                request.socket.close();
            } catch (IOException e) {
            }
        }
    }

    private void receive(InputStream in, File target, long length) throws IOException {
        progress.currentName = target.getName();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[16 * 1024];
            long left = length;
            while (left > 0) {
                // Each read asks for no more than what is left of this file, so the bytes of the
                // next entry stay in the stream.
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    throw new EOFException("The sender closed the connection");
                }
                out.write(buf, 0, n);
                left -= n;
                progress.doneBytes += n;
                notifyProgress(progress);
            }
        } finally {
            out.close();
        }
        progress.doneCount++;
        TransferManager history = TransferManager.getInstance();
        long now = System.currentTimeMillis();
        // The record names the peer by sender name, or by address when the name is null.
        String peer = request.senderName != null ? request.senderName : request.senderAddress;
        history.addRecord(target.getPath(), history.classifyFileType(target.getPath()), now, peer, 1,
                TransferManager.groupFlag(now, peer), target.getName());
        history.notifyChanged();
    }
}
