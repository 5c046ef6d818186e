/*
 * A single-column list tab that shows every task held by TaskManager, one row per task, and lets
 * the user start, pause, resume or open a task from its status area. refresh wraps each Task in a
 * TaskItem, passes the list to setData, and the adapter binds each row's TaskItemView to its task
 * and rewires its listeners. On resume, PcsDownloadTask entries are started or resumed. On pause
 * and on stop, running ones are paused, and onStop also fires the exit_download rating hook. Every
 * row view created is kept in taskViews so findTaskView can locate the row currently showing a
 * given task.
 */
package app.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.utils.InstallHelper;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TaskListView extends ActivityTabs {
    /**
     * Reused across reloads: cleared and refilled by reloadTaskItems, then handed to setData.
     */
    private List<FileEntry2> fileItems = new LinkedList<FileEntry2>();
    private TaskManager taskManager = TaskManager.getInstance();
    /**
     * Grows by one for each row view the adapter creates; findTaskView searches it.
     */
    List<TaskItemView> taskViews = new LinkedList<>();
    
    /**
     * Each instance refreshes only the item given in its latest setFileItem call.
     */
    class TaskPostListener implements OnTaskPostListener {

        /**
         * Holds at most one item, the one given in the latest setFileItem call; a null item leaves
         * it empty.
         */
        ArrayList<FileEntry2> files = new ArrayList<>();

        public void setFileItem(FileEntry2 item) {
            files.clear();
            if (item != null) {
                files.add(item);
            }
        }

        @Override
        public void onPostTask(Task task, boolean success) {
            // Only tasks whose JSON has need_reload true cause a refresh. The refresh is posted to
            // the handler, and the list is read when the Runnable runs, not when the task ends.
            if (task.getJson().optBoolean("need_reload")) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        FileListRefresher.refresh(files);
                    }
                });
            }
        }
    }

    /** A row tap: toggles the row in selection mode, else goes to the click listener. */
    class ItemClickListener implements View.OnClickListener {
        private final TaskItemView tag;
        private final int position;

        ItemClickListener(RecyclerView.Adapter adapter, TaskItemView tag, int position) {
            this.tag = tag;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Position is the one captured at bind time. In select mode the tap toggles it and
            // then syncs the row's selected look with the new state.
            if (isSelectMode()) {
                toggleSelection(position);
                tag.setSelected(isSelected(position));
            } else if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(recyclerView, v, position);
            }
        }
    }

    /** A long press on a row goes to the long-click listener. */
    class ItemLongClickListener implements View.OnLongClickListener {
        private final int position;

        ItemLongClickListener(RecyclerView.Adapter adapter, int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false when no long-click listener is set, so the long press is not consumed.
            return onItemLongClickListener != null
                    && onItemLongClickListener.onItemLongClick(recyclerView, v, position, false, true);
        }
    }

    public TaskListView(Activity activity, BrowserConfig config, FileViewCallback callback) {
        super(activity, config, callback);
    }

    @Override
    protected void init() {
        // The base view finds the list and makes its layout manager first.
        super.init();
        // One span gives one row per line; setGridType is a no-op, so this is never changed
        // afterwards.
        gridLayoutManager.setSpanCount(1);
        adapter = new GridAdapter<FileEntry2>() {

            @Override
            public FeaturedGridViewWrapper.GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The view is built from item 0's task whatever the viewType, since bindViewHolder
                // rebinds every row to its own task before it is shown.
                Task task = (Task) getItem(0).getExtra("task");
                TaskItemView view = new TaskItemView(
                        context,
                        task);
                // The tag lets bindViewHolder get the TaskItemView back from a recycled holder.
                view.getView().setTag(view);
                taskViews.add(view);
                return new FeaturedGridViewWrapper.GridViewHolder(view.getView());
            }

            @Override
            public void bindViewHolder(final FeaturedGridViewWrapper.GridViewHolder holder, final int position) {
                Task task = (Task) (getItem(position)).getExtra("task");
                final TaskItemView tag = (TaskItemView) holder.itemView.getTag();
                // Clears the state left by the row's earlier task before binding the new one.
                tag.recycle();
                tag.bindTask(task);

                tag.setSelectionMode(selectMode);
                tag.setSelected(isSelected(position));

                holder.itemView.setFocusable(true);
                holder.itemView.setOnClickListener(new ItemClickListener(this, tag, position));

                // Without a long-click listener, the long-press listener is set to null, so a
                // recycled row does not keep the one from an earlier bind.
                if (onItemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
                    tag.moreIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same callback as a long press, but with true as the first flag
                            // instead of false.
                            onItemLongClickListener.onItemLongClick(recyclerView,
                                    holder.itemView, position, true, true);
                        }
                    });
                } else {
                    holder.itemView.setOnLongClickListener(null);
                }

                tag.statusLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isSelectMode()) {
                            return;
                        }

                        Task task = tag.getTask();
                        // The status is read once, before any action. For example, a DownloadTask
                        // at status 1 is started, and the later status-4 check still sees 1.
                        int state = task.getStatus();
                        if (task instanceof DownloadTask) {
                            if (state == 1) {
                                task.start();
                            } else if (state == 3) {
                                task.resumeRunning();
                            } else if (state == 5) {
                                // Each tap on a status-5 download adds a new listener tied to this
                                // row's item, and the row is rebound before the task restarts.
                                TaskPostListener postListener = new TaskPostListener();
                                postListener.setFileItem(getItem(position));
                                task.addPostTaskListener(postListener);
                                tag.bindTask(tag.getTask());
                                task.start();
                            } else if (state == 2) {
                                task.pause();
                            }
                        }

                        // Status 4 applies to any task type and opens its target path.
                        if (state == 4) {
                            try {
                                String targetPath = task.getJson().optString("target");
                                // A local target that no longer exists shows a toast with the
                                // task's title. A non-local path, or one that exists, is opened
                                // with the path passed as both arguments.
                                if (PathUtils.isLocalPath(targetPath) && !FileSystem.getInstance().exists(targetPath)) {
                                    ToastUtils.show(context,
                                            context.getString(R.string.object_not_found_msg,
                                                    task.getJson().optString("title")),
                                            Toast.LENGTH_SHORT);
                                } else {
                                    InstallHelper.openFile(getActivity(), targetPath, targetPath);
                                }
                            } catch (FileSystemException e) {
                                // A FileSystemException from the exists check or the open is
                                // logged and dropped, and the tap then does nothing more.
                                Logger.d("TaskGridViewWarpper", "Ignore error when open file in download manager");
                            }
                        }
                    }
                });
            }

        };
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Only a full onChanged updates the empty view. Until refresh sets contentLoaded,
                // an empty adapter keeps the empty view hidden.
                if (adapter.getItemCount() == 0 && contentLoaded) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
    }

    public TaskItemView findTaskView(Task task) {
        for (TaskItemView tv : taskViews) {
            // Matches by identity, not equals, and returns null when no kept view is bound to the
            // task right now.
            if (tv.getTask() == task) {
                return tv;
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseActiveTasks();
    }

    @Override
    public void onResume() {
        startOrResumeTasks();
        super.onResume();
    }

    @Override
    public void onStop() {
        pauseActiveTasks();
        super.onStop();
        // Runs after the tasks are paused and the base view has stopped.
        FeedbackPrompts.promptExitDownload(context);
    }

    @Override
    public String getCurrentPath() {
        return currentPath;
    }

    public FileEntry2 getRootFile() {
        // Always null here, so getCurrentFile also returns null.
        return null;
    }

    public void openPath(String absolutePath, TypedMap extras) {
        currentPath = absolutePath;
        currentFile = new CustomNameFile(absolutePath);
        // The extras are not read, and refresh ignores the force flag.
        refresh(true);
    }

    @Override
    public FileEntry2 getCurrentFile() {
        return getRootFile();
    }

    @Override
    public void setGridType(int gridType) {

    }


    @Override
    public void refresh(boolean force) {
        // Set before the reload so that an empty result counts as loaded content and can show the
        // empty view.
        contentLoaded = true;
        if (reloadTaskItems() == 0) {
            // The empty-text resource is set only when the reload produced no rows.
            setEmptyTextRes(R.string.no_download_task_found_message);
        }
    }

    // Resumes or restarts the PCS download tasks according to their status
    private void startOrResumeTasks() {
        for (Task task : taskManager.getTasks()) {
            if (!(task instanceof PcsDownloadTask)) {
                continue;
            }
            // Example: a PcsDownloadTask at status 3 is resumed, one at 1 or 5 is started, and one
            // at 2 or 4 is left alone.
            if (task.getStatus() == 3) {
                task.resumeRunning();
            } else if (task.getStatus() == 1
                    || task.getStatus() == 5) {
                task.start();
            }
        }
    }

    private void pauseActiveTasks() {
        for (Task task : taskManager.getTasks()) {
            // Only PcsDownloadTask entries at status 2 are paused; other task types keep running.
            if (task.getStatus() == 2 && task instanceof PcsDownloadTask) {
                task.pause();
            }
        }
    }

    private int reloadTaskItems() {
        List<Task> list = taskManager.getTasks();
        fileItems.clear();
        for (Task task : list) {
            fileItems.add(new TaskItem(task));
        }
        setData(fileItems);
        // The count returned is the number of tasks, one row each; refresh uses zero to choose the
        // empty text.
        return fileItems.size();
    }

}
