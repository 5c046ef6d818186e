/*
 * Builds a property view for one file entry or a list of them, and caches the view once it is
 * built. createView fills in the fixed fields and a first size taken from plain files only. Unless
 * the selection is a single plain file, it then starts one background thread that walks each
 * folder with Totals and posts the results back to the view's thread. startScan runs at most once,
 * whether it is reached from createView or onDialogShown, and only after createView. release sets
 * the volatile cancelled flag, which stops the walk at its next entry and drops the posted result.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The body of a property dialog: name, location, type, size, contents, date and permissions of one
 * file, or the totals of several. Sizes and counts of folders are computed in the background
 * while the dialog is shown.
 */
public class FilePropertyPanel {

    public FileEntry2 file;
    public List<FileEntry2> files;
    /** The folder that holds the files. */
    public String path;
    public BaseDialog dialog;

    private final Context context;
    /**
     * Volatile because release writes it on the UI thread while the scan thread reads it.
     */
    private volatile boolean cancelled;
    private app.ui.FileScanner scanner;
    /**
     * Set when a scan starts, so any later startScan call returns at once.
     */
    private boolean scanStarted;
    private View rootView;
    private TextView sizeText;
    private TextView contentsText;
    private TextView usageText;

    public FilePropertyPanel(Context context, FileEntry2 file) {
        this(context, file, false);
    }

    public FilePropertyPanel(Context context, FileEntry2 file, boolean overlay) {
        this.context = context;
        this.file = file;
        this.files = new ArrayList<FileEntry2>();
        this.files.add(file);
        this.path = file.getParentPath();
    }

    public FilePropertyPanel(Context context, List<FileEntry2> files, String parentFolder) {
        this.context = context;
        this.files = new ArrayList<FileEntry2>(files);
        // An empty list leaves file null; createView then takes the multi-item branch, because the
        // count is not 1.
        this.file = files.isEmpty() ? null : files.get(0);
        this.path = parentFolder;
    }

    /** The panel only shows the properties; it changes nothing. */
    public boolean isModified() {
        return false;
    }

    public View createView() {
        // The views are built only once; later calls return the same tree with its scan state.
        if (rootView != null) {
            return rootView;
        }
        rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.property_panel, null);
        sizeText = (TextView) rootView.findViewById(R.id.property_size_text);
        contentsText = (TextView) rootView.findViewById(R.id.property_contents_text);
        usageText = (TextView) rootView.findViewById(R.id.property_usage_text);
        TextView nameText = (TextView) rootView.findViewById(R.id.property_file_name);
        TextView locationText = (TextView) rootView.findViewById(R.id.property_location_text);
        TextView typeText = (TextView) rootView.findViewById(R.id.property_type_text);
        TextView dateText = (TextView) rootView.findViewById(R.id.property_date_text);
        TextView permissionText = (TextView) rootView.findViewById(R.id.property_permission_text);

        boolean single = files.size() == 1;
        locationText.setText(path);
        if (single) {
            nameText.setText(file.getName());
            typeText.setText(file.isDirectory() ? R.string.property_type_folder : R.string.property_type_file);
            long time = file.lastModified();
            // A modification time of 0 or less shows a dash instead of a formatted date.
            dateText.setText(time > 0 ? AppSettings.getInstance().getDateFormat().format(new Date(time)) : "-");
            permissionText.setText(permissionString(file));
        } else {
            // The name row shows an item count such as 3 items, and the date and permission rows,
            // which apply to one file only, are hidden.
            nameText.setText(context.getResources().getQuantityString(R.plurals.property_items, files.size(), files.size()));
            typeText.setText(R.string.property_type_multiple);
            rootView.findViewById(R.id.property_date_row).setVisibility(View.GONE);
            rootView.findViewById(R.id.property_permission_row).setVisibility(View.GONE);
        }
        // The first size counts plain files only and folders add 0 until the scan replaces it; for
        // example, a 2 KB file plus a folder shows 2 KB at first.
        boolean anyFolder = false;
        long size = 0;
        for (FileEntry2 entry : files) {
            anyFolder |= entry.isDirectory();
            size += entry.isDirectory() ? 0 : entry.length();
        }
        sizeText.setText(SizeFormatter.formatSize(size));
        // A single plain file has no contents to count, so its contents and usage rows are hidden,
        // and that also keeps startScan from running.
        if (!anyFolder && single) {
            rootView.findViewById(R.id.property_contents_row).setVisibility(View.GONE);
            rootView.findViewById(R.id.usage_analyse_row).setVisibility(View.GONE);
        } else {
            contentsText.setText(R.string.progress_loading);
            startScan();
        }
        return rootView;
    }

    /** Starts the scan of the folders shown, unless createView already did. */
    public void onDialogShown() {
        // Does nothing when createView already started the scan or hid the contents row.
        startScan();
    }

    /** A scan the caller runs for these files; it is stopped with the panel's own. */
    public void setTaskListener(app.ui.FileScanner scanner) {
        this.scanner = scanner;
    }

    /** Stops the scan. */
    public void release() {
        // The flag is set before the caller's scanner is cancelled, so the panel's own thread
        // stops as well.
        cancelled = true;
        if (scanner != null) {
            scanner.cancel();
        }
    }

    private void startScan() {
        // The visibility check ties the scan to the choice made in createView: a hidden contents
        // row means there is nothing to count.
        if (scanStarted || rootView == null
                || rootView.findViewById(R.id.property_contents_row).getVisibility() != View.VISIBLE) {
            return;
        }
        scanStarted = true;
        final FileSystem fileSystem = FileSystem.getInstance(context);
        new Thread("property scan") {
            @Override
            public void run() {
                final Totals totals = new Totals();
                for (FileEntry2 entry : files) {
                    totals.add(fileSystem, entry);
                }
                // Results return through the view's message queue, so the text views are set on
                // the thread that owns them.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A scan stopped by release still posts its result, but the partial totals
                        // are not shown.
                        if (!cancelled) {
                            showTotals(totals);
                        }
                    }
                });
            }
        }.start();
    }

    private void showTotals(Totals totals) {
        sizeText.setText(SizeFormatter.formatSize(totals.size));
        contentsText.setText(context.getString(R.string.property_contents, totals.fileCount, totals.dirCount));
        usageText.setText(context.getString(R.string.property_usage,
                SizeFormatter.formatSize(totals.sizes[0]), SizeFormatter.formatSize(totals.sizes[1]),
                SizeFormatter.formatSize(totals.sizes[2]), SizeFormatter.formatSize(totals.sizes[3]),
                SizeFormatter.formatSize(totals.sizes[4])));
    }

    /** Size and counts under the files, with the size by kind: image, video, audio, archive, other. */
    private class Totals {
        long size;
        int fileCount;
        int dirCount;
        final long[] sizes = new long[5];

        void add(FileSystem fileSystem, FileEntry2 entry) {
            // Checked on every entry, so cancelling stops the walk within one file or folder.
            if (cancelled) {
                return;
            }
            if (!entry.isDirectory()) {
                long length = entry.length();
                size += length;
                fileCount++;
                // Example: a 5 MB file that kindOf maps to video adds 5 MB to size and to
                // sizes[1].
                sizes[kindOf(entry.getName())] += length;
                return;
            }
            List<FileEntry2> children;
            try {
                // A folder that cannot be listed is skipped and adds nothing to the totals.
                children = fileSystem.listFiles(entry.getAbsolutePath(), true);
            } catch (Exception e) {
                return;
            }
            for (FileEntry2 child : children) {
                if (child.isDirectory()) {
                    // Only folders found inside the walked ones are counted; the selected
                    // top-level folders are not.
                    dirCount++;
                }
                add(fileSystem, child);
            }
        }
    }

    private static int kindOf(String name) {
        String type = MimeTypeUtils.getMimeType(name);
        if (type == null) {
            return 4;
        }
        if (type.startsWith("image/")) {
            return 0;
        }
        if (type.startsWith("video/")) {
            return 1;
        }
        if (type.startsWith("audio/")) {
            return 2;
        }
        // Any other type counts as an archive if it contains zip, rar, 7z or tar, so
        // application/zip gives 3; everything else, like a null type, gives 4.
        return type.contains("zip") || type.contains("rar") || type.contains("7z") || type.contains("tar") ? 3 : 4;
    }

    private static String permissionString(FileEntry2 entry) {
        // Local files take r, w and x from java.io.File, and hidden is added when the file is
        // hidden, as in rw- hidden.
        java.io.File local = new java.io.File(entry.getAbsolutePath());
        if (local.exists()) {
            return (local.canRead() ? "r" : "-") + (local.canWrite() ? "w" : "-")
                    + (local.canExecute() ? "x" : "-") + (local.isHidden() ? " hidden" : "");
        }
        // Otherwise access code 1 gives r and code 2 gives w, and x is always shown as a dash.
        return (entry.hasAccess(1) ? "r" : "-") + (entry.hasAccess(2) ? "w" : "-") + "-";
    }
}
