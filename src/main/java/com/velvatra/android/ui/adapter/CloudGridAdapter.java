/*
 * Backs a grid with two parallel arrays, where a cell's position is the index into both the
 * display names and the type keys and also serves as its id. getView makes or reuses a centred
 * TextView that shows only the name; callers map a clicked position back to the type key through
 * getCloudType.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The cloud drives a user can add, one grid cell each: its name, id and type key.
 */
public class CloudGridAdapter extends BaseAdapter {

    /**
     * NAMES and TYPES must keep the same length and order: position 4 pairs "Sina VDisk" with
     * "vdisk".
     */
    private static final String[] NAMES = {"PCS", "Box", "OneDrive", "Dropbox", "Sina VDisk",
            "Google Drive", "MEGA", "Yandex"};
    private static final String[] TYPES = {"pcs", "box", "onedrive", "dropbox", "vdisk", "gdrive", "megacloud",
            "yandex"};

    private final Context context;

    public CloudGridAdapter(Context context) {
        this.context = context;
    }

    public String getCloudName(int position) {
        return NAMES[position];
    }

    /**
     * The id is just the position, so reordering the arrays changes every id after the moved
     * entry.
     */
    public int getCloudId(int position) {
        return position;
    }

    public String getCloudType(int position) {
        return TYPES[position];
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Padding values are raw pixels, not density-scaled.
        view.setPadding(8, 24, 8, 24);
        view.setText(NAMES[position]);
        return view;
    }
}
