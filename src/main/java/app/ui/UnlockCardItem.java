package app.ui;

/**
 * One card of the unlock screen: a lock, its state, and the texts and icon the card shows.
 */
public class UnlockCardItem {
    private final String lockId;
    private LockInfo lockData;
    private boolean unlocked;
    private boolean needsUnlock;
    public String title;
    public String message;
    public String buttonText;
    public int iconId;

    public UnlockCardItem(String lockId) {
        this.lockId = lockId;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockData(LockInfo lockData) {
        this.lockData = lockData;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean needsUnlock() {
        return needsUnlock;
    }

    public void setNeedsUnlock(boolean needsUnlock) {
        this.needsUnlock = needsUnlock;
    }
}
