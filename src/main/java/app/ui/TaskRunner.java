/*
 * Provides one process-wide TaskExecutor whose three operations pass straight to a delegate
 * TaskExecutor. The two static Executors look up the singleton on each execute, so their work goes
 * to whichever delegate the instance holds at that moment.
 */
package app.ui;

import android.arch.core.executor.DefaultTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.support.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * Singleton {@link TaskExecutor} that forwards all work to a delegate, by default a
 * {@link DefaultTaskExecutor}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TaskRunner extends TaskExecutor {

    private static final Executor diskExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskRunner.getInstance().executeOnDiskIO(command);
        }
    };

    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskRunner.getInstance().postToMainThread(command);
        }
    };

    private TaskExecutor defaultRunner = new DefaultTaskExecutor();

    private TaskExecutor delegate = defaultRunner;

    private static volatile TaskRunner instance;

    private TaskRunner() {
    }

    public static TaskRunner getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read skip the lock once the
        // instance exists. The second check inside the lock keeps two threads that both saw null
        // from creating two instances.
        if (instance != null) return instance;
        synchronized (TaskRunner.class) {
            if (instance == null) {
                instance = new TaskRunner();
            }
        }
        return instance;
    }

    @Override
    public void postToMainThread(Runnable command) {
        delegate.postToMainThread(command);
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }
}
