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
 * The eight sort options of the sort grid: name, type, size and date, ascending in positions 0 to
 * 3 and descending in 4 to 7. The kept sort order is twice the column, plus one when descending
 * (name 0 and 1, type 2 and 3, size 4 and 5, date 6 and 7), as SortDialog2 saves it.
 */
public class SortOptionAdapter extends BaseAdapter {

    private static final int[] LABELS = {R.string.sort_by_name, R.string.sort_by_type,
            R.string.sort_by_size, R.string.sort_by_date};

    private final Context context;
    private int selectedPosition;

    public SortOptionAdapter(Context context) {
        this.context = context;
        int order = AppSettings.getInstance().getSortMode();
        this.selectedPosition = (order % 2) * LABELS.length + order / 2;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return LABELS.length * 2;
    }

    @Override
    public Object getItem(int position) {
        return context.getString(LABELS[position % LABELS.length]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Fills a grid cell (or a new one) with the option's arrow and name, marked when selected. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_grid_item, parent, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(position < LABELS.length ? R.drawable.sort_ascending : R.drawable.sort_descending);
        ((TextView) view.findViewById(R.id.label)).setText((String) getItem(position));
        view.setSelected(position == selectedPosition);
        return view;
    }
}
