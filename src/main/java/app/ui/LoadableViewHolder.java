package app.ui;

import android.content.Context;
import android.view.View;

/**
 * A card row that may load its content once: when shouldBindOnce is true the adapter binds it only
 * until it is marked bound.
 */
public abstract class LoadableViewHolder extends CardViewHolder {
    private boolean bound;

    public LoadableViewHolder(Context context, View itemView, String template) {
        super(context, itemView, template);
    }

    public abstract boolean shouldBindOnce();

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
