/*
 * Keeps the process-wide task list and writes every task's JSON snapshot as one array. The single
 * instance loads the saved entries on first use and rebuilds each task by task_type. Adding a task
 * registers statusListener, so a task that reaches done or cancelled gets its end_time and the
 * whole file is rewritten. Removal drops the task and its snapshot, then rewrites the file.
 */
package app.ui;

import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.util.SizeFormatter;

/**
 * 管理任务列表，并将任务保存到 tasks.rpt；
 * 添加、删除任务时通知 listener；
 */
public class TaskManager {

    private static final String tasksFilePath;

    private static TaskManager instance = null;

    static {
        tasksFilePath = SizeFormatter.rootPath + "/task/tasks.rpt";
    }

    /**
     * These are the tasks' own JSON objects, so putExtra changes appear at the next write.
     */
    private ArrayList<JSONObject> taskJsonList;

    private ArrayList<Task> tasks;

    /**
     * Consulted only when removing a task that is not in tasks.
     */
    private SparseArray<List<Task>> tasksByType;


    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    private TaskChangeListener listener;

    private TaskManager() {
        taskJsonList = new ArrayList<JSONObject>();
        tasks = new ArrayList<Task>();
        tasksByType = new SparseArray<List<Task>>();
        listener = null;
        loadTasks();
    }

    /**
     * Stamps end_time for every task type except PcsDownloadTask, then saves.
     */
    public final TaskStatusListener statusListener = new TaskStatusListener() {

        @Override
        public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
            if (newStatus == 4 || newStatus == 5) {
                if (!(task instanceof PcsDownloadTask)) {
                    task.putExtra("end_time", System.currentTimeMillis());
                }
                persistTask(task);
            }
        }
    };

    // add persist + notify
    public synchronized void addTask(Task task) {
        addTaskNotifying(task, true);
    }

    /**
     * A task already listed only gets statusListener back. This matters because execute clears
     * status listeners after each run, and adding the task again before a restart keeps its end
     * state saved.
     */
    public synchronized void addTaskNotifying(Task task, boolean notify) {
        if (!tasks.contains(task)) {
            registerTask(task);
            if (listener != null && notify) {
                listener.onTaskAdded(task);
            }
            persistTask(task);
        } else {
            task.addStatusListener(statusListener);
        }
    }

    private void registerTask(Task task) {
        task.addStatusListener(statusListener);
        tasks.add(task);
    }

    /**
     * Each call rewrites the full file, not just this task's entry.
     */
    public void persistTask(Task task) {
        synchronized (taskJsonList) {
            if (!taskJsonList.contains(task.getJson())) {
                taskJsonList.add(task.getJson());
            }
            writeTasksFile();
        }
    }

    /**
     * Overwrites the file with all snapshots while holding taskJsonList. I/O errors are dropped
     * silently.
     */
    private void writeTasksFile() {
        OutputStreamWriter writer = null;

        try {
            synchronized (taskJsonList) {
                JSONArray jsonArray = toJsonArray(taskJsonList);

                File f = new File(tasksFilePath);
                if (!f.exists()) {
                    f = SizeFormatter.createFile(tasksFilePath);
                }

                writer = new OutputStreamWriter(
                        new FileOutputStream(f));
                writer.write(jsonArray.toString());
            }
        } catch (IOException e) {
        } finally {
            SizeFormatter.closeQuietly(writer);
        }
    }

    private static JSONArray toJsonArray(List<JSONObject> list) {
        JSONArray sjson = new JSONArray();
        try {
            for (JSONObject json : list) {
                sjson.put(json);
            }
        } catch (Exception e) {}
        return sjson;
    }

    /**
     * An empty file loads nothing. A parse or creation error stops the loop and keeps the tasks
     * read so far. Loaded tasks are not announced because the change listener is still null.
     */
    private void loadTasks() {
        try {
            StringBuilder sb = SizeFormatter.readFile(tasksFilePath);
            JSONArray tasksJson = null;
            String json = sb.toString();
            if (StringUtils.isEmpty(json)) {
                return;
            }

            tasksJson = new JSONArray(sb.toString());

            for (int i = 0; i < tasksJson.length(); i++) {
                JSONObject taskJson = tasksJson.optJSONObject(i);
                if (taskJson != null) {
                    synchronized (taskJsonList) {
                        taskJsonList.add(taskJson);
                    }
                    Task task = createTask(taskJson);
                    registerTask(task);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Types 6 and 23 get their subclasses; any other type becomes a plain Task holding the
     * snapshot.
     */
    private Task createTask(JSONObject json) {
        int taskType = json.optInt("task_type");
        if (6 == taskType){
            return new DownloadTask(FileSystem.getInstance(), json);
        } else if (23 == taskType) {
            return new PcsDownloadTask(FileSystem.getInstance(), json);
        } else {
            return new Task(json);
        }
    }

    public void removeTask(Task task) {
        removeTaskAndSave(task, true);
    }

    /**
     * Passes isCleared false, so an unfinished task is not cancelled on this path.
     */
    public synchronized void removeTaskAndSave(Task task, boolean notify) {
        removeTaskInternal(task, false);
        if (listener != null && notify) {
            listener.onTaskRemoved(task);
        }
        writeTasksFile();
    }

    /**
     * With isCleared true, a listed task that is still unfinished is cancelled first. Only the
     * first snapshot with a matching task_id is removed. The break leaves the loop before its
     * iterator sees the change, which would otherwise throw ConcurrentModificationException.
     */
    private void removeTaskInternal(Task task, boolean isCleared) {
        task.removeStatusListener(statusListener);
        if (tasks.contains(task)) {
            if (isCleared) {
                if (task.getStatus() != 4
                        && task.getStatus() != 5) {
                    task.cancel();
                }
            }
            tasks.remove(task);
        } else {
            List<Task> ofType = tasksByType.get(task.getTaskType());
            if (ofType != null) {
                ofType.remove(task);
            }
        }

        synchronized (taskJsonList) {
            for (JSONObject json : taskJsonList) {
                if (task.getTaskId() == json.optLong("task_id")) {
                    taskJsonList.remove(json);
                    break;
                }
            }
        }

    }

    /**
     * Sorts the live list in place, newest start first, and returns it without a copy.
     */
    public List<Task> getTasks() {
        Collections.sort(tasks, startTimeComparator);
        return tasks;
    }

    private Comparator<Task> startTimeComparator = new Comparator<Task>() {
        @Override
        public int compare(Task task1, Task task2) {
            // Example: start times 100 and 200 give timeDiff 100, so the task started at 200 sorts
            // first. Returning only the sign avoids narrowing the long difference to an int.
            long timeDiff = task2.getStartTime() - task1.getStartTime();
            return timeDiff < 0 ? -1 : (timeDiff > 0 ? 1 : 0);
        }
    };

    public void setListener(TaskChangeListener listener) {
        this.listener = listener;
    }

    public interface TaskChangeListener {
        void onTaskAdded(Task task);

        void onTaskRemoved(Task task);
    }
}
