/*
 * Shows an analysis result as groups of files, with a wider gap after the last row of each group.
 * loadResults reads the groups from either a GroupedAnalysisResult list or a FileGroupMap map and
 * tags every item with its group's index; other result types fall back to the flat base loading.
 * GroupDividerDecoration compares each row's group index with the next row's to choose the gap.
 * For the "duplicate" type, groups holding one file are dropped and deletion goes through a
 * warning dialog.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GroupedAnalysisResultFragment extends AnalysisResultFragment {

    private GroupDividerDecoration dividerDecoration;

    @Override
    protected void initDecoration() {
        dividerDecoration = new GroupDividerDecoration(getActivity());
        recyclerView.addItemDecoration(dividerDecoration);
    }

    @Override
    protected void loadResults() {
        analysisResult = AnalysisCtrl.getResult(analysisPath, analysisType, resultId);
        if (analysisResult == null) {
            resultItems = new ArrayList<FileItemBase>();
            return;
        }

        List<FileItemBase> items = new ArrayList<FileItemBase>();
        // Counts only non-empty groups, so for groups [a, b], [], [c] the items get indexes 0, 0
        // and 1.
        int index = 0;
        if (analysisResult instanceof GroupedAnalysisResult) {
            GroupedAnalysisResult result = (GroupedAnalysisResult) analysisResult;
            List<List<FileEntry2>> group = result.getGroupLists();
            if (group != null) {
                for (List<FileEntry2> fileEntries : group) {
                    if (fileEntries == null || fileEntries.size() == 0) {
                        continue;
                    }
                    addGroup(fileEntries, items, index);
                    index++;
                }
            }
            resultItems = items;
        } else if (analysisResult instanceof FileGroupMap) {
            FileGroupMap result = (FileGroupMap) analysisResult;
            Map<String, List<FileEntry2>> groupMap = result.getFileGroups();
            if (groupMap != null) {
                // Group order follows the key order of the returned map.
                for (String key : groupMap.keySet()) {
                    List<FileEntry2> fileEntries = groupMap.get(key);
                    if (fileEntries == null || fileEntries.size() == 0) {
                        continue;
                    }
                    addGroup(fileEntries, items, index);
                    index++;
                }
            }
            resultItems = items;
        } else {
            super.loadResults();
        }
    }

    private void addGroup(List<FileEntry2> group, List<FileItemBase> itemList, int index) {
        if (group == null || group.size() == 0) {
            return;
        }
        List<FileItemBase> subItems = new ArrayList<FileItemBase>();
        for (FileEntry2 file : group) {
            GroupedResultItem item = new GroupedResultItem();
            item.selected = false;
            item.file = file;
            item.groupIndex = index;
            subItems.add(item);
        }
        if (analysisType.equals("duplicate")) {
            // 重复文件分组只有一条记录时直接忽略
            if (subItems.size() > 1) {
                itemList.addAll(subItems);
            }
        } else {
            itemList.addAll(subItems);
        }
        onFilesLoaded(group);
    }

    @Override
    protected void confirmDelete(final Collection<FileItemBase> items, List<FileEntry2> files) {
        if ("duplicate" .equals(analysisType)) {
            boolean isAllDelete = false;
            // 如果所有选中的文件都被已被选中，对提示进行调整
            if (resultAdapter.getItemCount() == resultAdapter.getSelectedCount()) {
                isAllDelete = true;
            }
            ObservableActivityHost vh = (ObservableActivityHost) getActivity();
            // Final copy so the anonymous callback can log whether everything was deleted.
            final boolean deleteAll = isAllDelete;
            ActionLogUtil.showDeleteWarningDialog(vh,
                    files,
                    isAllDelete ? getString(R.string.delete_all_duplicate_file_warning) : null,
                    null,
                    new ActionLogUtil.ActionCallback() {
                        @Override
                        public void onConfirm(List<FileEntry2> files) {
                            FileOperator.getInstance().delete(files, operationCallback);
                            removeItems(items);
                            StatisticsManager.getInstance().logEventValue("as_dup_del_all", String.valueOf(deleteAll));
                        }
                    });
        } else {
            super.confirmDelete(items, files);
        }
    }

    @Override
    public void removeItems(Collection<FileItemBase> items) {
        // Unlike the base version, the selection state is cleared before removing, and
        // neighbouring rows are refreshed.
        clearSelectionState();
        for (FileItemBase item : items) {
            int position = resultAdapter.removeItem(item);
            if (position != -1) {
                // The rows just before and after the removed one are marked changed, so their
                // decorations are recomputed against their new neighbours and group gaps stay in
                // the right place.
                int previous = position - 1;
                int next = position + 1;
                if (previous >= 0) {
                    resultAdapter.notifyItemChanged(previous);
                }
                resultAdapter.notifyItemRemoved(position);
                if (next < resultAdapter.getItemCount()) {
                    resultAdapter.notifyItemChanged(next);
                }
            }
        }
        resultAdapter.clearSelection();
        updateEmptyView();
        setHasResults(resultAdapter.getItemCount() != 0);
        onItemsRemoved();
    }

    @Override
    public boolean canSelect() {
        return true;
    }

    class GroupDividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Always false here, so no divider is drawn above the first row and its top offset stays
         * 0.
         */
        private boolean showFirstDivider = false;
        private Drawable dividerDrawable;
        private Drawable activeDivider;
        private int dividerPx;
        private int groupSpacingPx;

        /**
         * Divider thickness in dp, converted to pixels in the constructor.
         */
        private int dividerDp = 1;

        public GroupDividerDecoration(Context context) {
            dividerDrawable = new ColorDrawable(
                    context.getResources().getColor(R.color.es_base_divider_color));
            activeDivider = dividerDrawable;
            dividerPx = DisplayUtils.dpToPx(context, dividerDp);
            groupSpacingPx = getResources().getDimensionPixelOffset(R.dimen.dp_8);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // For each visible row, draws a band under it whose height matches the bottom offset
            // from getItemOffsets, so the band fills exactly that gap.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            int spacing = dividerPx;

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int position = parent.getChildAdapterPosition(child);
                if (isGroupBoundary(position)) {
                    spacing = groupSpacingPx;
                } else {
                    spacing = dividerPx;
                }

                if (showFirstDivider && i == 0) {
                    activeDivider.setBounds(left, child.getTop() - spacing, right,
                            child.getTop());
                    activeDivider.draw(c);
                }

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + spacing;
                activeDivider.setBounds(left, top, right, bottom);
                activeDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The bottom offset is dividerPx inside a group and groupSpacingPx after a group's
            // last row.
            int spacing = dividerPx;
            if (isGroupBoundary(position)) {
                spacing = groupSpacingPx;
            } else {
                spacing = dividerPx;
            }

            if (showFirstDivider && (position == 0)) {
                outRect.set(0, spacing, 0, spacing);
            } else {
                outRect.set(0, 0, 0, spacing);
            }
        }

        private boolean isGroupBoundary(int position) {
            // A negative adapter position, as for a view not yet bound, never counts as a
            // boundary; with groupIndex values 0, 0, 1 only position 1 is a boundary, and a null
            // current or next item gives false.
            if (position < 0) {
                return false;
            }
            GroupedResultItem cur = getResultItem(position);
            GroupedResultItem next = getResultItem(position + 1);
            if (cur == null || next == null) {
                return false;
            }
            return cur.groupIndex != next.groupIndex;
        }

        private GroupedResultItem getResultItem(int position) {
            // The cast relies on the rows having been built by addGroup as GroupedResultItem.
            return (GroupedResultItem) resultAdapter.getItem(position);
        }
    }

    class GroupedResultItem extends FileItemBase {

        /**
         * Index of the group this file belongs to, shared by all items of that group and set in
         * addGroup.
         */
        public int groupIndex;

        GroupedResultItem() {
            super();
        }
    }
}
