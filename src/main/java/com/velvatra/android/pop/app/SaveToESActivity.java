/*
 * Lets the user pick a target folder in the inherited file chooser dialog and copies files into
 * it. Sources come from a files_selected path list extra or, failing that, from the stream URIs of
 * a SEND or SEND_MULTIPLE intent. Any path inside the app's own data directory is filtered out.
 * The copy runs as a silent CopyTask shown in a TaskDialog, and the activity finishes when that
 * dialog is dismissed, or at once when there is nothing to copy.
 */
package com.velvatra.android.pop.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.ui.dialog.TaskDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.UriFileResolver;
import com.velvatra.android.statistics.StatisticsManager;

import app.ui.CopyTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SaveToESActivity extends FileChooserActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // When the base class created no chooser dialog, setup stops here, and no event or buttons
        // are set.
        if (fileChooserDialog == null)
            return;

        StatisticsManager.getInstance().recordEvent("act3", "save_to_es");
        fileChooserDialog.setMode(-1);
        fileChooserDialog.setPositiveButton(getString(R.string.action_select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String target = fileChooserDialog.getCurrentPath();

                copyFilesTo(target);

                // Replaces any dismiss listener set earlier with one that does nothing, so
                // dismissing the chooser here runs no dismiss callback.
                fileChooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                fileChooserDialog.dismiss();
            }
        });
        fileChooserDialog.setNegativeButton(getString(R.string.confirm_cancel), null);
    }

    private void copyFilesTo(String target) {
        List<FileEntry2> files = new ArrayList<FileEntry2>();

        Intent intent = getIntent();
        // The path list takes precedence, and stream URIs are read only when it is absent. Listed
        // paths inside the data directory are skipped before lookup.
        ArrayList<String> paths = intent.getStringArrayListExtra("files_selected");

        final FileSystem fileSystem = FileSystem.from(this);

        if (paths != null) {
            int size = paths.size();
            for (int i = 0; i < size; ++i) {
                if (isInAppDataDir(this, paths.get(i))) {
                    continue;
                }
                files.add(fileSystem.getFile(paths.get(i)));
            }

        } else {
            final String action = intent.getAction();
            if (Intent.ACTION_SEND.equals(action)) {
                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null) {
                    finish();
                    return;
                } else
                    files = resolveUris(this, Collections.singletonList(uri));

            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                // A missing or empty URI list finishes the activity without a toast. The same
                // happens for a SEND without a stream and for any other action.
                if (uriList == null || uriList.size() == 0) {
                    finish();
                    return;
                } else
                    files = resolveUris(this, uriList);

            } else {
                finish();
                return;
            }
        }

        // files is empty when every entry was filtered out or could not be resolved. In that case
        // a toast reports the operation as unsupported and the activity finishes.
        if (files.size() > 0) {
            CopyTask task = new CopyTask(fileSystem, files, fileSystem.getFile(target));

            task.setDescription(getString(R.string.copy_task_description, PathUtils.getFileName(target)));
            // Decisions raised by the copy task are routed to a TaskHandler bound to this
            // activity.
            task.setDecisionListener(new TaskHandler(this));
            task.setSilent(true);

            TaskDialog taskDialog = new TaskDialog(this, getString(R.string.progress_copying), task);
            taskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Finishing here ties the end of the activity to the end of the copy dialog.
                    SaveToESActivity.this.finish();
                }
            });
            taskDialog.show();
            task.start();
        } else {
            ToastUtils.showToast(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
            this.finish();
        }
    }

    /**
     * Content URIs go through the resolver; other URIs use their path. Both pass the data-directory
     * filter. Unresolvable entries are dropped; order is kept and duplicates are not removed.
     */
    private static List<FileEntry2> resolveUris(Context context, List<Uri> uris) {
        List<FileEntry2> files = new ArrayList<FileEntry2>(uris.size());
        FileSystem fileSystem = FileSystem.from(context);
        final ContentResolver contentResolver = context.getContentResolver();
        for (int i = 0, size = uris.size(); i < size; ++i) {
            final Uri uri = uris.get(i);

            FileEntry2 file;
            // A content URI is resolved through the ContentResolver and checked only by the
            // resolved absolute path. Any other URI is checked by its raw path before lookup and
            // again after lookup.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                file = UriFileResolver.resolve(contentResolver, uri);
            } else {
                if (isInAppDataDir(context, uri.getPath())) {
                    continue;
                }
                file = fileSystem.getFile(uri.getPath());
            }
            // A null result from UriFileResolver or getFile drops that entry.
            if (null != file && !isInAppDataDir(context, file.getAbsolutePath())) {
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved first. For example,
     * with dataDir /data/data/pkg, the path /data/data/pkg/../pkg/files/a becomes
     * /data/data/pkg/files/a and returns true. Appending the separator stops /data/data/pkg2 from
     * matching. A null path returns false. An IOException from either lookup counts as inside and
     * returns true.
     */
    public static boolean isInAppDataDir(Context context, String path) {
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

}
