/*
 * Process-wide singleton holding one boolean lock: tryLock claims it and returns true only if it
 * was free, and unlock frees it; both methods synchronize on the instance.
 */
package com.velvatra.android.pop.app.unlock;

public class ExclusiveFlag {
    private static ExclusiveFlag instance;

    public static ExclusiveFlag getInstance() {
        if (null == instance) {
            synchronized (ExclusiveFlag.class) {
                if (null == instance) {
                    instance = new ExclusiveFlag();
                }
            }
        }
        return instance;
    }


    private ExclusiveFlag() {
    }

    private volatile boolean locked;

    public synchronized boolean tryLock() {
        if (locked) {
            return false;
        } else {
            // Not reentrant: a repeated tryLock before unlock returns false.
            return locked = true;
        }
    }

    public synchronized void unlock() {
        locked = false;
    }
}
