/*
 * One group of log files for a single type and app, holding its files, count, time, UI flags and
 * check listeners. getTitle builds a localized plural title from type, count and appName and
 * caches it. As long as the cache is non-blank it is reused, so later changes to count or appName
 * do not show; nothing in this class clears it.
 */
package com.velvatra.android.pop.app.log;

import android.content.Context;
import android.content.res.Resources;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.FileEntry2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogItem {
    private String cachedTitle;
    /**
     * LogFileEntry objects are added here, so they are FileEntry2 instances. The copy-on-write
     * list lets iteration run alongside adds, and each add copies the backing array.
     */
    public List<FileEntry2> files = new CopyOnWriteArrayList<>();
    public String label;
    public long time;
    public int type;
    public int count;
    public String extension;
    public boolean expanded;
    public boolean selected;
    public boolean checkable;
    public LogItem.FileCheckListener fileListener;
    public LogItem.GroupCheckListener groupListener;
    public String appName;
    public boolean hasChildren;
    public boolean visible;

    public LogItem() {
    }

    public String getTitle(Context context) {
        // A blank cached title counts as missing and is rebuilt.
        if (this.cachedTitle != null && !this.cachedTitle.trim().equals("")) {
            return this.cachedTitle;
        } else {
            Resources res = context.getResources();
            // Type 1 maps to image, 2 to audio, 3 to video, 4 to doc, 6 to apk and 50 to folder,
            // with 51 and 52 handled specially. Any other type, in either switch, falls back to
            // the folder wording.
            switch(this.type) {
                case 1:
                    this.cachedTitle = res.getQuantityString(R.plurals.log_title_image, this.count, new Object[]{this.count, this.appName});
                    break;
                case 2:
                    this.cachedTitle = res.getQuantityString(R.plurals.log_title_audio, this.count, new Object[]{this.count, this.appName});
                    break;
                case 3:
                    this.cachedTitle = res.getQuantityString(R.plurals.log_title_video, this.count, new Object[]{this.count, this.appName});
                    break;
                case 4:
                    this.cachedTitle = res.getQuantityString(R.plurals.log_title_doc, this.count, new Object[]{this.count, this.appName});
                    break;
                default:
                    switch(this.type) {
                        case 6:
                            this.cachedTitle = res.getQuantityString(R.plurals.log_title_apk, this.count, new Object[]{this.count, this.appName});
                            break;
                        case 50:
                            this.cachedTitle = res.getQuantityString(R.plurals.log_title_folder, this.count, new Object[]{this.count, this.appName});
                            break;
                        case 51:
                            // This plural gets no format arguments, so neither count nor appName
                            // is inserted.
                            this.cachedTitle = res.getQuantityString(R.plurals.log_title_netdisk, this.count);
                            break;
                        case 52:
                            // Uses a plain string with no quantity.
                            this.cachedTitle = res.getString(R.string.log_title_ftp);
                            break;
                        default:
                            this.cachedTitle = res.getQuantityString(R.plurals.log_title_folder, this.count, new Object[]{this.count, this.appName});
                    }
            }

            return this.cachedTitle;
        }
    }

    public interface GroupCheckListener {
        void onGroupUpdated(LogItem item, boolean checked);
    }

    public interface FileCheckListener {
        void onFileChecked(LogFileEntry entry, boolean checked);
    }
}
