/*
 * Asks for a password twice in a dialog, then runs a task that encrypts each chosen file into a
 * copy with the encrypted suffix and deletes the original. The task reports progress per file,
 * collects the paths it wrote, and stops at the first failure with result 10000.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velvatra.android.util.PathUtils;
import com.velvatra.android.ui.dialog.PasswordDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.FileDecryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Encrypts files into the app's encrypted format (".eslock", see FileDecryptor) with one password; each
 * original is removed once its encrypted copy is written.
 */
public class EncryptTask extends Task {

    private final List<FileEntry2> files;
    private final String password;
    private final List<String> outputPaths = new ArrayList<String>();

    public EncryptTask(List<FileEntry2> files, String password) {
        // A copy, so the caller changing its list later does not change what is encrypted.
        this.files = new ArrayList<FileEntry2>(files);
        this.password = password;
    }

    /** Asks for the password (typed twice), then runs the task. */
    public static void start(final Activity activity, final List<FileEntry2> files,
                             final TaskStatusListener listener) {
        PasswordDialog dialog = new PasswordDialog(activity, true) {
            @Override
            protected void onConfirm() {
                String pw = getPassword();
                // On an empty or mismatched password the dialog stays open for another try.
                if (pw == null || pw.length() == 0 || !pw.equals(getConfirmPassword())) {
                    Toast.makeText(activity, "The passwords are empty or do not match", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                EncryptTask task = new EncryptTask(files, pw);
                if (listener != null) {
                    task.addStatusListener(listener);
                }
                task.start();
            }

            @Override
            protected void onCancel2() {
                dismiss();
            }
        };
        dialog.show();
    }

    /**
     * The encrypted copies written so far, in order; complete only once the task has ended.
     */
    public List<String> getOutputPaths() {
        return outputPaths;
    }

    @Override
    public boolean doWork() {
        progress.totalCount = files.size();
        notifyProgress(progress);
        try {
            for (FileEntry2 entry : files) {
                if (waitIfPaused()) {
                    return false;
                }
                File source = new File(entry.getPath());
                // Folders and files already carrying the encrypted suffix are skipped and not
                // counted as done.
                if (source.isDirectory() || entry.getPath().endsWith(PathUtils.ENCRYPTED_SUFFIX)) {
                    continue;
                }
                progress.currentName = source.getName();
                File target = new File(source.getPath() + PathUtils.ENCRYPTED_SUFFIX);
                // If encryption throws, the original is not deleted; files done before the failure
                // stay encrypted and listed in outputPaths.
                FileDecryptor.encrypt(source, target, password);
                source.delete();
                outputPaths.add(target.getPath());
                progress.doneCount++;
                notifyProgress(progress);
            }
            // Result code 0 on success; 10000 below for any failure, with its message.
            handleResult(0, (Object) null);
            return true;
        } catch (Exception e) {
            handleResult(10000, new TaskResult.ErrorInfo(e.getMessage(), e));
            return false;
        }
    }
}
