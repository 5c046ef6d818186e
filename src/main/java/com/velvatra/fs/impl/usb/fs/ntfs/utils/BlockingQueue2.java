package com.velvatra.fs.impl.usb.fs.ntfs.utils;

import java.util.ArrayList;

/**
 * Unbounded FIFO queue guarded by its own monitor: put appends and wakes every waiter, while poll
 * and take remove from the head and wait when it is empty.
 */
public class BlockingQueue2<T> {
    private final ArrayList<T> items = new ArrayList<T>();
    private boolean closed = false;

    public T poll(boolean retryOnInterrupt, long timeout)
    {
        synchronized (this)
        {
            while (items.isEmpty())
            {
                // A timeout of -1 never waits, 0 waits until an item arrives, and any other value
                // waits once and returns null if the queue is still empty, even after an early
                // wakeup.
                if ((closed) || (timeout == -1L)) {
                    return null;
                }
                try {
                    wait(timeout);
                } catch (InterruptedException e) {
                    if (!retryOnInterrupt) {
                        return null;
                    }
                }
                if ((timeout != 0L) && (items.isEmpty())) {
                    return null;
                }
            }
            return items.remove(0);
        }
    }

    public T take() {
        return poll(true, 0L);
    }

    public synchronized void put(T o) {
        if (closed) {
            throw new SecurityException("Cannot add to a closed queue.");
        }
        items.add(o);
        notifyAll();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }
}
