package com.velvatra.android.util;

import android.graphics.Bitmap;

import com.velvatra.android.pop.FexApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The places the user opened (history) and the files opened lately (recent), newest first,
 * kept in a file of the app's and shown by the history pop-up.
 */
public class HistoryManager {
    static final int MAX_ITEMS = 50;
    /** A place the user went to. */
    public static final int TYPE_HISTORY = 0;
    /** A file opened lately. */
    public static final int TYPE_RECENT = 1;

    private static HistoryManager instance;

    private final File file;
    private final List<HistoryItem> history = new ArrayList<>();
    private final List<HistoryItem> recent = new ArrayList<>();
    private boolean loaded;

    public static class HistoryItem {
        public String path;
        public String title;
        public int type;
        public Bitmap bitmap;
        /** Set by the adapter: the item comes from the window's own history. */
        public boolean fromHistory;
        public String source;
        public String target;
        /** For items from the window's history: the icon, the label, and whether the volume's space is shown. */
        public int iconType;
        public String label;
        public boolean showSize;

        public HistoryItem(String path, String title, int type) {
            this.path = path;
            this.title = title;
            this.type = type;
        }
    }

    HistoryManager(File file) {
        this.file = file;
    }

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager(new File(FexApplication.getInstance().getFilesDir(), "history"));
        }
        return instance;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /** Reads the file (lines "type TAB path TAB title"); a missing file is an empty history. */
    public synchronized void load() throws IOException {
        history.clear();
        recent.clear();
        loaded = true;
        if (!file.exists()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split("\t", 3);
                if (parts.length < 2) {
                    continue;
                }
                int type = TYPE_RECENT == parseType(parts[0]) ? TYPE_RECENT : TYPE_HISTORY;
                HistoryItem item = new HistoryItem(parts[1], parts.length > 2 ? parts[2] : null, type);
                (type == TYPE_RECENT ? recent : history).add(item);
            }
        }
    }

    private static int parseType(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return TYPE_HISTORY;
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            try {
                load();
            } catch (IOException e) {
                loaded = true;
            }
        }
    }

    private static void addTo(List<HistoryItem> list, HistoryItem item) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).path.equals(item.path)) {
                list.remove(i);
            }
        }
        list.add(0, item);
        while (list.size() > MAX_ITEMS) {
            list.remove(list.size() - 1);
        }
    }

    /** Puts the place first in the history (once). */
    public synchronized void addHistory(String path, String title) {
        ensureLoaded();
        addTo(history, new HistoryItem(path, title, TYPE_HISTORY));
    }

    /** Puts the file first among the recent files (once). */
    public synchronized void addRecent(String path, String title) {
        ensureLoaded();
        addTo(recent, new HistoryItem(path, title, TYPE_RECENT));
    }

    /** The history, newest first. */
    public synchronized HistoryItem[] getItems() {
        ensureLoaded();
        return history.toArray(new HistoryItem[0]);
    }

    public synchronized HistoryItem[] getRecentItems() {
        ensureLoaded();
        return recent.toArray(new HistoryItem[0]);
    }

    public synchronized void clearHistory() {
        ensureLoaded();
        history.clear();
    }

    public synchronized void clearRecent() {
        ensureLoaded();
        recent.clear();
    }

    /** Writes both lists to the file. */
    public synchronized void flush() {
        if (!loaded) {
            return;
        }
        List<HistoryItem> all = new ArrayList<>(history);
        all.addAll(recent);
        try (Writer out = new FileWriter(file)) {
            for (HistoryItem item : all) {
                out.write(item.type + "\t" + item.path.replace('\t', ' ').replace('\n', ' ') + "\t"
                        + (item.title == null ? "" : item.title.replace('\t', ' ').replace('\n', ' ')) + "\n");
            }
        } catch (IOException e) {
            Logger.e("HistoryManager", "can't write the history: " + e);
        }
    }
}
