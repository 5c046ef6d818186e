/*
 * Runs one archive job on a background thread: start notifies the listener, then either extractAll
 * or compressAll runs and its outcome reaches the handler as a message. Extraction opens the
 * archive, flattens the requested entries into a list of files, reports the byte total, then
 * extracts each file into its folder under targetPath and reports progress after each one.
 * Compression writes the listed paths, folders recursively, into a new zip at archivePath. The
 * cancelled flag is shared between the caller's thread and the worker, which polls it between
 * entries. notifyFinished is posted to the main thread when the job ends, whatever its outcome.
 */
package com.velvatra.android.pop.app.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.BaseFolderGridView;
import com.velvatra.io.model.ArchiveEntryFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import app.ui.Archive;
import app.ui.ArchiveExtractor;
import app.ui.ArchiveFactory;
import app.ui.ArchiveTaskHandler;

/**
 * Extracts entries of an archive to a folder, or compresses files into a zip archive (encrypted
 * with AES when a password is given), on its own thread. The
 * handler, when given, gets the messages ArchiveTaskHandler reads: 4 totals, 6 progress, 1 done, 2 failed.
 */
public class CompressTask {

    private final Context context;
    private final String archivePath;
    private final String encoding;
    private final String targetPath;
    private final String password;
    private final List<String> entries;
    private final boolean extract;
    private final ArchiveTaskHandler handler;
    /**
     * Read when start runs and again when the task ends, so set it before start to get both calls.
     */
    private CompressListener listener;
    /**
     * Guards notifyFinished so onFinish fires at most once, even when that method is called more
     * than once.
     */
    private boolean finished;
    /**
     * Volatile because cancel runs on a different thread from the worker that polls it.
     */
    private volatile boolean cancelled;

    public CompressTask(BaseFolderGridView view, Context context, String archivePath, String encoding,
                        String targetPath, String password, List<String> entries, boolean isDefaultPath,
                        boolean extract, int pathType, ArchiveTaskHandler handler) {
        this.context = context;
        this.archivePath = archivePath;
        this.encoding = encoding;
        this.targetPath = targetPath;
        this.password = password;
        // A null list is treated as empty: extraction then takes the whole archive, and
        // compression writes an archive with no entries.
        this.entries = entries == null ? new ArrayList<String>() : entries;
        this.extract = extract;
        this.handler = handler;
    }

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        if (listener != null) {
            listener.onStart();
        }
        new Thread("CompressTask") {
            @Override
            public void run() {
                try {
                    String output = extract ? extractAll() : compressAll();
                    // A cancelled job still sends message 1, but with null output instead of the
                    // path, so the handler can tell the two apart.
                    send(1, cancelled ? null : output);
                } catch (Exception e) {
                    // Some exceptions carry no message; their toString, which at least names the
                    // class, is sent instead.
                    send(2, e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    // Runs in finally, so onFinish is heard on the UI thread after success,
                    // failure or cancel alike.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            notifyFinished();
                        }
                    });
                }
            }
        }.start();
    }

    /** Tells the listener once that the task ended. */
    public synchronized void notifyFinished() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            // Nothing is sent when no handler was given, so the task can also run without one.
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    private String extractAll() throws Exception {
        Archive archive = ArchiveFactory.create(archivePath, encoding, true);
        try {
            if (password != null) {
                archive.setPassword(password);
            }
            archive.open();
            List<ArchiveEntryFile> files = new ArrayList<ArchiveEntryFile>();
            // An empty list means extract everything under the archive's root.
            if (entries.isEmpty()) {
                collect(archive.getRootFile(), files);
            } else {
                for (String path : entries) {
                    ArchiveEntryFile entry = archive.getEntry(path);
                    // Requested paths not found in the archive are skipped rather than failing the
                    // job.
                    if (entry != null) {
                        collect(entry, files);
                    }
                }
            }
            long total = 0;
            for (ArchiveEntryFile f : files) {
                total += f.length();
            }
            if (handler != null) {
                // Clamped to at least 1, so an archive of only empty files, or one where no
                // requested entry matched, reports 1 instead of 0.
                handler.totalBytes = Math.max(total, 1);
            }
            send(4, null);
            long done = 0;
            for (final ArchiveEntryFile f : files) {
                if (cancelled) {
                    break;
                }
                // Keeps the entry's folder part with its trailing slash: "docs/img/a.png" gives
                // "docs/img/", and a top-level "a.png" gives "", so dir is then targetPath itself.
                String parent = f.getPath().substring(0, f.getPath().lastIndexOf('/') + 1);
                final File dir = new File(targetPath, parent);
                // an entry whose path climbs out of the target folder is refused
                if (!PathUtils.isPathUnder(new File(targetPath).getCanonicalPath(), dir.getCanonicalPath())) {
                    throw new IOException("Entry outside the target folder: " + f.getPath());
                }
                // mkdirs returns false when the folder already exists, so the isDirectory check
                // keeps a second file in the same folder from failing.
                if (!dir.mkdirs() && !dir.isDirectory()) {
                    throw new IOException("Cannot create " + dir);
                }
                // The callback lets the extractor poll cancellation while an entry is written, and
                // supplies the folder with a trailing slash and the password.
                archive.extractEntry(f, new ArchiveExtractor.ExtractCallback() {
                    public boolean isCancelled() {
                        return cancelled;
                    }

                    public String getTargetDirectory() {
                        return dir.getAbsolutePath() + "/";
                    }

                    public String getPassword() {
                        return password;
                    }
                });
                // Progress advances a whole entry at a time, by its length, only after extraction
                // of that entry returns.
                done += f.length();
                if (handler != null) {
                    handler.processedCount++;
                    handler.processedBytes = done;
                }
                send(6, null);
            }
        } finally {
            // Closed in finally, so the archive is released on cancel or on any exception, which
            // then reaches the catch in start.
            archive.close();
        }
        return targetPath;
    }

    /**
     * Flattens a subtree into its files only, depth first; folders themselves are not added, so an
     * empty folder contributes nothing and is not recreated.
     */
    private static void collect(ArchiveEntryFile entry, List<ArchiveEntryFile> out) {
        if (entry.isDirectory()) {
            for (File child : entry.listFiles()) {
                collect((ArchiveEntryFile) child, out);
            }
        } else {
            out.add(entry);
        }
    }

    private String compressAll() throws IOException {
        // An empty password counts as none, so the zip is then written unencrypted.
        boolean encrypt = password != null && password.length() > 0;
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archivePath),
                encrypt ? password.toCharArray() : null);
        try {
            for (String path : entries) {
                File file = new File(path);
                // Each listed path becomes a top-level entry named after its last component, with
                // its subtree kept below that name: "/sdcard/pics" holding "a.jpg" gives "pics/"
                // and "pics/a.jpg".
                add(out, file, file.getName());
            }
        } finally {
            out.close();
        }
        return archivePath;
    }

    private void add(ZipOutputStream out, File file, String name) throws IOException {
        // Checked for every file and folder, so a cancel stops adding further entries; compressAll
        // still closes the stream with the entries written so far.
        if (cancelled) {
            return;
        }
        if (file.isDirectory()) {
            // Folder entries end in "/" and are never encrypted, since they carry no data.
            out.putNextEntry(entry(name + "/", false));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(entry(name, password != null && password.length() > 0));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KiB chunks until read reports end of file.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    /**
     * Every entry keeps the ZipParameters defaults except its name; with encrypt it also gets AES
     * with a 256-bit key.
     */
    private static ZipParameters entry(String name, boolean encrypt) {
        ZipParameters parameters = new ZipParameters();
        parameters.setFileNameInZip(name);
        if (encrypt) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        }
        return parameters;
    }
}
