package app.ui;

import android.content.Context;
import android.widget.CheckBox;

/**
 * A row of the send page's lists that can be ticked: a card row with the check box that its
 * layout gives (initViews finds it).
 */
public class SelectableHolder extends CardViewHolder {
    protected CheckBox checkBox;

    public SelectableHolder(Context context, int layoutId) {
        super(context, layoutId);
    }
}
