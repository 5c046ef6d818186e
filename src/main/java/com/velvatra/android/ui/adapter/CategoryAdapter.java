/*
 * Supplies rows for a popup list of playlists. Row 0 always holds the playlist manager's default
 * playlist, and the manager's playlist list follows it, fetched once in the constructor. getCount,
 * getItem and getView all rely on that one-row offset. Each row shows the playlist's name, or its
 * path when the name is null.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.PlayList;
import app.ui.PlaylistManager;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    Context context;
    private List<PlayList> categories;
    
    public CategoryAdapter(Context context) {
        super();
        this.context = context;
        categories = PlaylistManager.getInstance().getPlaylists();
    }

    @Override
    public int getCount() {
        int count;
        if (categories != null) 
        {
            // With a null list there is still one row, the default playlist; with three playlists
            // the count is 4.
            count = 1 + categories.size();
        }
        else
        {
            count = 1;
        }
        
        return count;
    }

    @Override
    public Object getItem(int position) 
    {
        if (position == 0)
        {
            return PlaylistManager.getInstance().getDefaultPlaylist();
        }
        else if (categories != null)
        {
            // Row 1 maps to list index 0, because the shift by one skips the default row.
            return categories.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CategoryViewHolder holder = null;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.app_catgory_pop_item, null);
            holder.textView = (TextView) view.findViewById(R.id.item_text);
            // The holder is stored as the tag so a recycled view reuses its TextView lookup.
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
            view = convertView;
        }
        PlayList playlist = (PlayList) getItem(position);
        if (playlist == null){
            return view;
        }
        
        String displayName = playlist.getName();
        // An unnamed playlist is labelled by its path instead.
        if (displayName == null) {
            holder.textView.setText(playlist.getPath());
        } else {
            holder.textView.setText(displayName);
        }

        return view;
    }
    static class CategoryViewHolder {
        TextView textView;
    }
}
