/*
 * Base for home-screen card holders that inflate a layout for their item view and force it to full
 * width and content height. Subclasses look up their child views in onBindView, which the
 * constructor calls once.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseBlockHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseBlockHolder(Context context, int blockLayout) {
        // The layout is inflated with a null parent, so its root usually has no layout params; the
        // branch below creates them in that case.
        super(LayoutInflater.from(context).inflate(blockLayout, null));
        this.context = context;
        ViewGroup.LayoutParams lm = itemView.getLayoutParams();
        if (lm == null) {
            lm = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lm);
        } else {
            lm.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lm.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Runs inside the superclass constructor, before any subclass field initializers. Fields
        // assigned here survive only if the subclass gives them no initializer.
        onBindView(itemView);
    }

    protected abstract void onBindView(View itemView);

}
