/*
 * Wraps an UnlockCardView as a full-width, content-height RecyclerView row. Binding a LockInfo and
 * setting the card listener are both passed straight to that view.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velvatra.android.pop.app.unlock.UnlockCardView;

public class AppLockHolder extends RecyclerView.ViewHolder {
    private UnlockCardView view;

    public AppLockHolder(UnlockCardView itemView) {
        super(itemView);
        view = itemView;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
    }

    public void bind(LockInfo info) {
        view.bind(info);
    }

    public void setListener(UnlockCardView.UnlockCardListener listener) {
        // Assigns the card's public listener field directly, so the holder itself keeps no
        // reference to the listener.
        view.listener = listener;
    }
}
