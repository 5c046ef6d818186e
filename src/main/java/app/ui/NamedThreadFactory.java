/*
 * Names each new thread after the pool's label plus a running counter starting at 1, such as "scan
 * #1" then "scan #2", and marks it daemon.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a pool after its job, numbered from 1.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger number = new AtomicInteger(0);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + " #" + number.incrementAndGet());
        // Daemon threads do not keep the process alive once the app's other threads end.
        thread.setDaemon(true);
        return thread;
    }
}
