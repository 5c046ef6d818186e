/*
 * Builds the dialogs for renaming a saved shortcut file and for adding a bookmark to a file entry,
 * and carries out the file work they trigger. Renaming runs showRenameDialog, then renameItem,
 * then renameShortcut, with showOverwriteDialog asking first when another file already holds the
 * new name. Bookmarking runs showAddBookmarkDialog, then createBookmark, then writeBookmark;
 * createBookmark either asks to overwrite a bookmark that already points at the same target or
 * retries under a numbered name. Names are checked with isValidFileName before any file is
 * touched, and results are reported through long toasts.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.StoragePaths;
import com.velvatra.android.pop.app.shortcut.ShortcutFormat;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.ShortcutUtils;
import com.velvatra.fs.FileEntry2;

import java.io.File;
import java.text.MessageFormat;

public class FileDialogs {
    /**
     * Asks before replacing an existing shortcut file: OK runs renameShortcut from src onto
     * defect, and Cancel changes nothing. The listener is set on the dialog itself, so it fires
     * after either button dismisses it.
     */
    private static void showOverwriteDialog(final Context context, final File src, final File defect, final DialogInterface.OnDismissListener onDismissListener) {
        final BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setTitle(R.string.message_overwrite);
        baseDialog.setMessage(MessageFormat.format(context.getString(R.string.msg_bookmark_exists), defect.getName()));
        baseDialog.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                renameShortcut(context, src, defect);
                baseDialog.dismiss();
            }
        });
        baseDialog.setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                baseDialog.dismiss();
            }
        });
        baseDialog.setOnDismissListener(onDismissListener);
        baseDialog.show();
    }

    /**
     * Moves a shortcut by rewriting it rather than renaming the file. The content is read from src
     * first, so it is kept even when src and defect name the same file. Then defect is cleared and
     * the shortcut is written there with its name field set to the new file name. Any exception
     * from reading, deleting or writing ends in the generic failure toast.
     */
    private static void renameShortcut(Context context, File src, File defect) {
        try {
            ShortcutFormat shortcut = ShortcutUtils.readShortcut(src);
            String filePath = defect.getAbsolutePath();
            if (defect.exists()) {
                defect.delete();
            }
            // Sampled after defect is deleted and before the write. If src and defect were the
            // same path, the delete already removed src, so this is false and the freshly written
            // file is not deleted below.
            boolean srcRemains = src.exists();
            shortcut.shortcutName = defect.getName();
            ShortcutUtils.writeShortcut(shortcut, new File(filePath));
            if (srcRemains) {
                src.delete();
            }
            ToastUtils.show(context, MessageFormat.format(context.getString(R.string.rename_success), defect.getName()), Toast.LENGTH_LONG);
        } catch (Exception e2) {
            ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Rejects a name that contains any of the eight path or wildcard characters listed, for
     * example "a/b" or "x?". An empty name passes, so callers test for emptiness themselves, and a
     * null name throws NullPointerException from indexOf.
     */
    public static boolean isValidFileName(String fileName) {
        for (char c : new char[]{'*', '\"', '?', '<', '>', '|', '\\', '/'}) {
            if (fileName.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validates the typed name against the shortcut directory in a fixed order: forbidden
     * characters first, then an empty name or a source file that no longer exists, both of which
     * give the generic failure. A free name renames at once, and a name equal to the current file
     * is refused. Any other name that is taken goes through the overwrite dialog, which alone
     * receives onDismissListener.
     */
    private static void renameItem(Context context, String oldName, String newFileName, DialogInterface.OnDismissListener onDismissListener) {
        File current = new File(StoragePaths.shortcutDir, oldName);
        if (!isValidFileName(newFileName)) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_LONG);
        } else if (newFileName.isEmpty() || !current.exists()) {
            ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
        } else {
            File defect = new File(StoragePaths.shortcutDir, newFileName);
            if (!defect.exists()) {
                renameShortcut(context, current, defect);
            } else if (defect.getAbsolutePath().equals(current.getAbsolutePath())) {
                ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
            } else {
                showOverwriteDialog(context, current, defect, onDismissListener);
            }
        }
    }

    /**
     * Resolves the bookmark name before writing, and a null or empty name becomes the file's own
     * name. When a bookmark file with that name exists, it is read and its target is compared with
     * this file's normalized path, built the same way writeBookmark builds the path it stores. A
     * match asks whether to write over it. A different target recurses with a numbered name, e.g.
     * "Docs" to "Docs(2)" to "Docs(3)", until an unused name or a same-target bookmark is found.
     */
    private static void createBookmark(final Context context, final FileEntry2 file, String bookmarkName, boolean isOverride, boolean isSolveConflict) {
        if (bookmarkName == null || "".equals(bookmarkName)) {
            bookmarkName = file.getName();
        }
        if (!isValidFileName(bookmarkName)) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_LONG);
            return;
        }
        File defect = new File(ShortcutUtils.getShortcutDir(), bookmarkName);
        // Stays false when the existing file cannot be read, so such a file is treated as a
        // bookmark to another target and gets a numbered name.
        boolean isBookmarkToSameFile = false;
        if (defect.exists()) {
            try {
                ShortcutFormat shortcut = ShortcutUtils.readShortcut(defect);
                String fileNormalPath = PathUtils.normalizePath(file.getFileSystem().isRemote() ? PathUtils.getRemotePath(file.getPath()) : file.getPath());
                String targetNormalLocation = shortcut.targetLocation;
                if (fileNormalPath.equals(targetNormalLocation)) {
                    isBookmarkToSameFile = true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (isBookmarkToSameFile) {
                final String fileName = bookmarkName;
                final BaseDialog baseDialog = new BaseDialog(context);
                baseDialog.setTitle(R.string.message_overwrite);
                baseDialog.setMessage(MessageFormat.format(context.getString(R.string.msg_bookmark_exists), fileName));
                baseDialog.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        baseDialog.dismiss();
                        // Dismisses before writing; saveBookmark then writes under the same name
                        // and reports it as a created bookmark.
                        saveBookmark(context, file, fileName);
                    }
                });
                baseDialog.setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        baseDialog.dismiss();
                    }
                });
                baseDialog.show();
                return;
            }
            // Same name but another target: retry with a "(n)" suffix
            String newBookmarkName;
            try {
                if (isSolveConflict) {
                    // Reads the number inside the last parentheses and increments it. For
                    // example, "Docs(2)" yields 2 + 1 = 3, giving "Docs" + "(3)" = "Docs(3)".
                    int openIndex = bookmarkName.lastIndexOf('(');
                    int maxSameNameIndex = Integer.parseInt(bookmarkName.substring(openIndex + 1, bookmarkName.length() - 1)) + 1;
                    newBookmarkName = bookmarkName.substring(0, openIndex) + "(" + maxSameNameIndex + ")";
                } else {
                    // The first conflict always uses "(2)", so a typed "Docs(2)" that clashes
                    // becomes "Docs(2)(2)" rather than "Docs(3)".
                    newBookmarkName = bookmarkName + "(2)";
                }
            } catch (Exception e) {
                // A suffix that is not a number lands here.
                newBookmarkName = bookmarkName + "(2)";
                e.printStackTrace();
            }
            // Recursive calls pass isSolveConflict true, so only they parse the trailing number.
            createBookmark(context, file, newBookmarkName, isOverride, true);
            return;
        }
        writeBookmark(context, file, isOverride, bookmarkName);
    }

    /**
     * Shows an edit box prefilled with oldName and fully selected, so typing replaces it. OK
     * passes the trimmed text to renameItem and then dismisses. The listener is attached only when
     * non-null and so fires for either button; renameItem also forwards it to the overwrite
     * dialog.
     */
    public static void showRenameDialog(final Context context, final String oldName, final DialogInterface.OnDismissListener onDismissListener) {
        final LinearLayout editLayout = new LinearLayout(context);
        int padding = DisplayUtils.dpToPx(context, 10.0f);
        editLayout.setPadding(padding, padding, padding, padding);

        final EditText editText = new EditText(context);
        editText.setBackgroundDrawable(ThemeManager.getInstance().getBoundedDrawable(R.drawable.popupbox_input_bg));
        editText.setTextColor(context.getResources().getColor(R.color.popupbox_content_text));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        editText.setText(oldName);
        editText.setSingleLine(true);
        editText.setSelectAllOnFocus(true);
        int h_padding = (int) context.getResources().getDimension(R.dimen.edittext_padding_horizontal);
        editText.setPadding(h_padding, 0, h_padding, 0);
        editLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        BaseDialog.Builder builder = new BaseDialog.Builder(context).setTitle(R.string.action_rename).setView(editLayout).setConfirmButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                renameItem(context, oldName, editText.getText().toString().trim(), onDismissListener);
                dialog.dismiss();
            }
        }).setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }
        BaseDialog baseDialog = builder.create();
        Window window = baseDialog.getWindow();
        if (window != null) {
            // The keyboard opens with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        baseDialog.show();
    }

    /**
     * Shows a name box prefilled with defaultName. OK passes the trimmed text to createBookmark
     * with both flags false, and an empty entry there falls back to the file's name. The view is
     * built before the check, but a null file or a path that PathUtils does not accept as
     * bookmarkable ends with a toast and no dialog.
     */
    public static void showAddBookmarkDialog(final Context context, String dialogTitle, String defaultName, final FileEntry2 file) {
        LinearLayout editLayout = new LinearLayout(context);
        int padding = DisplayUtils.dpToPx(context, 10.0f);
        editLayout.setPadding(padding, padding, padding, padding);

        final EditText editText = new EditText(context);
        editText.setBackgroundDrawable(ThemeManager.getInstance().getBoundedDrawable(R.drawable.popupbox_input_bg));
        editText.setTextColor(context.getResources().getColor(R.color.c_99000000));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        editText.setText(defaultName);
        editText.setSingleLine(true);
        editText.setSelectAllOnFocus(true);
        int h_padding = (int) context.getResources().getDimension(R.dimen.edittext_padding_horizontal);
        editText.setPadding(h_padding, 0, h_padding, 0);
        editLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (file == null || !PathUtils.isBookmarkable(file.getPath())) {
            ToastUtils.show(context, "Can't create bookmake at this position !", Toast.LENGTH_LONG);
            return;
        }
        BaseDialog baseDialog = new BaseDialog.Builder(context).setTitle(R.string.context_menu_to_favorites).setView(editLayout).setConfirmButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                createBookmark(context, file, editText.getText().toString().trim(), false, false);
                dialog.dismiss();
            }
        }).setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        Window window = baseDialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        baseDialog.show();
    }

    /**
     * Entry point from the same-target overwrite dialog. With isOverride false, the success toast
     * reads as a newly created bookmark.
     */
    private static void saveBookmark(final Context context, final FileEntry2 file, String bookmarkName) {
        boolean isOverride = false;
        writeBookmark(context, file, isOverride, bookmarkName);
    }

    /**
     * Creates the shortcut under bookmarkName pointing at the file's normalized path, converting
     * remote paths with getRemotePath first. The toasts depend on isOverride. The override branch
     * reports a rename or a generic failure. The other branch reports a created bookmark, or on
     * failure a message with the exception text appended.
     */
    private static void writeBookmark(final Context context, final FileEntry2 file, boolean isOverride, String bookmarkName) {
        if (bookmarkName == null || "".equals(bookmarkName)) {
            bookmarkName = file.getName();
        }
        try {
            ShortcutUtils.createShortcut(bookmarkName, PathUtils.normalizePath(file.getFileSystem().isRemote() ? PathUtils.getRemotePath(file.getPath()) : file.getPath()));
            if (isOverride) {
                ToastUtils.show(context, MessageFormat.format(context.getString(R.string.rename_success), bookmarkName), Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(context, MessageFormat.format(context.getString(R.string.msg_bookmark_created), bookmarkName), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            String err;
            e.printStackTrace();
            if (isOverride) {
                ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
                return;
            }
            err = MessageFormat.format(context.getString(R.string.msg_bookmark_failed_to_created), bookmarkName) + " " + e.getMessage();
            ToastUtils.show(context, err, Toast.LENGTH_LONG);
        }
    }
}
