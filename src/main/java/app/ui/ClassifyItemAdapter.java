/*
 * Feeds one list of local file entries to a RecyclerView. A single adapter-wide style value picks
 * the holder for all rows: a grid cell, a square image or a music-style row. setItems takes the
 * caller's list and refreshes the view. removeItem removes an entry from that same list and
 * animates its removal. For the square image style, the item width set by the caller sets the
 * thumbnail size.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ez.R;
import com.velvatra.fs.FileEntry2;

import java.util.List;

public class ClassifyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set this before the first holders are created, because every row is built from this value
     * rather than from RecyclerView's per-row type.
     */
    private int viewType = 1;
    private List<LocalFileEntry> items;
    private int itemWidth = 0;
    private int spacing = 0;
    private Context context;

    public ClassifyItemAdapter(Context context) {
        this.context = context;
        // The spacing is the dp_4 dimension in pixels and is removed from each side of a square
        // thumbnail.
        this.spacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setItems(List<LocalFileEntry> items) {
        // The list is kept by reference, so later changes to it made elsewhere show only after
        // another notify.
        this.items = items;
        ClassifyItemAdapter.this.notifyDataSetChanged();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectableHolder viewHolder = null;

        // Switches on the field and not on the viewType parameter: 1 and 5 give grid cells, 2
        // square images, 3 and 4 music rows.
        switch (this.viewType) {
            case 1:
            case 5:
                viewHolder = new ImageGridViewHolder(context);
                break;
            case 2:
                viewHolder = new ImageViewHolder(context);
                break;
            case 3:
            case 4:
                viewHolder = new MusicViewHolder(context);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableHolder viewHolder = (SelectableHolder) holder;

        if (viewType == 2) {
            // With itemWidth 200 and spacing 8, the thumbnail is 184 by 184; with no width set,
            // the size is negative.
            int realWid = itemWidth - (spacing * 2);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(realWid, realWid);
            ((ImageViewHolder) viewHolder).thumbnail.setLayoutParams(param);
        }

        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void removeItem(FileEntry2 file) {
        if (file == null) {
            return;
        }

        // indexOf finds the entry by equals, and the list must already be set because it is not
        // checked for null.
        int pos = items.indexOf(file);

        if (pos != -1) {
            items.remove(pos);
            this.notifyItemRemoved(pos);
        }
    }
}
