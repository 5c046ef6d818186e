package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A card list row: built from a layout (the subclass finds its views in initViews) or around a
 * view made for a card template, and bound to its data through bind.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected String template;

    public CardViewHolder(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null));
        this.context = context;
        initViews(itemView);
    }

    public CardViewHolder(Context context, View itemView, String template) {
        super(itemView);
        this.context = context;
        this.template = template;
        initViews(itemView);
    }

    protected void initViews(View parent) {
    }

    public void bindData(Object data) {
    }

    public void bind(Object data) {
        bindData(data);
    }
}
