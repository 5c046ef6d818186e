package com.velvatra.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.FolderGridView;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import app.ui.BrowserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that browses the local folders from a start folder and lets the user pick a file (a
 * click on a file picks it), several files (in multi-select mode) or the folder shown.
 */
public class FileChooserDialog extends com.velvatra.android.ui.dialog.BaseDialog {

    private final FolderGridView folderView;
    private final BrowserConfig config;
    private final String initialPath;
    private ActivityTabs.FileClickListener fileClickListener;
    private SelectionCallback selectionCallback;
    private FileEntry2 selectedFile;
    private boolean multiSelect;
    private int mode;
    /** The name and encoding row under the folders, hidden unless a "save to" screen shows it. */
    public final View saveBar;
    public final EditText saveFileName;
    public final TextView saveFileEncoding;

    public FileChooserDialog(Context context, String initialPath, FileFilter filter) {
        this(context, initialPath, filter, false, false);
    }

    /** mode: how the caller opens the picked file; it is handed back through getMode(). */
    public FileChooserDialog(Context context, String initialPath, FileFilter filter, int mode) {
        this(context, initialPath, filter, false, false);
        this.mode = mode;
    }

    /** multiSelect: several files can be ticked and confirmed together. */
    public FileChooserDialog(Context context, String initialPath, FileFilter filter, boolean multiSelect) {
        this(context, initialPath, filter, false, false);
        setMultiSelect(multiSelect);
    }

    /** folderOnly: only folders are listed, for picking a folder. */
    public FileChooserDialog(Context context, String initialPath, final FileFilter filter, boolean folderOnly, boolean showHidden) {
        super(context);
        this.initialPath = initialPath;
        config = new BrowserConfig(showHidden);
        config.fileFilter = !folderOnly ? filter : new FileFilter() {
            @Override
            public boolean accept(FileEntry2 file) {
                return file.isDirectory() && (filter == null || filter.accept(file));
            }
        };
        folderView = new FolderGridView(context, config, null) {
            /** Where folders cannot be picked, a tap on one opens it. */
            @Override
            protected boolean opensInSelectMode(FileEntry2 item) {
                return super.opensInSelectMode(item) || (item.isDirectory() && !canSelectFolder());
            }
        };
        folderView.setGridType(3);
        folderView.setFileClickListener(new ActivityTabs.FileClickListener() {
            @Override
            public void onFileClick(FileEntry2 file) {
                selectedFile = file;
                if (fileClickListener != null) {
                    fileClickListener.onFileClick(file);
                }
                if (multiSelect && selectionCallback != null) {
                    selectionCallback.onSelectionChanged(getSelectedFiles().size());
                }
            }
        });
        folderView.getRootView().setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (360 * context.getResources().getDisplayMetrics().density)));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(folderView.getRootView());
        saveBar = LayoutInflater.from(context).inflate(R.layout.file_chooser_save_bar, content, false);
        saveFileName = (EditText) saveBar.findViewById(R.id.save_file_name);
        saveFileEncoding = (TextView) saveBar.findViewById(R.id.save_file_encoding);
        saveBar.setVisibility(View.GONE);
        content.addView(saveBar);
        setContentView(content);
        folderView.browseTo(initialPath);
    }

    public void setOnFileClickListener(ActivityTabs.FileClickListener listener) {
        this.fileClickListener = listener;
    }

    public void setFileClickListener(ActivityTabs.FileClickListener listener) {
        setOnFileClickListener(listener);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setConfirmButton(text, listener);
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    /** The one button of a dialog that has no confirm button. */
    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setSingleButton(text, listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setCancelButton(text, listener);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    /** In multi-select mode a long list of files can be ticked; clicks on files tick them. */
    public void setShowHidden(boolean showHidden) {
        config.showHidden = showHidden;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        folderView.setSelectMode(multiSelect);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The folder shown. */
    public FileEntry2 getCurrentDirectory() {
        return folderView.getCurrentFile();
    }

    public String getCurrentPath() {
        return folderView.getCurrentPath();
    }

    /** The file last clicked, or null. */
    public FileEntry2 getSelectedFile() {
        return selectedFile;
    }

    /** Whether a folder can be part of the confirmed selection. */
    protected boolean canSelectFolder() {
        return true;
    }

    /** Shows the dialog, listing its folder again first when refresh is set. */
    public void show(boolean refresh) {
        if (refresh) {
            refresh();
        }
        show();
    }

    public List<FileEntry2> getSelectedFiles() {
        if (multiSelect) {
            List<FileEntry2> picked = new ArrayList<>(folderView.getSelectedFiles());
            if (!canSelectFolder()) {
                for (int i = picked.size() - 1; i >= 0; i--) {
                    if (picked.get(i).isDirectory()) {
                        picked.remove(i);
                    }
                }
            }
            return picked;
        }
        List<FileEntry2> files = new ArrayList<>();
        if (selectedFile != null) {
            files.add(selectedFile);
        }
        return files;
    }

    /** Lists the shown folder again. */
    public void refresh() {
        folderView.refresh();
    }

    public void showDialog() {
        show();
    }

    public String getInitialPath() {
        return initialPath;
    }

    public FileEntry2 getCurrentFile() {
        return getCurrentDirectory();
    }

    /** In directory mode only folders are listed, for picking a target folder. */
    public void setDirectoryMode(boolean directoryMode) {
        final FileFilter filter = config.fileFilter;
        if (directoryMode) {
            config.fileFilter = new FileFilter() {
                @Override
                public boolean accept(FileEntry2 file) {
                    return file.isDirectory() && (filter == null || filter.accept(file));
                }
            };
            refresh();
        }
    }

    public void setInitialPath(String path) {
        folderView.browseTo(path);
    }

    /** The selection flags are the mode handed back through getMode(). */
    public void setSelectionFlags(int flags) {
        setMode(flags);
    }
}
