/*
 * Works out a share category and a display name from the files selected in a tab and passes both
 * to FileExplorerActivity.share. A single selected file is classified by its own MIME type, except
 * that app and image tabs decide the category for any file. Several files are classified by the
 * tab class and then by the tab's current path. Names lose their extension and are capped at 38
 * characters.
 */
package com.velvatra.android.ui.dialog;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.AppCategoryView;
import com.velvatra.android.view.FolderGridView;
import com.velvatra.fs.FileEntry2;

import app.ui.TaskListView;

import java.util.List;

public class FileShareDialog extends BaseDialog
{

    /**
     * Passes a null context to BaseDialog; callers use the static startShare rather than an
     * instance.
     */
    protected FileShareDialog() {
        super(null);
    }

    public static void startShare(FileExplorerActivity activity, ActivityTabs tabinfo) {
        List<FileEntry2> selectedFiles = tabinfo.getSelectedFiles();
        int selectSize = selectedFiles.size();
        // An empty selection shares nothing.
        if (selectSize > 0) {
            String type = "";
            String name = "";
            if (selectSize == 1)
            {
                FileEntry2 file = selectedFiles.get(0);
                // A single folder is shared as all under its full name.
                if(file.getFileType().isDirectory())
                {
                    type = "all";
                    name = file.getName();
                }
                else
                {
                    name = PathUtils.removeExtension(file.getName());
                    // When the name is empty after removing the extension, it falls back to the
                    // download label, but only in a TaskListView.
                    if (StringUtils.isEmpty(name) && tabinfo instanceof TaskListView)
                    {
                        name = activity.getString(R.string.action_download);
                    }

                    int fileType = MimeTypeUtils.getFileType(file.getPath());
                    // The tab class is checked together with the file type. Any file in an
                    // AppCategoryView counts as apk, and any non-APK file in a FolderGridView
                    // counts as image, whatever its MIME type.
                    if (MimeTypeUtils.isApk(fileType) || tabinfo instanceof AppCategoryView) {
                        type = "apk";
                    } else if (MimeTypeUtils.isImage(fileType) || tabinfo instanceof FolderGridView) {
                        type = "image";
                    } else if (MimeTypeUtils.isAudio(fileType)) {
                        type = "music";
                    } else if (MimeTypeUtils.isVideo(fileType)) {
                        type = "video";
                    } else if (MimeTypeUtils.isDocument(fileType) || MimeTypeUtils.isDocumentFile(file.getPath())) {
                        type = "document";
                    } else {
                        type = "all";
                    }
                }
            }
            else
            {
                StringBuilder text = new StringBuilder();
                // Names are joined with single spaces and the last one gets no trailing space,
                // e.g. a.txt and b.jpg give a b.
                for (int i = 0; i < selectSize-1; ++i) {
                    FileEntry2 file = selectedFiles.get(i);
                    text.append(PathUtils.removeExtension(file.getName()));
                    text.append(" ");
                }
                FileEntry2 file = selectedFiles.get(selectSize - 1);
                text.append(PathUtils.removeExtension(file.getName()));
                name = text.toString().trim();

                // For several files, the tab class wins first, then the current path decides
                // music, video or document.
                if(tabinfo instanceof AppCategoryView)
                {
                    type = "apk";
                }
                else if(tabinfo instanceof FolderGridView)
                {
                    type = "image";
                }
                else if(PathUtils.isMusicPath(tabinfo.getCurrentPath()))
                {
                    type = "music";
                }
                else if(PathUtils.isVideoPath(tabinfo.getCurrentPath())){
                    type = "video";
                }
                else if(PathUtils.isDocumentPath(tabinfo.getCurrentPath())){
                    type = "document";
                }
                else
                {
                    // type is still the empty string here, so appending gives all.
                    type += "all";
                }
            }

            // Keeps the first 38 characters, e.g. a 50-character name keeps characters 0 to 37.
            if (name.length() > 38)
            {
                name = name.substring(0, 38);
            }

            activity.share(type, name);
        }
    }
}
