package com.velvatra.android.ui.topclassify;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvatra.android.pop.view.FileExplorerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A category page whose entries are icon-over-title cells, three a row; a cell opens its entry's
 * address in the explorer. The recent, created and office addresses are the page's own address
 * with the entry's name after it, e.g. "book://recent".
 */
public abstract class BasicClassifyPage extends ClassifyPage {
    protected String recentUrl;
    protected String createdUrl;
    protected String officeUrl;

    public BasicClassifyPage(String url, Context context) {
        super(url, context);
    }

    @Override
    protected void beforeInit() {
        recentUrl = url + "recent";
        createdUrl = url + "created";
        officeUrl = url + "office";
    }

    /** Which kind of header the page shows its cells in. */
    protected abstract int getViewType();

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public List<View> createItemViews() {
        List<View> views = new ArrayList<View>();
        for (final ClassifyEntry entry : items) {
            if (!entry.visible) {
                continue;
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, entry.iconRes, 0, 0);
            cell.setText(entry.titleRes != 0 ? getResString(entry.titleRes) : entry.title);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileExplorerActivity activity = FileExplorerActivity.getInstance();
                    if (activity != null) {
                        activity.openPath(entry.title);
                    }
                }
            });
            views.add(cell);
        }
        return views;
    }
}
