package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;

/**
 * The nine view modes of the view grid: icons, list and details, each small, medium and large.
 * The position is the view mode kept in the settings; the current one is marked.
 */
public class ViewOptionAdapter extends BaseAdapter {

    private static final int[] LABELS = {R.string.view_mode_icon, R.string.view_mode_list, R.string.view_mode_detail};
    private static final int[] SIZES = {R.string.view_mode_small, R.string.view_mode_medium, R.string.view_mode_large};
    private static final int[] ICONS = {R.drawable.view_mode_icon, R.drawable.view_mode_list, R.drawable.view_mode_detail};

    protected final Context context;
    /** The position marked as current. */
    public int mode;

    public ViewOptionAdapter(Context context) {
        this.context = context;
        updateMode();
    }

    /** Reads the current mode again. */
    public void updateMode() {
        mode = AppSettings.getInstance().getViewMode();
    }

    @Override
    public int getCount() {
        return LABELS.length * SIZES.length;
    }

    @Override
    public Object getItem(int position) {
        return context.getString(LABELS[position / SIZES.length]) + " " + context.getString(SIZES[position % SIZES.length]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_grid_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(ICONS[(position / SIZES.length) % ICONS.length]);
        ((TextView) view.findViewById(R.id.label)).setText((String) getItem(position));
        view.setSelected(position == mode);
        return view;
    }
}
