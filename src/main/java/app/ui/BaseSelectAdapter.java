/*
 * Flattens an ordered set of groups and their entry lists into the single row list a RecyclerView
 * shows. setData copies the map into three parallel lists indexed by group index: groups, children
 * and headers. buildRows then fills rows with a GroupHeader for each group, followed by a
 * GroupInfo for each entry when that group is expanded. Every change to the data or to a group's
 * expansion rebuilds rows before calling notifyDataSetChanged, because counting, typing and
 * binding all read rows by adapter position.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A grouped list: a header row a group, then the group's entries while it is expanded. Subclasses make and
 * bind the two kinds of rows; taps go to the item click listener.
 */
public abstract class BaseSelectAdapter<G, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes from getItemViewType; onCreateViewHolder uses them to choose which subclass
     * factory builds the holder.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /** A group's header row; position is its row in the list. */
    public static class GroupHeader {
        /**
         * Reset on every buildRows pass, so it is only valid until the next rebuild.
         */
        public int position;
        /**
         * Index into groups, children and headers alike.
         */
        public int groupIndex;
        public boolean expanded;
    }

    /** What a group row shows besides its group: how many entries it has and whether it is open. */
    public static class ChildInfo {
        public int groupIndex;
        public int childCount;
        public boolean expanded;
    }

    /** An entry row: the header of its group and its index in the group. */
    public static class GroupInfo {
        public GroupHeader header;
        public int childIndex;
    }

    public interface ItemClickListener<G, C> {
        void onGroupClick(int position, GroupHeader header, G group);

        void onChildClick(int position, GroupInfo groupInfo, C child);
    }

    public interface DataChangeListener {
        void onItemRemoved(int id);

        void onItemInserted(int insertGroupId);
    }

    protected final Context context;
    /**
     * groups, children and headers are kept the same length, and index i of each describes the
     * same group.
     */
    private final List<G> groups = new ArrayList<G>();
    private final List<List<C>> children = new ArrayList<List<C>>();
    private final List<GroupHeader> headers = new ArrayList<GroupHeader>();
    /**
     * Each element is a GroupHeader or a GroupInfo, and its index is the adapter position.
     */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * Passed to bindGroup as selectMode; it starts true.
     */
    private boolean selectionEnabled = true;
    private ItemClickListener<G, ? super C> itemClickListener;
    private DataChangeListener dataChangeListener;

    public BaseSelectAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createHistoryViewHolder(ViewGroup parent);

    public abstract void bindGroup(RecyclerView.ViewHolder holder, ChildInfo childInfo, G group, boolean selectMode);

    public abstract void bindHistory(RecyclerView.ViewHolder holder, GroupInfo groupInfo, C history);

    public abstract void releaseHolder(RecyclerView.ViewHolder holder);

    /** Shows the groups in the map's order; expanded tells which group indexes start open. */
    public void setData(Map<G, ? extends List<? extends C>> data, SparseBooleanArray expanded) {
        // All three lists are cleared and refilled together so their indexes stay aligned.
        groups.clear();
        children.clear();
        headers.clear();
        for (Map.Entry<G, ? extends List<? extends C>> entry : data.entrySet()) {
            GroupHeader header = new GroupHeader();
            header.groupIndex = groups.size();
            // With a null array every group starts collapsed, and SparseBooleanArray.get also
            // yields false for an index it doesn't hold.
            header.expanded = expanded != null && expanded.get(header.groupIndex);
            headers.add(header);
            groups.add(entry.getKey());
            // The entries are copied into a new ArrayList, so removeItem edits the adapter's copy
            // and not the caller's list.
            children.add(new ArrayList<C>(entry.getValue()));
        }
        buildRows();
        notifyDataSetChanged();
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    @SuppressWarnings("unchecked")
    public void setItemClickListener(ItemClickListener<G, ?> listener) {
        itemClickListener = (ItemClickListener<G, ? super C>) listener;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    /** The group whose header is at this row, or null for another row. */
    public G getGroup(int position) {
        // For rows [header0, entry, header1], position 2 returns groups[1], while position 1 or 3
        // returns null.
        if (position < 0 || position >= rows.size() || !(rows.get(position) instanceof GroupHeader)) {
            return null;
        }
        return groups.get(((GroupHeader) rows.get(position)).groupIndex);
    }

    /** Removes an entry row; its group stays, even when empty. */
    public void removeItem(GroupInfo item) {
        // An out-of-range childIndex leaves the list unchanged, but the rows are still rebuilt and
        // the listener is still told.
        List<C> list = children.get(item.header.groupIndex);
        if (item.childIndex < list.size()) {
            list.remove(item.childIndex);
        }
        buildRows();
        notifyDataSetChanged();
        if (dataChangeListener != null) {
            // The listener receives the group index, not the removed entry's position.
            dataChangeListener.onItemRemoved(item.header.groupIndex);
        }
    }

    private void buildRows() {
        rows.clear();
        for (GroupHeader header : headers) {
            // Set before the add, so it equals the header's index in rows. For example, group 0
            // expanded with 2 entries and group 1 collapsed give rows [header0 at 0, entry 0,
            // entry 1, header1 at 3].
            header.position = rows.size();
            rows.add(header);
            if (header.expanded) {
                List<C> list = children.get(header.groupIndex);
                for (int i = 0; i < list.size(); i++) {
                    GroupInfo info = new GroupInfo();
                    info.header = header;
                    info.childIndex = i;
                    rows.add(info);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a GroupHeader is a GroupInfo.
        return rows.get(position) instanceof GroupHeader ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? createGroupViewHolder(parent) : createHistoryViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object row = rows.get(position);
        if (row instanceof GroupHeader) {
            final GroupHeader header = (GroupHeader) row;
            // A new ChildInfo is built on each bind, so childCount reflects removals made since
            // the last bind.
            ChildInfo info = new ChildInfo();
            info.groupIndex = header.groupIndex;
            info.childCount = children.get(header.groupIndex).size();
            info.expanded = header.expanded;
            final G group = groups.get(header.groupIndex);
            bindGroup(holder, info, group, selectionEnabled);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling only adds or drops the rows after this header. Its own position
                    // stays the same, so the header.position sent to the listener still points at
                    // this header after the rebuild.
                    header.expanded = !header.expanded;
                    buildRows();
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onGroupClick(header.position, header, group);
                    }
                }
            });
        } else {
            final GroupInfo info = (GroupInfo) row;
            final C child = children.get(info.header.groupIndex).get(info.childIndex);
            bindHistory(holder, info, child);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // position is the value captured when this row was bound.
                        itemClickListener.onChildClick(position, info, child);
                    }
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Lets the subclass free whatever it attached to the holder when the RecyclerView recycles
        // it.
        releaseHolder(holder);
    }
}
