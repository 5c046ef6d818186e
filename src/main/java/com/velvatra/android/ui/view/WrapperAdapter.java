/*
 * Lays out positions as headers first, then the wrapped adapter's items, then one empty-view slot
 * when an empty view is set. Headers get view type Integer.MIN_VALUE plus their index, and the
 * empty slot gets a fixed type 1000 above that. Items keep the wrapped adapter's own types, which
 * must not fall in those ranges. Header and empty views sit in FrameLayout holders made here,
 * while item holders are made and bound by the wrapped adapter; the notifyWrapped methods shift
 * its positions by the header count.
 */
package com.velvatra.android.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above a wrapped adapter's items, and an empty view after them while it is shown.
 */
public class WrapperAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * This leaves room for 1000 header types before they clash with the empty type.
     */
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 1000;

    private final T wrapped;
    private final List<View> headers = new ArrayList<View>();
    private View emptyView;

    public WrapperAdapter(T wrapped) {
        this.wrapped = wrapped;
    }

    public T getWrappedAdapter() {
        return wrapped;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void showEmptyView(View view, boolean show) {
        // Passing show as false clears the empty view, whatever view is given.
        emptyView = show ? view : null;
        notifyDataSetChanged();
    }

    public void hideEmptyView(View view) {
        // Clears only when the given view is the one shown; hiding a different view does nothing.
        if (emptyView == view) {
            emptyView = null;
            notifyDataSetChanged();
        }
    }

    public void notifyWrappedItemChanged(int position) {
        // For example, with two headers, wrapped item 0 is adapter position 2.
        notifyItemChanged(position + headers.size());
    }

    public void notifyWrappedItemInserted(int position) {
        notifyItemInserted(position + headers.size());
    }

    public void notifyWrappedItemRemoved(int position) {
        notifyItemRemoved(position + headers.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount() + (emptyView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Each header has its own type, so a holder made for one header is never bound at
            // another header's position.
            return TYPE_HEADER + position;
        }
        int inner = position - headers.size();
        if (inner >= wrapped.getItemCount()) {
            // Only the empty slot lies past the wrapped items, because getItemCount counts it only
            // while emptyView is set.
            return TYPE_EMPTY;
        }
        return wrapped.getItemViewType(inner);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header type maps back to its index in headers.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return holderFor(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType == TYPE_EMPTY) {
            return holderFor(emptyView);
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    private static RecyclerView.ViewHolder holderFor(View view) {
        // A view can have only one parent, so it is detached from any earlier frame before it is
        // wrapped again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout frame = new FrameLayout(view.getContext());
        frame.addView(view);
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = position - headers.size();
        if (inner >= 0 && inner < wrapped.getItemCount()) {
            wrapped.onBindViewHolder(holder, inner);
        } else if (inner >= wrapped.getItemCount() && emptyView != null) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // If the holder's frame shows no view or an older empty view, for example after
            // showEmptyView swapped views, the current empty view is moved into it. Header holders
            // are not touched on binding.
            if (frame.getChildCount() == 0 || frame.getChildAt(0) != emptyView) {
                frame.removeAllViews();
                if (emptyView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
                frame.addView(emptyView);
            }
        }
    }
}
