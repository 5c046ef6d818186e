/*
 * Puts two fixed header rows, a share row and a classify row, ahead of the rows of another
 * adapter, and maps positions and view types between the two. Headers take positions 0 to
 * headers.size()-1. Each later position is shifted down by the header count before it is passed to
 * the wrapped adapter. The wrapped adapter's view types are shifted up by typeOffset so that
 * onCreateViewHolder can route a type either to a header holder or back to the wrapped adapter.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velvatra.android.ui.topclassify.TopClassifyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This adapter works as a wrapper for the adapter passed in and puts header items
 * ahead of its rows.
 */

public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private List<HeaderItem> headers;
    /**
     * Header view types must never equal a wrapped type plus typeOffset, or a wrapped row would be
     * built as a header.
     */
    private static int TYPE_HEAD_SHARE = 1;
    private static int TYPE_HEAD_CLASSIFY = 2;
    // added to the wrapped adapter's view types to keep them apart from the header types
    private static int typeOffset = 50;
    private Context context;
    private TopClassifyHelper topClassifyHelper;

    public ClassifyAdapter(Context context) {
        this.context = context;
        this.headers = new ArrayList<>();

        // The classify header binds to the item views this helper returns, and applyCounts
        // forwards category counts to it.
        topClassifyHelper = new TopClassifyHelper("", this.context, null);
        addHeader(new HeaderItem(TYPE_HEAD_SHARE));
        addHeader(new HeaderItem(TYPE_HEAD_CLASSIFY));
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.wrappedAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEAD_SHARE) {
            return new ShareActionViewHolder(context);
        } else if (viewType == TYPE_HEAD_CLASSIFY) {
            return new ClassifyViewHolder(context);
        } else {
            // Reverses the shift made in getItemViewType: a wrapped type 0 arrives here as 50 and
            // goes back out as 0.
            return wrappedAdapter.onCreateViewHolder(viewGroup, viewType - typeOffset);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEAD_SHARE) {
            // the share header needs no binding
        } else if (getItemViewType(position) == TYPE_HEAD_CLASSIFY) {
            ((ClassifyViewHolder) viewHolder).bind(topClassifyHelper.getItemViews());
        } else {
            // With two headers, position 5 binds wrapped row 3.
            int adapterPosition = position - headers.size(); // substract headers count to get the real pos.
            wrappedAdapter.onBindViewHolder(viewHolder, adapterPosition);
        }
    }

    @Override
    public int getItemCount() {
        // Until setWrappedAdapter is called only the headers are counted, which also keeps
        // getItemViewType from reaching the null wrapped adapter.
        if (wrappedAdapter == null) {
            return headers.size();
        }

        return headers.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headers.get(position).viewType;
        }

        // Example with two headers: position 4 asks the wrapped adapter for row 2, and a wrapped
        // type of 3 becomes 53.
        return typeOffset + wrappedAdapter.getItemViewType(position - headers.size());
    }

    public void applyCounts(Map<Integer, Integer> typeCountMap) {
        if (topClassifyHelper == null) {
            return;
        }

        // A null or empty map is ignored, so the counts already in the helper stay as they are.
        if (typeCountMap == null || typeCountMap.size() <= 0) {
            return;
        }

        topClassifyHelper.setCounts(typeCountMap);
    }

    private void addHeader(HeaderItem header) {
        insertHeader(header, headers.size());
    }

    /**
     * The list insert shifts later headers down, so every wrapped position moves with the header
     * count.
     */
    private void insertHeader(HeaderItem header, int position) {
        headers.add(position, header);
    }
}
