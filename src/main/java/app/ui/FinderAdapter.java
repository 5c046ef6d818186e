/*
 * Supplies the finder popup's list with one row per filter group, each row built by
 * FinderItemHolder from a FinderGroupData. setGroups copies the groups into a copy-on-write list,
 * and the caller must notify the adapter afterwards. While binding, the adapter remembers where
 * the Type group sits, so refreshSelection can redraw just that row after other choices change
 * which type options are enabled.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.finder.data.FinderGroupData;
import com.velvatra.android.pop.app.finder.data.FinderGroupData.GroupType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FinderAdapter extends RecyclerView.Adapter<FinderItemHolder> {
    // 大小/时间 用文本框来呈现
    private Context context;
    /**
     * Stays -1 until a Type group has been bound, and refreshSelection does nothing in that state.
     */
    private int selectedPosition = -1;
    private List<FinderGroupData> groups;
    private ItemSelectedListener listener;

    public FinderAdapter(Context context) {
        this.context = context;
        groups = new CopyOnWriteArrayList<>();
    }

    /**
     * Copies the entries instead of keeping the caller's list. It does not redraw anything, so
     * notifyDataSetChanged must follow.
     */
    public void setGroups(List<FinderGroupData> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
    }

    @Override
    public void onBindViewHolder(FinderItemHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public FinderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public FinderItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // 创建holder
        View view = LayoutInflater.from(context).inflate(R.layout.finder_popview_item_layout,
                parent, false);
        return new FinderItemHolder(context, view);
    }

    public void bindItem(FinderItemHolder holder, int position) {
        // 绑定holder
        // 生成子项
        FinderGroupData group = groups.get(position);
        holder.setListener(listener);
        holder.bind(group, position);
        // Only the Type row's position is recorded, and binding any other group leaves it
        // unchanged.
        if (group.groupType == GroupType.Type) {
            selectedPosition = position;
        }
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The range check guards against a stale position left over after setGroups has shrunk the
     * list.
     */
    public void refreshSelection() {
        // 更新某些选项不可选后的界面
        if (selectedPosition == -1 || selectedPosition >= groups.size()) {
            return;
        }

        notifyItemChanged(selectedPosition);
    }

    public interface ItemSelectedListener {
        public void onItemSelected(FinderGroupData group, int position);
    }
}
