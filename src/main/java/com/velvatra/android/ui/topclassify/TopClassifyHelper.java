package com.velvatra.android.ui.topclassify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The function entries of a page's top: one cell a category (pictures, music, movies, documents,
 * APKs, the recycle bin), laid out in rows; the home page's also the file transfer. A cell opens its category in the main screen.
 */
public class TopClassifyHelper {
    private static final int COLUMNS = 4;

    private final String source;
    private final Context context;
    private final List<Entry> entries = new ArrayList<>();

    /** A category cell: its key, icon, title and the path it opens. */
    private static class Entry {
        final String key;
        final int iconRes;
        final int titleRes;
        final String url;

        Entry(String key, int iconRes, int titleRes, String url) {
            this.key = key;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.url = url;
        }
    }

    public TopClassifyHelper(String source, Context context, RecyclerView.Adapter adapter) {
        this.source = source;
        this.context = context;
        add("pic", R.drawable.library_image, R.string.category_picture, "pic://");
        add("music", R.drawable.library_musicplay, R.string.category_music, "music://");
        add("video", R.drawable.library_video, R.string.category_movie, "video://");
        add("book", R.drawable.library_document, R.string.category_book, "book://");
        add("apk", R.drawable.library_app, R.string.category_apk, "apk://");
        add("recycle", R.drawable.library_recyclebin, R.string.recycle_title, "recycle://");
        if ("home".equals(source)) {
            add("sender", R.drawable.file_send_img_send, R.string.sender_send_file_title, "filesend://");
        }
    }

    private void add(String key, int iconRes, int titleRes, String url) {
        entries.add(new Entry(key, iconRes, titleRes, url));
    }

    /** The entries as rows of cells, COLUMNS a row. */
    public List<View> getItemViews() {
        List<View> rows = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout row = null;
        int column = 0;
        for (final Entry entry : entries) {
            if (column % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.add(row);
            }
            column++;
            View cell = inflater.inflate(R.layout.home_function_entry_item, row, false);
            ((ImageView) cell.findViewById(R.id.icon)).setImageResource(entry.iconRes);
            ((TextView) cell.findViewById(R.id.text)).setText(entry.titleRes);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().onEvent("top_classify_" + source, entry.key);
                    if (context instanceof FileExplorerActivity) {
                        ((FileExplorerActivity) context).openPath(entry.url);
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // the last row keeps its cells at a column's width
        if (row != null) {
            for (int i = row.getChildCount(); i < COLUMNS; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
            }
        }
        return rows;
    }

    private final java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();

    /** The new-file counts by category type, kept for the cells built next. */
    public void setCounts(java.util.Map<Integer, Integer> typeCounts) {
        counts.clear();
        counts.putAll(typeCounts);
    }

    /** The cells hold no loads to stop; kept for the page's pause and release. */
    public void pause() {
    }

    public void release() {
    }
}
