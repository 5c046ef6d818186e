/*
 * RecyclerView holder that inflates a layout and caches child views by id, so repeated lookups
 * skip the view-tree search.
 */
package com.velvatra.android.pop.app.premium;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PremiumViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SparseArray<View> views;

    private PremiumViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        views = new SparseArray<View>();
    }

    public static PremiumViewHolder create(Context context, int resource, ViewGroup parent) {
        View view = LayoutInflater
                .from(context)
                .inflate(resource, parent, false);
        return new PremiumViewHolder(view);
    }

    /**
     * A null result is cached too but reads back as null, so missing ids are searched again each
     * time; the unchecked cast fails at the caller if T is the wrong type.
     */
    public <T extends View> T findViewById(int id) {
        View view = views.get(id);

        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }

        return (T) view;
    }
}
