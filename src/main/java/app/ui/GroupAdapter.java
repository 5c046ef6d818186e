/*
 * Adapts transfer history for BaseSelectAdapter, with category groups as headers and local file
 * entries as rows. The base class decides which rows are groups or entries and calls the create
 * and bind hooks. Each hook inflates or fills one of two holder types: GroupViewHolder for headers
 * and FileTransferViewHolder for history entries.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.view.SendHomeFragment;

public class GroupAdapter extends BaseSelectAdapter<SendHomeFragment.CategoryGroup, LocalFileEntry> {
    /**
     * Stored but not read by any code in this class; GroupCallback declares no methods.
     */
    private GroupCallback listener;

    public GroupAdapter(Context context, GroupCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent) {
        // Inflating against the parent without attaching applies the layout's root layout_ attributes.
        // The same holds for the history row below.
        View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_group_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHistoryViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_history_item, parent, false);
        return new FileTransferViewHolder(view);
    }

    @Override
    public void bindGroup(RecyclerView.ViewHolder holder, ChildInfo childInfo, SendHomeFragment.CategoryGroup group, boolean selectMode) {
        ((GroupViewHolder) holder).bind(group, selectMode);
    }

    @Override
    public void bindHistory(RecyclerView.ViewHolder holder, GroupInfo groupInfo, LocalFileEntry history) {
        ((FileTransferViewHolder) holder).bind(history, groupInfo);
    }

    @Override
    public void releaseHolder(RecyclerView.ViewHolder holder) {

    }

    public interface GroupCallback {

    }
}
