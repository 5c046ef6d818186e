/*
 * Base unit of background work. execute runs doWork between status changes, wake-lock handling,
 * result fallbacks and listener cleanup. Static per-thread stacks record which task each thread is
 * running and fire idle listeners once none remain. Status is what listeners see, while state
 * holds pause or cancel requests that the worker honours only in waitIfPaused or during a decision
 * wait. A paused worker parks on a ConditionVariable gate, which resumeRunning, a cancel or a
 * decision reply opens. Each task keeps a JSON snapshot for persistence and is indexed by id in a
 * shared map.
 */
package app.ui;

import android.os.ConditionVariable;

import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.android.util.WakeLocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

// 所有任务的基类
public class Task {

    /**
     * Maps a thread id to the tasks executing on that thread, with nested execute calls stacking
     * up. An entry is removed as soon as its stack empties, which is what noTasksRunning relies
     * on.
     */
    private static HashMap<Long, Stack<Task>> threadTaskStacks = new HashMap<Long, Stack<Task>>();

    private static ArrayList<IdleListener> idleListeners = new ArrayList<IdleListener>();

    /**
     * Filled by the constructors and by execute, and an entry is removed when execute ends. Read
     * by getTaskById.
     */
    private static Map<Long, Task> tasksById = Collections.synchronizedMap(new HashMap<Long, Task>());

    private Task parentTask;

    public static boolean noTasksRunning() {
        return threadTaskStacks.size() == 0;
    }

    public static void addIdleListener(IdleListener idleListener) {
        synchronized (idleListeners) {
            if (!idleListeners.contains(idleListener)) {
                idleListeners.add(idleListener);
            }
        }
    }

    /**
     * Returns the calling thread's top task. Returns null when the thread runs none or when that
     * task was flagged through setCancelled.
     */
    public static Task currentTask() {
        synchronized (threadTaskStacks) {
            long tid = Thread.currentThread().getId();
            Stack<Task> taskStack = threadTaskStacks.get(tid);
            if (taskStack == null || taskStack.size() <= 0) {
                return null;
            }

            Task task = taskStack.peek();
            if (task.isCancelled()) {
                return null;
            }
            return task;
        }
    }

    /**
     * Only the top task of each thread is checked, so a match lower in a stack, such as a parent
     * under a running child, is not counted.
     */
    public static boolean hasRunningTask(Class clazz) {
        synchronized (threadTaskStacks) {
            for (Stack<Task> taskStack : threadTaskStacks.values()) {
                if (!taskStack.isEmpty()) {
                    Task task = taskStack.peek();
                    if (clazz.isInstance(task)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static void pushTask(Task task) {
        synchronized (threadTaskStacks) {
            long tid = Thread.currentThread().getId();
            Stack<Task> taskStack = threadTaskStacks.get(tid);
            if (taskStack == null) {
                taskStack = new Stack<Task>();
                threadTaskStacks.put(tid, taskStack);
            }
            taskStack.push(task);
        }
    }

    /**
     * Returns null when the calling thread has no entry. The thread's entry is dropped once its
     * stack is empty.
     */
    private static Task popTask() {
        synchronized (threadTaskStacks) {
            long tid = Thread.currentThread().getId();
            if (!threadTaskStacks.containsKey(tid)) {
                return null;
            }

            Stack<Task> taskStack = threadTaskStacks.get(tid);
            Task task = taskStack.size() == 0 ? null : taskStack.pop();
            if (taskStack.size() == 0) {
                threadTaskStacks.remove(tid);
            }

            // 所有线程都没有任务时通知空闲监听者
            if (threadTaskStacks.size() == 0) {
                // The listener list is copied under its own lock so onIdle runs without holding
                // that lock. The callbacks do run while threadTaskStacks is locked, so a blocking
                // onIdle holds up every push and pop.
                List<IdleListener> idles;
                synchronized (idleListeners) {
                    idles = new ArrayList<IdleListener>(idleListeners);
                }
                if (idles.size() > 0) {
                    for (IdleListener idleListener : idles) {
                        idleListener.onIdle();
                    }
                }
            }
            return task;
        }
    }

    /**
     * Progress record handed to listeners. resetState zeroes its current value before each run.
     */
    public ProgressListener.BackupEventListener progress = new ProgressListener.BackupEventListener();

    public int priority = -1;

    /**
     * Creation time in milliseconds unless task_id restores it. A task built in the same
     * millisecond as another gets the same id and replaces the other in tasksById.
     */
    private long taskId;

    // 状态：1 初始，2 运行中，3 暂停，4 完成，5 取消
    private Integer status = new Integer(1);

    /**
     * Guards status and state. waitIfPaused calls setStatus while already holding it, which Java's
     * reentrant monitors allow.
     */
    private final Object statusLock = new Object();

    /** 状态控制：暂停、继续、取消 */
    private Integer state = new Integer(1);

    /**
     * Every waiter closes the gate right after it opens, so the next wait blocks until another
     * open.
     */
    private ConditionVariable gate = new ConditionVariable();

    private List<TaskStatusListener> statusListeners;

    private List<OnTaskPostListener> postTaskListeners;

    private List<ProgressListener> progressListeners;

    private DecisionListener decisionListener;

    /**
     * Only currentTask consults this flag; cancelWithStatus does not set it.
     */
    private boolean cancelled = false;

    private JSONObject json;

    protected long startTime = -1;
    protected long endTime = -1;

    /**
     * Set by cancelWithStatus on a task that is not paused. While it is true, status and progress
     * changes are not broadcast and getStatus reports 5 in place of 2. startTask clears it.
     */
    private boolean finishing = false;

    private int retryLimit = 5;

    private TaskResult result;

    protected int taskType = 0;

    protected boolean reportable = true;

    protected boolean silent = false;

    protected boolean retryable = true;

    protected boolean restartable = false;

    private String description;

    public boolean skipDecisions = false;

    public boolean awaitingDecision = false;

    /**
     * Set by startTask. Only a synchronous child passes running and paused status and decision
     * waits up to its parent.
     */
    private boolean async;

    /**
     * Holds one Decision per subclass, reused for every request on this task so that earlier
     * answers persist.
     */
    HashMap<Class<? extends DecisionListener.Decision>, DecisionListener.Decision> decisionCache;

    public Task() {
        taskId = System.currentTimeMillis();
        statusListeners = new ArrayList<TaskStatusListener>();
        postTaskListeners = new ArrayList<OnTaskPostListener>();
        progressListeners = new ArrayList<ProgressListener>();
        decisionListener = null;
        json = new JSONObject();
        result = new TaskResult();
        decisionCache = new HashMap<Class<? extends DecisionListener.Decision>, DecisionListener.Decision>();
        tasksById.put(taskId, this);
    }

    /**
     * The id read from task_id replaces the time-based one, and the map entry is moved to the new
     * key. A missing status reads as 0.
     */
    public Task(JSONObject json) {
        this();
        this.json = json;

        long tempId = taskId;
        taskId = json.optLong("task_id", taskId);
        if (taskId != tempId) {
            tasksById.remove(tempId);
            tasksById.put(taskId, this);
        }
        taskType = json.optInt("task_type");
        restartable = json.optBoolean("restartable", false);
        description = json.optString("task_desc");
        startTime = json.optLong("start_time", -1);
        endTime = json.optLong("end_time", -1);
        setStatus(json.optInt("status"));
    }

    /**
     * Assigns the fields directly, bypassing setStatus, so no listener hears a change back to 1
     * and the following setStatus(2) reports 1 to 2. The result goes back to code 0, which
     * execute's failure fallback tests.
     */
    public void resetState() {
        state = 1;
        status = 1;
        progress.current = 0;
        setResult(0, null);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        putExtra("task_desc", description);
    }

    public void setResult(int result, Object payload) {
        this.result.status = result;
        this.result.code = result;
        this.result.payload = payload;
    }

    public TaskResult getResult() {
        return result;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTaskType() {
        return taskType;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setDecisionListener(DecisionListener decisionListener) {
        this.decisionListener = decisionListener;
    }

    public DecisionListener getDecisionListener() {
        return decisionListener;
    }

    public void addStatusListener(TaskStatusListener listener) {
        synchronized (statusListeners) {
            if (!statusListeners.contains(listener)) {
                statusListeners.add(listener);
            }
        }
    }

    public void removeStatusListener(TaskStatusListener listener) {
        synchronized (statusListeners) {
            statusListeners.remove(listener);
        }
    }

    public void addPostTaskListener(OnTaskPostListener listener) {
        synchronized (postTaskListeners) {
            if (!postTaskListeners.contains(listener)) {
                postTaskListeners.add(listener);
            }
        }
    }

    public void addProgressListener(ProgressListener listener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void addProgressListeners(List<ProgressListener> listeners) {
        for (int i = 0; i < listeners.size(); i ++) {

            ProgressListener listener = listeners.get(i);
            addProgressListener(listener);
        }
    }

    public List<ProgressListener> getProgressListeners() {
        return progressListeners;
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    protected boolean hasProgressListeners() {
        return progressListeners.size() > 0;
    }

    /**
     * Does nothing once finishing is set. A listener that throws ends the round for the listeners
     * after it.
     */
    public void notifyProgress(ProgressListener.BackupEventListener progress) {
        try {
            if (finishing) {
                return;
            }
            for (int i = 0; i < progressListeners.size(); i ++) {
                ProgressListener listener=progressListeners.get(i);
                listener.onProgress(this, progress);
            }
        } catch (Exception e) {}
    }

    /**
     * Returns early when the status is unchanged. A synchronous child mirrors running and paused
     * into its parent, so a decision wait shows on the parent too. Listeners are called outside
     * statusLock and not at all while finishing.
     */
    public void setStatus(int status) {
        int oldStatus;
        synchronized (statusLock) {
            oldStatus = this.status;
            if (status == this.status) {

                return;
            }

            this.status = status;

            if (parentTask != null
                    && !async
                    && (this.status == 3
                    || this.status == 2)) {
                parentTask.setStatus(this.status);
            }
        }

        if (finishing) {
            return;
        }

        notifyStatusChange(oldStatus, this.status);
    }

    /**
     * While a cancel is pending on a running task, reports 5 although the stored status is still
     * 2.
     */
    public int getStatus() {
        if (finishing && status == 2) {
            return 5;
        }

        synchronized (statusLock) {
            return status;
        }
    }

    /**
     * Also writes the new status into the JSON snapshot. Listeners are copied first so a callback
     * can add or remove listeners.
     */
    private void notifyStatusChange(int oldStatus, int newStatus) {
        putExtra("status", newStatus);

        List<TaskStatusListener> listeners = new LinkedList<TaskStatusListener>();

        synchronized (statusListeners) {
            listeners.addAll(statusListeners);
        }

        for (int i = 0; i < listeners.size(); i ++) {

            TaskStatusListener listener = listeners.get(i);
            listener.onTaskStatusChange(this, oldStatus, newStatus);
        }

        listeners.clear();
    }

    /**
     * Returns true when a cancel is pending, after setting the result to 1 unless it already holds
     * 12; the payload is kept. A pending pause on a running task sets status 3 and blocks until
     * the gate opens. It then sets status 2 and checks for a cancel again. Example: pause, then
     * cancel once the worker is parked: state becomes 5, the gate opens and this method returns
     * true.
     */
    public boolean waitIfPaused() {
        boolean pause = false;
        int status = getStatus();

        synchronized (statusLock) {
            switch (state) {
                case 3:
                    if (status == 2) {
                        setStatus(3);
                        pause = true;
                    }
                    break;
                case 5:
                    TaskResult ret = getResult();
                    setResult(ret != null
                            && ret.status == 12 ?
                            12 : 1,
                            ret != null ? ret.payload : null);
                    return true;
            }
        }

        if (pause && this.status == 3) {
            gate.block();
            gate.close();
            setStatus(2);

            synchronized (statusLock) {
                if (state == 5) {
                    TaskResult ret = getResult();
                    setResult(ret != null && ret.status == 12 ? 12 : 1,
                            ret != null ? ret.payload : null);
                    return true;
                }
            }
        }

        return false;
    }

    private void setState(int state) {
        synchronized (statusLock) {
            this.state = state;
        }
    }

    /** 暂停 Task */
    public void pause() {
        // Only a running task can be paused. The request takes effect at the next waitIfPaused.
        int status = getStatus();
        if (status != 2) {
            return;
        }
        setState(3);
    }

    /**
     * Opens the gate without changing state, so a parked worker continues and sets status 2.
     */
    public void releaseGate() {
        gate.open();
    }

    /** resume 被 pause 的 Task */
    public void resumeRunning() {
        // Ignored unless the task is paused. The pause request is cleared before the gate opens so
        // the woken worker does not pause again at once.
        int status = getStatus();
        if (status != 3) {
            return;
        }
        setState(1);
        gate.open();
    }

    /** 取消 Task */
    public void cancel() {
        cancelWithResult(null);
    }

    public void cancelWithResult(Object payload) {
        cancelWithStatus(1, payload);
    }

    /**
     * Does nothing while finishing or once done or cancelled. A paused task is woken so its
     * waiting code sees state 5. A running task is marked finishing, and listeners hear the change
     * to 5 at once; its later updates are silent. Example: code 12 on a running task leaves result
     * 12, which waitIfPaused keeps.
     */
    public void cancelWithStatus(int resultCode, Object payload) {
        if (finishing) {
            return;
        }
        int status = getStatus();
        if (status == 5
                || status == 4) {
            return;
        }
        setState(5);
        setResult(resultCode, payload);
        if (status == 3) {
            gate.open();
        } else {
            restartable = false;
            finishing = true;
            notifyStatusChange(status, 5);
        }
    }

    /**
     * Only forwards to handleResult, so code 5 with a Decision resumes the task.
     */
    public void cancelWithArgs(int resultCode, Object... args) {
        handleResult(resultCode, args);
    }

    /**
     * Unlike pause, this blocks the calling thread at once: status becomes 3, the thread waits for
     * the gate, then status returns to 2. Does nothing unless the task is running.
     */
    public void pauseAndWait() {
        int status = getStatus();
        if (status != 2) {
            return;
        }
        setStatus(3);
        gate.block();
        gate.close();
        setStatus(2);
    }

    public void start() {
        startTask(true);
    }

    /**
     * Starts only from initial, done or cancelled, so a finished task can run again. In async
     * mode, a result code of 1 found when the job starts skips execute and reports the task to
     * post listeners as finished. Example: a cancel before start sets code 1.
     */
    public void startTask(boolean async) {
        int status = getStatus();
        if (status != 1
                && status != 5
                && status != 4) {
            return;
        }
        this.finishing = false;

        this.async = async;

        if (async) {
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    if (result.status != 1) {
                        execute();
                    } else {
                        synchronized (postTaskListeners) {
                            for (OnTaskPostListener postTaskListener : postTaskListeners) {
                                try {
                                    postTaskListener.onPostTask(Task.this, true);
                                } catch (Exception e) {
                                }
                            }
                            postTaskListeners.clear();
                        }
                    }
                }
            });
        } else {
            execute();
        }
    }

    /**
     * Exceptions become result 10000 and OutOfMemoryError becomes result 5, each with an
     * ErrorInfo. doWork returning false or failing leads to status 5.
     */
    protected void execute() {
        resetState();
        pushTask(this);

        if (!tasksById.containsKey(taskId)) {
            tasksById.put(taskId, this);
        }

        setStatus(2);

        if (holdsWakeLock()) {
            WakeLocks.acquire();
        }

        boolean rt = true;
        try {
            rt = doWork();
        } catch (Exception e) {
            e.printStackTrace();
            rt = false;
            setResult(10000, new TaskResult.ErrorInfo(e.toString(), e));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            rt = false;
            setResult(5, new TaskResult.ErrorInfo(e.toString(), e));
        }

        if (holdsWakeLock()) {
            WakeLocks.release();
        }

        setStatus(rt
                ? 4
                : 5);

        // A failure that left the result at 0 gets 9 when no network is available, otherwise
        // 10000.
        if (!rt && result.status == 0) {
            if (!NetworkUtil.isNetworkAvailable()) {
                setResult(9, null);
            } else {
                setResult(10000, null);
            }
        }

        tasksById.remove(taskId);

        popTask();

        // Listeners and the decision listener are dropped after every run, so callers must
        // register them again before a restart.
        progressListeners.clear();
        synchronized (statusListeners) {
            statusListeners.clear();
        }
        decisionListener = null;

        // An exception from onFinished is swallowed but reported to post listeners as finished
        // false. Each post listener is called once and then cleared.
        boolean finished = true;
        try {
            onFinished();
        } catch (Exception e) {
            finished = false;
        } finally {
            synchronized (postTaskListeners) {
                for (OnTaskPostListener postTaskListener : postTaskListeners) {
                    try {
                        postTaskListener.onPostTask(this, finished);
                    } catch (Exception e) {
                    }
                }
                postTaskListeners.clear();
            }
        }
    }

    public boolean doWork() {
        return true;
    }

    protected void onFinished() {
    }

    /**
     * Defaults to true, so execute acquires a wake lock before doWork and releases it after.
     */
    protected boolean holdsWakeLock() {
        return true;
    }

    /**
     * Code 5 expects args[0] to be the answered Decision. It is marked decided, its autoResolve
     * becomes skipDecisions, and the task resumes from requestDecision's wait. Other codes are
     * ignored.
     */
    public void handleResult(int resultCode, Object... args) {
        switch (resultCode) {
            case 5: {
                DecisionListener.Decision decision = (DecisionListener.Decision) args[0];
                decision.decided = true;
                skipDecisions = decision.autoResolve;
                resumeRunning();
                break;
            }
        }
    }

    /**
     * Throws when no listener is set. The cached decision takes the new args and the listener is
     * asked, unless the earlier answer is decided and autoResolve, or decided while finishing. An
     * undecided reply parks the thread until handleResult. With skipDecisions set, the decision
     * returns with decided false and no question is asked.
     */
    public <T extends DecisionListener.Decision> T requestDecision(Class<T> clazz, Object... args) {
        if (decisionListener == null) {
            throw new IllegalStateException("DecisionListener not set!");
        }

        awaitingDecision = true;

        if (parentTask != null && !async) {
            parentTask.awaitingDecision = true;
        }

        T decision = getDecision(clazz);
        if (args != null) {
            decision.setArgs(args);
        }

        if (!decision.decided || (!decision.autoResolve && !finishing)) {
            decision.decided = false;
            if (!skipDecisions) {
                decisionListener.onDecision(this, decision);
                if (!decision.decided) {
                    pauseAndWait();
                }
            }
        }

        awaitingDecision = false;
        if (!async && parentTask != null) {
            parentTask.awaitingDecision = false;
        }

        return decision;
    }

    /**
     * Instances are created through the public no-argument constructor on first use. Reflection
     * failures surface as IllegalArgumentException.
     */
    public <T extends DecisionListener.Decision> T getDecision(Class<T> clazz) {
        DecisionListener.Decision decision = decisionCache.get(clazz);
        if (decision == null) {
            try {
                decision = clazz.newInstance();
                decisionCache.put(clazz, decision);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        return (T) decision;
    }

    public synchronized JSONObject getJson() {
        return json;
    }

    /**
     * Synchronized on the task together with getJson. A JSONException from put, such as one for a
     * NaN number, is only logged.
     */
    public synchronized void putExtra(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Task getTaskById(long id) {
        return tasksById.get(id);
    }

    /**
     * The parent receives status and awaitingDecision updates only while this task runs
     * synchronously.
     */
    public void setParentTask(Task parentTask) {
        this.parentTask = parentTask;
    }
}
