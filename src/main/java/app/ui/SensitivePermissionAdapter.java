/*
 * Binds sensitive-permission analysis results into a sectioned RecyclerView, with
 * SensitivePermissionGroup headers and FileItemBase children. SectionAdapter drives the calls: the
 * create methods inflate the two row layouts, the bind methods delegate to the matching view
 * holders, and taps on child rows are forwarded to the ItemClickListener given at construction.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.analysis.viewholders.SensitivePermissionGroupViewHolder;
import com.velvatra.android.pop.app.analysis.viewholders.SensitivePermissionItemViewHolder;

public class SensitivePermissionAdapter extends SectionAdapter<SensitivePermissionGroups.SensitivePermissionGroup, SensitivePermissionItems.FileItemBase> {

    /**
     * May be null, in which case child clicks are ignored.
     */
    private ItemClickListener listener;
    
    public SensitivePermissionAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.analysis_result_sensitive_permission_group_item, parent, false);
        return new SensitivePermissionGroupViewHolder(context, v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.analysis_result_sensitive_permission_item, parent, false);
        return new SensitivePermissionItemViewHolder(context, v);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, GroupHeader header, SensitivePermissionGroups.SensitivePermissionGroup item, boolean expanded) {
        // The cast assumes the holder came from onCreateGroupViewHolder.
        SensitivePermissionGroupViewHolder vh = (SensitivePermissionGroupViewHolder) holder;
        vh.bind(item, expanded);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, ChildItem child, SensitivePermissionItems.FileItemBase item) {
        SensitivePermissionItemViewHolder vh = (SensitivePermissionItemViewHolder) holder;
        vh.bind(item);
        // A new listener is set on every bind and replaces the one from the row's previous use, so
        // a recycled view reports the child and item it now shows.
        vh.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(child, item);
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(ChildItem child, SensitivePermissionItems.FileItemBase item);
    }

    /**
     * Lets the group holder release what bind attached before the view is reused.
     */
    @Override
    public void onRecycleGroupViewHolder(RecyclerView.ViewHolder holder) {
        SensitivePermissionGroupViewHolder vh = (SensitivePermissionGroupViewHolder) holder;
        vh.unbind();
    }
}
