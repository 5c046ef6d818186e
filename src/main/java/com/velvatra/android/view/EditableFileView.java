package com.velvatra.android.view;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.Archive;

/**
 * A view that shows an archive's content and can reopen it. Views register while shown, so that a finished
 * extraction or compression refreshes the ones showing that archive.
 */
public interface EditableFileView {

    List<EditableFileView> OPEN_VIEWS = new ArrayList<EditableFileView>();

    interface ArchiveViewListener {
        void onArchiveOpened(EditableFileView view);
    }

    File getArchiveFile();

    Archive getArchive();

    void setArchivePath(String path);

    void reload();

    void reopenArchive(ArchiveViewListener listener);

    /** Asks for a new entry in the shown folder (the address bar's "New"). */
    void createNew();

    /** Drops the cached extracted copies of every open view of this archive. */
    static void clearCache(String archivePath) {
        for (EditableFileView view : new ArrayList<EditableFileView>(OPEN_VIEWS)) {
            File file = view.getArchiveFile();
            if (file != null && file.getPath().equals(archivePath)) {
                view.reopenArchive(null);
            }
        }
    }

    /** Lists every open view of this archive again. */
    static void reloadView(String archivePath) {
        for (EditableFileView view : new ArrayList<EditableFileView>(OPEN_VIEWS)) {
            File file = view.getArchiveFile();
            if (file != null && file.getPath().equals(archivePath)) {
                view.reload();
            }
        }
    }
}
