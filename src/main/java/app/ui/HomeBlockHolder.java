/*
 * Base class for home-screen blocks that keeps the hosting activity. bind stores the view before
 * calling the subclass's bindViews, so subclasses can read contentView there.
 */
package app.ui;

import android.view.View;

import com.velvatra.android.pop.view.FileExplorerActivity;

public abstract class HomeBlockHolder {
    protected FileExplorerActivity activity;
    protected View contentView;

    public HomeBlockHolder(FileExplorerActivity activity) {
        this.activity = activity;
    }

    public void bind(View contentView) {
        this.contentView = contentView;
        bindViews(this.contentView);
    }

    protected abstract void bindViews(View contentView);
}
