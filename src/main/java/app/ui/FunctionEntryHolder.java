/*
 * Home card that shows supplied row views in an ExpandableLayout, with a switch row that toggles
 * expansion. onBindView runs from the base constructor and looks up the switch row, layout and
 * icon before the constructor's setViews call uses them. The switch row is hidden when there are
 * two rows or fewer.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.topclassify.ExpandableLayout;

import java.util.List;

public class FunctionEntryHolder extends BaseBlockHolder {
    /**
     * Assigned in onBindView during the superclass constructor. These fields have no initializers,
     * so the assignments are not overwritten afterwards.
     */
    LinearLayout switchRow;
    ExpandableLayout expandable;
    ImageView switchIcon;

    public FunctionEntryHolder(Context context, List<View> rows) {
        super(context, R.layout.home_function_entry);
        setViews(rows);
    }

    @Override
    protected void onBindView(View itemView) {
        switchRow = (LinearLayout) itemView.findViewById(R.id.layout_switch);
        switchRow.setFocusable(true);
        switchRow.setBackgroundResource(R.drawable.background_content_grid);
        expandable = (ExpandableLayout) itemView.findViewById(R.id.exlayout);
        switchIcon = (ImageView) itemView.findViewById(R.id.iv_switch);
        expandable.setSwitcher(switchIcon);
    }

    /**
     * The argument is cast unchecked to a List of views; any other type fails here with
     * ClassCastException.
     */
    public void bind(Object views) {
        setViews((List<View>) views);
    }

    public void setViews(List<View> rows) {
        expandable.setShowViews(rows);
        // Two rows fit without expanding, so the switch is hidden. With three or more rows it is
        // shown.
        if (rows.size() <= 2) {
            switchRow.setVisibility(View.GONE);
        } else {
            switchRow.setVisibility(View.VISIBLE);
        }
        // Each call installs a new listener, replacing the previous one.
        switchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable.toggle();
            }
        });
    }
}
