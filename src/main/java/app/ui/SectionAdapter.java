/*
 * Shows groups with expandable children in one RecyclerView by flattening them into rows: each
 * group's GroupHeader, followed by one ChildItem per child when that header is expanded.
 * setSections stores the groups, the children and fresh collapsed headers, then buildRows rebuilds
 * the flat list. getItemViewType and onBindViewHolder read each row to pick and bind the group or
 * child hook. Tapping a header flips its expanded flag and rebuilds all rows.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups, each a header row that expands to its children on a tap. Subclasses make and
 * bind the two kinds of rows.
 */
public abstract class SectionAdapter<G, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    protected final Context context;
    private final List<G> groups = new ArrayList<>();
    private final List<List<C>> children = new ArrayList<>();
    /**
     * The flat list that RecyclerView positions index into; buildRows rebuilds it from headers and
     * children.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * One header per group, in group order. Their expanded flags survive buildRows but not
     * setSections.
     */
    private final List<GroupHeader> headers = new ArrayList<>();

    /** The header row of group groupPosition. */
    public static class GroupHeader {
        public final int groupPosition;
        public boolean expanded;

        GroupHeader(int groupPosition) {
            this.groupPosition = groupPosition;
        }
    }

    /** The row of child childPosition in group groupPosition. */
    public static class ChildItem {
        public final int groupPosition;
        public final int childPosition;

        ChildItem(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
    }

    public SectionAdapter(Context context) {
        this.context = context;
    }

    /** Shows these groups, all collapsed; children.get(i) are the children of groups.get(i). */
    public void setSections(List<G> groups, List<List<C>> children) {
        this.groups.clear();
        this.groups.addAll(groups);
        this.children.clear();
        this.children.addAll(children);
        headers.clear();
        // children must hold a list for each group index, since buildRows reads
        // children.get(groupPosition) for every expanded header.
        for (int i = 0; i < groups.size(); i++) {
            headers.add(new GroupHeader(i));
        }
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (GroupHeader header : headers) {
            rows.add(header);
            if (header.expanded) {
                // Example: group A with 2 children (expanded) and group B (collapsed) give the
                // rows header A, child A0, child A1, header B, so getItemCount is 4.
                for (int i = 0; i < children.get(header.groupPosition).size(); i++) {
                    rows.add(new ChildItem(header.groupPosition, i));
                }
            }
        }
        // Every rebuild refreshes the whole list through notifyDataSetChanged.
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, GroupHeader header, G item, boolean expanded);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, ChildItem child, C item);

    public void onRecycleGroupViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof GroupHeader ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof GroupHeader) {
            final GroupHeader header = (GroupHeader) row;
            onBindGroupViewHolder(holder, header, groups.get(header.groupPosition), header.expanded);
            // The listener is set on each bind, replacing any earlier one on a reused view, so a
            // tap toggles the header currently bound there.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    header.expanded = !header.expanded;
                    buildRows();
                }
            });
        } else {
            ChildItem child = (ChildItem) row;
            onBindChildViewHolder(holder, child, children.get(child.groupPosition).get(child.childPosition));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only group rows reach onRecycleGroupViewHolder; child rows have no recycle hook.
        if (holder.getItemViewType() == TYPE_GROUP) {
            onRecycleGroupViewHolder(holder);
        }
    }
}
