/*
 * Shows only the sort section of the shared grid layout, with the view section and its divider
 * hidden, as eight options in two rows of four. A click passes the option's index, 0 to 7, to the
 * listener set through setListener and does nothing while none is set. The two-argument
 * constructor marks the given position as selected; the one-argument form marks none.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.adapter.SortOptionAdapter;

public class SortDialog extends BaseDialog {

    /**
     * Must match the four cells, grid1 to grid4, that bindRow binds.
     */
    private final int columns = 4;

    private View row1;
    private View row2;
    private View sortContainer;
    private SortOptionAdapter sortAdapter;
    private ViewModeDialog.OnGridClickListener listener;

    public SortDialog(Context context) {
        super(context);
        this.setTitle(R.string.action_sort);
        this.init(false, 0);
    }

    public SortDialog(Context context, int mode) {
        super(context);
        this.setTitle(R.string.action_sort);
        this.init(true, mode);
    }

    /**
     * setContentView comes after binding, so the view is fully set up when installed.
     */
    protected void init(boolean showChecked, int selectedPosition) {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);
        View view = inflater.inflate(R.layout.dialog_grid_view, null);
        View viewContainer = view.findViewById(R.id.view);
        viewContainer.setVisibility(View.GONE);
        View divider = view.findViewById(R.id.sort_divider);
        divider.setVisibility(View.GONE);
        sortContainer = view.findViewById(R.id.sort);

        row1 = sortContainer.findViewById(R.id.row1);
        row2 = sortContainer.findViewById(R.id.row2);

        sortAdapter = new SortOptionAdapter(mContext);
        if (showChecked) {
            sortAdapter.setSelectedPosition(selectedPosition);
        }

        bindRow(row1, 0);
        bindRow(row2, 1);

        setContentView(view);
    }

    /**
     * The listener is read at click time, so it may be set after construction.
     */
    public void setListener(ViewModeDialog.OnGridClickListener listener) {
        this.listener = listener;
    }

    private void bindRow(View view, int offset) {
        View child = view.findViewById(R.id.grid1);
        // A row offset of 1 gives index 4, so the second row binds options 4 to 7.
        int index = offset * columns;
        bindItem(child, index);
        child = view.findViewById(R.id.grid2);
        bindItem(child, index + 1);
        child = view.findViewById(R.id.grid3);
        bindItem(child, index + 2);
        child = view.findViewById(R.id.grid4);
        bindItem(child, index + 3);
    }

    private void bindItem(View view, final int position) {
        View v = sortAdapter.getView(position, view, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGridClick(position);
                }
            }
        });
    }
}
