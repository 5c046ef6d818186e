/*
 * Backs the analysis page's place picker. The constructor builds a fixed list: the storage roots
 * from PathUtils, then five categories with scheme-style paths. setPath records the current place
 * and redraws the list. getView checks each row's path against it with PathUtils.pathEquals to
 * pick the typeface.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The places the analysis page can analyse: every storage, then the media and app categories.
 * The one analysed now is shown in bold.
 */
public class PopupAdapter extends BaseAdapter {

    /** One place: the path to analyse and its label. */
    public static class PopupItem {
        public final String path;
        public final String label;

        public PopupItem(String path, String label) {
            this.path = path;
            this.label = label;
        }
    }

    private final Context context;
    private final List<PopupItem> items = new ArrayList<>();
    private String path;

    public PopupAdapter(Context context) {
        this.context = context;
        // Storage entries come first, in the order getStoragePaths returns them, so the category
        // positions shift with the number of storage paths.
        for (String root : PathUtils.getStoragePaths()) {
            items.add(new PopupItem(root, PathUtils.getStorageName(root)));
        }
        items.add(new PopupItem("pic://", context.getString(R.string.analysis_photos)));
        items.add(new PopupItem("video://", context.getString(R.string.analysis_video)));
        items.add(new PopupItem("music://", context.getString(R.string.analysis_music)));
        items.add(new PopupItem("book://", context.getString(R.string.analysis_document)));
        items.add(new PopupItem("app://", context.getString(R.string.analysis_app)));
    }

    public void setPath(String path) {
        this.path = path;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the list never changes after the constructor, so ids
        // stay fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given. The analysis_pop_item layout's root must be a
        // TextView, because the view is cast.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.analysis_pop_item, parent, false));
        PopupItem item = items.get(position);
        view.setText(item.label);
        // The typeface is set on every call, so a recycled row that was bold turns normal again.
        view.setTypeface(null, PathUtils.pathEquals(item.path, path) ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
