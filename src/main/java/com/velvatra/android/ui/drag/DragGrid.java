/*
 * Lets a grid cell act as a drop target during a drag. getEntry finds the entry carried by the
 * enclosing RecyclerView's holder. canDrop accepts a dragged list only over a local directory that
 * is not itself among the dragged files, and onDrop hands the files to ActionLogUtil.copyFiles
 * with that directory as the destination. onDragEnter and onDragExit turn the pressed state on and
 * off, so the cell shows whether a drop would be taken. The controller field is only stored and
 * returned here.
 */
package com.velvatra.android.ui.drag;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.fs.FileEntry2;

import java.util.List;

import app.ui.Task;
import app.ui.TaskStatusListener;

/**
 * A grid item's view that takes part in dragging: it knows the controller that tracks the grids,
 * and a local folder's item takes the dragged files, which are moved into the folder.
 */
public class DragGrid extends LinearLayout implements DragTarget {
    private DragController dragController;

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public DragController getDragController() {
        return dragController;
    }

    /** The entry this view shows in its grid, or null. */
    private Object getEntry() {
        // A cell that is not attached to a RecyclerView has no holder to ask, so it reports no
        // entry.
        if (!(getParent() instanceof RecyclerView)) {
            return null;
        }
        RecyclerView.ViewHolder holder = ((RecyclerView) getParent()).getChildViewHolder(this);
        return holder instanceof FeaturedGridViewWrapper.GridViewHolder
                ? ((FeaturedGridViewWrapper.GridViewHolder) holder).tag : null;
    }

    @Override
    public boolean canDrop(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options,
            Object dragItem) {
        Object entry = getEntry();
        // Every condition must hold: the cell shows a FileEntry2 directory, the dragged item is a
        // List, and the directory's path is local. A file cell or a remote folder refuses the
        // drop.
        if (!(entry instanceof FileEntry2) || !((FileEntry2) entry).isDirectory() || !(dragItem instanceof List)
                || !PathUtils.isLocalPath(((FileEntry2) entry).getPath())) {
            return false;
        }
        // a folder is not dropped on itself
        for (Object file : (List<?>) dragItem) {
            if (((FileEntry2) file).getPath().equals(((FileEntry2) entry).getPath())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDrop(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options,
            Object dragItem) {
        // The destination is looked up again at drop time through getEntry rather than kept from
        // canDrop. The listener refreshes the explorer on every status change the task reports,
        // not only when it finishes.
        ActionLogUtil.copyFiles((Activity) getContext(), (List<FileEntry2>) dragItem, (FileEntry2) getEntry(), false,
                false, new TaskStatusListener() {
                    @Override
                    public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                        // the moved files leave the folder shown
                        FileExplorerActivity.refresh(true);
                    }
                }, true);
    }

    @Override
    public void onDragEnter(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options,
            Object dragItem) {
        // Pressed mirrors canDrop, so entering a cell that would refuse the drop leaves it
        // unhighlighted.
        setPressed(canDrop(session, x, y, xOffset, yOffset, options, dragItem));
    }

    @Override
    public void onDragOver(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options,
            Object dragItem) {
    }

    @Override
    public void onDragExit(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options,
            Object dragItem) {
        setPressed(false);
    }
}
