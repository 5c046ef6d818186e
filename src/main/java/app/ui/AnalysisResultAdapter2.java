/*
 * Shows analysis result files as grid cells, each bound to a ResultFileViewHolder. A cell has two
 * click paths: its action view reports to the listener given to setOnFileClickListener, and the
 * whole cell reports to selectionListener. Either listener may be null, and then that click does
 * nothing.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.analysis.viewholders.ResultFileViewHolder;

import app.ui.BaseResultFragment.FileItemBase;

/**
 * Every cell is a ResultFileViewHolder whatever the view type, so the view-type choice inherited
 * from AnalysisResultAdapter has no effect here.
 */
public class AnalysisResultAdapter2 extends AnalysisResultAdapter {

    private OnFileClickListener listener;



    public AnalysisResultAdapter2(Context context, int viewMode, String title) {
        super(context, viewMode, title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every cell uses the grid item layout whatever view mode the
        // constructor was given.
        View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_file_grid_item, parent, false);
        return new ResultFileViewHolder(context, view, title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FileItemBase item = getItem(position);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still applies.
                if (listener != null) {
                    listener.onFileClick(item);
                }
            }
        };
        // The cast holds because onCreateViewHolder only ever creates ResultFileViewHolder.
        ResultFileViewHolder vh = (ResultFileViewHolder) holder;
        vh.bind(item);
        vh.actionView.setOnClickListener(clickListener);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemClick(item);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops file clicks.
     */
    public void setOnFileClickListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    public interface OnFileClickListener {

        void onFileClick(FileItemBase item);
    }
}
