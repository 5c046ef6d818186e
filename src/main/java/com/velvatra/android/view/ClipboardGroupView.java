/*
 * Shows one clipboard entry: a group of files that were copied or cut together, drawn as item
 * views in rows of four, with paste and delete buttons. The group keeps its own list of files, its
 * cut flag and the ClipboardView that owns it. Pasting hands the files to the owner's
 * addItemWithFlag. A cut group, or a single-item group left empty, then asks the owner to drop it
 * through onItemDeleted. Equality and hashing depend only on the set of files, which lets the
 * owner replace a group holding the same files.
 */
package com.velvatra.android.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.FileEntry2;

import app.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ClipboardGroupView extends BaseView {

    private LinearLayout gridContainer;
    private LinearLayout rowLayout;
    private ClipboardItemAdapter itemAdapter;
    private TextView pasteButton;
    private TextView deleteButton;

    private ClipboardView controller;
    /**
     * Filled from the constructor argument, so later changes to the caller's list do not reach it.
     * ClipboardView.removeFiles edits it in place through getFiles.
     */
    private List<FileEntry2> files = new LinkedList<FileEntry2>();
    /**
     * If true, tapping any item pastes the whole group instead of the tapped file.
     */
    private boolean multiColumn;

    private boolean isCut;


    public ClipboardGroupView(ClipboardView controller, List<FileEntry2> files, boolean move) {
        super(controller.getActivity());

        // Eight or more files make a multi-column group; seven files stay single-file.
        if (files.size() >= 8) {
            multiColumn = true;
        } else {
            multiColumn = false;
        }

        this.files.addAll(files);
        this.controller = controller;
        this.isCut = move;
        // Views are built only after controller and isCut are set, because the listeners they
        // register read both.
        initViews();
    }

    private void initViews() {
        gridContainer = (LinearLayout) findView(R.id.gridview_item_clipboard);

        setupGrid();

        // At the end, set listeners to the buttons
        bindButtons();
    }

    private void bindButtons() {
        pasteButton = (TextView) findView(R.id.clipboard_button_paste);
        deleteButton = (TextView) findView(R.id.clipboard_button_delete);

        pasteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The context has to be a FileExplorerActivity; when it refuses to paste, the
                    // user sees a message and nothing changes.
                    FileExplorerActivity container = (FileExplorerActivity) context;
                    if (!container.canPaste()) {
                        container.showMessage(R.string.paste_not_allow_msg);
                        return;
                    }
                    paste();
                    // The activity is told the paste is done after the group has been handed on
                    // and, if it was cut, removed.
                    container.onPasteDone();

                } catch (IndexOutOfBoundsException e) {
                    // Ignore this
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Emptying the list before removal means the group no longer equals any other
                    // group while the owner removes it.
                    files.clear();
                    controller.onItemDeleted(ClipboardGroupView.this);
                } catch (IndexOutOfBoundsException e) {
                    // Ignore this
                }
            }
        });
    }

    private void setupGrid() {
        // The adapter and its listener are created only once; later calls just reapply multiColumn
        // and redraw.
        if (itemAdapter == null) {
            itemAdapter = new ClipboardItemAdapter(context, files);
            itemAdapter.setItemActionListener(new ClipboardItemAdapter.ItemActionListener() {

                @Override
                public void onItemsChanged() {
                    refreshGrid();
                }

                @Override
                public void onItemClick(int position) {
                    FileExplorerActivity container = (FileExplorerActivity) context;
                    if (!container.canPaste()) {
                        container.showMessage(R.string.paste_not_allow_msg);
                        return;
                    }

                    // Multi-column tap pastes the whole group; a cut group is removed from the
                    // clipboard first.
                    if (multiColumn) {
                        if (isCut) {
                            controller.onItemDeleted(ClipboardGroupView.this);
                        }
                        // All files are pasted, and for a cut group the group has already left the
                        // clipboard.
                        pasteFiles(files);
                    } else {
                        try {
                            // A position outside the list throws, and the catch below drops the
                            // tap.
                            FileEntry2 file = files.get(position);
                            // A cut file leaves the group and the activity's selection before
                            // it is pasted, and the group itself is deleted once it is empty. Copied
                            // files stay listed.
                            if (isCut) {
                                files.remove(file);
                                // The cut file also leaves the activity's selection, so it is not
                                // acted on a second time.
                                container.selectedFiles.remove(file);

                                // For a cut group of [a, b], tapping a leaves [b] and redraws, and
                                // tapping b after that deletes the group.
                                if (files.size() == 0) {
                                    controller.onItemDeleted(ClipboardGroupView.this);
                                } else {
                                    itemAdapter.notifyDataSetChanged();
                                }
                            }
                            // The paste goes through the same path as a whole group, with a
                            // one-element list.
                            List<FileEntry2> target = new ArrayList<FileEntry2>(1);
                            target.add(file);
                            pasteFiles(target);
                        } catch (IndexOutOfBoundsException e) {
                            // Ignore this
                        }
                    }
                }
            });

        }

        itemAdapter.setMultiColumn(multiColumn);
        itemAdapter.notifyDataSetChanged();

    }

    public void setController(ClipboardView controller) {
        this.controller = controller;
    }

    public boolean isCutMode() {
        return this.isCut;
    }

    /**
     * Pastes the whole group. A cut group then leaves the clipboard; a copied group stays.
     */
    public void paste() {
        // Only the file list and cut flag are handed to the owner, which does the actual paste.
        pasteFiles(files);

        if (isCut) {
            controller.onItemDeleted(this);
        }
    }

    public List<FileEntry2> getFiles() {
        return files;
    }
    
    private void pasteFiles(List<FileEntry2> files){
    	// This schedules the paste through the owner; no files move in this method.
    	controller.addItemWithFlag(files, isCut);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clipboard_group_view;

    }

    protected void refreshGrid() {
        // Every row is rebuilt from scratch. For 6 items, i = 0 opens a row holding items 0–3 and
        // i = 4 opens a second row holding items 4–5.
        gridContainer.removeAllViews();
        LinearLayout.LayoutParams dummyLayOut;

        // 15 is turned into pixels and used as the top padding of each row.
        int spacing = DisplayUtils.toPx(getContext(), 15.0F);
        // Zero width with weight 1 gives every item in a row an equal share of its width.
        dummyLayOut = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        dummyLayOut.weight = 1;

        // Lay the items out in rows of four
        for (int i = 0; i < itemAdapter.getCount(); i++) {
            if (i % 4 == 0) {
                rowLayout = new LinearLayout(context);
                rowLayout.setPadding(0, spacing, 0, 0);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                gridContainer.addView(rowLayout);
            }

            // Each item view comes fresh from the adapter, with no view to reuse and no parent.
            rowLayout.addView(itemAdapter.getView(i, null, null), dummyLayOut);

        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClipboardGroupView)) {
            return false;
        }

        ClipboardGroupView itemB = (ClipboardGroupView) obj;

        // Order is ignored: groups [a, b] and [b, a] are equal. The cut flag is not compared.
        return itemB.files.size() == files.size() && itemB.files.containsAll(files);
    }

    @Override
    public int hashCode() {
        // Adding up the element hashes gives a value that does not depend on order, which matches
        // equals.
        int hash = 0;
        for (Object o : files) {
            hash += o == null ? 0 : o.hashCode();
        }

        return hash;
    }

}
