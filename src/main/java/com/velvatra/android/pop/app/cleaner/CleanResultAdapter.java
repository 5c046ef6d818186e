/*
 * setItems shows the rows at once and starts the clean on a background thread. When CleanManager
 * returns, the cleaned flag is set and the list is redrawn on the main thread, so each row then
 * shows the done text. isCleaned lets the screen ask whether that has happened.
 */
package com.velvatra.android.pop.app.cleaner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.CleanItem;
import app.ui.CleanManager;
import app.ui.JunkCleanChildHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The items being cleaned: setItems deletes their files off the main thread, and each row slides
 * up from the bottom of the list (the height given) and shows what it freed.
 */
public class CleanResultAdapter extends RecyclerView.Adapter<JunkCleanChildHolder> {
    private final Context context;
    private final int startOffset;
    private final List<CleanItem> items = new ArrayList<>();
    /**
     * Written by the background thread and read on the main thread, which is why it is volatile.
     */
    private volatile boolean cleaned;

    public CleanResultAdapter(Context context, int startOffset) {
        this.context = context;
        this.startOffset = startOffset;
    }

    public void setItems(List<CleanItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // Reset so that rows of a new batch show no done text until their own clean finishes.
        cleaned = false;
        notifyDataSetChanged();
        // The background task cleans its own copy, so later changes to the caller's list do not
        // reach it.
        final List<CleanItem> toClean = new ArrayList<>(newItems);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CleanManager.getInstance().clean(toClean);
                cleaned = true;
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public boolean isCleaned() {
        return cleaned;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public JunkCleanChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JunkCleanChildHolder(LayoutInflater.from(context).inflate(R.layout.junk_clean_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(JunkCleanChildHolder holder, int position) {
        CleanItem item = items.get(position);
        holder.name.setText(item.getTitle());
        holder.advance.setText(item.getSummary());
        holder.size.setText(SizeFormatter.format(item.getSize()));
        // Rows here cannot be chosen, so the check box area is hidden.
        holder.checkboxWrap.setVisibility(View.GONE);
        holder.advanceResult.setVisibility(cleaned ? View.VISIBLE : View.GONE);
        holder.advanceResult.setText(R.string.clean_done);
        // Runs on every bind: the row starts startOffset pixels lower and slides into place over
        // 300 ms.
        holder.itemView.setTranslationY(startOffset);
        holder.itemView.animate().translationY(0).setDuration(300).start();
    }
}
