/*
 * Supplies four fixed entries to an adapter-backed dropdown, each pairing a localised label with
 * an address string. getItem hands back the whole CategoryItem, so a selection listener can read
 * its path, and each row is one inflated layout whose text alone is set per position.
 */
package com.velvatra.android.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

/** The app manager's categories for its dropdown: user apps, system apps, all packages, updates. */
public class CategoryAdapter extends BaseAdapter {

    public static class CategoryItem {
        public final String name;
        public final String path;

        CategoryItem(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    private final Context context;
    private final CategoryItem[] items;

    public CategoryAdapter(Context context) {
        this.context = context;
        // Built once, so labels follow the locale at construction, and this order is the position
        // order that getItem, getItemId and getView index into.
        items = new CategoryItem[]{
                new CategoryItem(context.getString(R.string.app_manager_category_user), "app://user"),
                new CategoryItem(context.getString(R.string.app_manager_category_system), "app://system"),
                new CategoryItem(context.getString(R.string.app_manager_category_all_apk), "apk://"),
                new CategoryItem(context.getString(R.string.app_manager_category_update), "app://update")};
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which holds because the array never changes after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its text is reset below, so rows must hold no
        // other per-item state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_catgory_pop_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(items[position].name);
        return convertView;
    }
}
