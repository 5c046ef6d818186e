/*
 * Decides which features stay locked and how the user is asked to unlock them. One process-wide
 * instance holds an UnlockCardStore and weakly held listeners. init restores saved results and
 * unlocks each lock whose stored package is installed. A lock whose package is missing is cached
 * under that package name, so refreshLock can unlock it once the package appears. requestUnlock
 * sends an UnlockRequest to a wrapped click listener, a dialog or a notification, and hands off to
 * SceneManager when no prompt applies. markUnlocked clears a lock, updates the store, reports
 * statistics and notifies the listeners.
 */
package com.velvatra.android.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.info.show.InfoShowScene;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockDialog;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockNotification;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.util.Logger;

import app.ui.LockInfo;
import app.ui.SceneLauncher;
import app.ui.SceneManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnlockManager {

    /**
     * The ids that init walks through. An id missing from this list is never restored or checked
     * against installed packages at startup.
     */
    private static final String[] lockIds = {
            "lock_test",
            "lock_realtimemonitor",
            "lock_nomedia",
            "lock_theme",
            "lock_book_ebook",
            "lock_video_appcatalog",
            "lock_image_appcatalog",
            "lock_image_dcim",
            "lock_image_pictures",
            "lock_image_screenshots",
            "lock_SMB2",
            "lock_summer_theme",
            "lock_dawn_theme"
    };

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private volatile static UnlockManager instance = null;

    /**
     * Weak references let a listener be collected even if removeListener is never called.
     * CopyOnWriteArrayList lets markUnlocked remove dead entries while it iterates over a
     * snapshot.
     */
    private List<WeakReference<UnlockListener>> listeners;
    private UnlockCardStore lockStore;
    /**
     * Source tag passed to UnlockStatistics.reportUnlock. showUnlockDialog replaces it with the
     * from of each dialog it shows, so an unlock is reported against the most recent dialog.
     */
    private String reportSource = "unlockEventReportFromInit";

    private UnlockManager() {
        listeners = new CopyOnWriteArrayList<>();
        lockStore = new UnlockCardStore();
    }

    public static UnlockManager getInstance() {
        if (instance == null) {
            synchronized (UnlockManager.class) {
                if (instance == null) {
                    instance = new UnlockManager();
                }
            }
        }
        return instance;
    }

    /** The lock registered under lockId; an id the registry does not know stands locked. */
    public static LockInfo get(String lockId) {
        LockInfo lockInfo = UnlockUtils.findLock(lockId);
        return lockInfo != null ? lockInfo : new LockInfo(lockId, null);
    }

    /**
     * The order matters: saved results go back into the store before each lock's pending settings
     * and stored package are examined. An id that LockManager does not know gives null, and both
     * helpers skip null.
     */
    public void init() {
        Logger.d("=======================unlock init=========================");
        lockStore.restoreResults(lockIds);
        for (String lockId : lockIds) {
            LockInfo lockInfo = UnlockUtils.findLock(lockId);
            restoreLock(lockInfo);
            applyLockState(lockInfo, lockId);
        }
    }

    /**
     * Applies the pending unlock flags again for the two locks that need a restart; the store is
     * not touched.
     */
    public void refreshPendingLocks() {
        restoreLock(UnlockUtils.findLock("lock_realtimemonitor"));
        restoreLock(UnlockUtils.findLock("lock_nomedia"));
    }

    /**
     * Acts only on a lock whose isLocked() is true. If the package stored for its id is installed,
     * the lock is cleared and the matching AppSettings flag is set. Otherwise the package name is
     * cached against the lock id, so a later refreshLock with that name can clear it.
     */
    private void applyLockState(LockInfo lockInfo, String lockId) {
        if (lockInfo != null && lockInfo.isLocked()) {
            String packageName = lockStore.getStoredValue(lockId);
            if (UnlockUtils.isLockEnabled(packageName)) {
                if (lockInfo != null) {
                    markUnlocked(lockInfo);
                    if (lockInfo.getId().equals("lock_realtimemonitor")) {
                        AppSettings.getInstance().setRealTimeMonitorUnlocked(true);
                    } else if (lockInfo.getId().equals("lock_nomedia")) {
                        AppSettings.getInstance().setNoMediaUnlocked(true);
                    }
                }
            } else {
                lockStore.putCachedValue(packageName, lockId);
            }
        }
    }

    /**
     * Turns a pending flag left by showUnlockPrompt into the unlocked setting. Only
     * lock_realtimemonitor and lock_nomedia have such flags; for any other id, and for null,
     * nothing happens.
     */
    private void restoreLock(LockInfo lockInfo) {
        if (lockInfo != null) {
            if (lockInfo.getId().equals("lock_realtimemonitor")) {
                if (AppSettings.getInstance().isRealTimeMonitorUnlockPending()) {
                    AppSettings.getInstance().setRealTimeMonitorUnlocked(true);
                }
            } else if (lockInfo.getId().equals("lock_nomedia")) {
                if (AppSettings.getInstance().isNoMediaUnlockPending()) {
                    AppSettings.getInstance().setNoMediaUnlocked(true);
                }
            }
        }
    }

    /**
     * Returns null when the context is null or the lock id is empty. Type 1 returns the listener,
     * wrapped or not. Every other type shows a prompt or falls back, then returns content
     * unchanged.
     */
    public <T> T requestUnlock(final UnlockRequest<T> request) {
        if (request.context == null || TextUtils.isEmpty(request.lockId)) {
            return null;
        }
        // type 1 wraps a click listener, 4 shows a dialog, anything else goes through the notification path
        if (request.type == 1) {
            return wrapClickListener(request);
        } else if (request.type == 4) {
            showDialog(request);
        } else {
            showNotification(request);
        }
        return request.content;
    }

    /**
     * When UnlockUtils.isLocked is true for the lock, content comes back untouched. Otherwise,
     * including when findLock gives null for an unknown id, a View.OnClickListener is replaced by
     * one that reports the click and shows the unlock dialog with scene and action 0. That
     * replacement runs the original listener afterwards only if invokeOriginal is set. Content of
     * any other type is returned as is.
     */
    public <T> T wrapClickListener(final UnlockRequest<T> request) {
        T encryptedClickListener = request.content;
        if (encryptedClickListener == null) return null;
        LockInfo lockInfo = UnlockUtils.findLock(request.lockId);
        if (UnlockUtils.isLocked(lockInfo, false)) {
            return encryptedClickListener;
        }

        if (encryptedClickListener instanceof View.OnClickListener) {
            encryptedClickListener = (T) new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnlockStatistics.reportSwitch(request.lockId, "click", request.from);
                    showUnlockDialog(request, 0, 0);
                    if (request.invokeOriginal) {
                        ((View.OnClickListener) request.content).onClick(v);
                    }
                }
            };
        }
        return encryptedClickListener;
    }

    /**
     * A missing or disabled lock, or one that UnlockUtils.isLocked accepts, goes to
     * fallbackUnlock. Type 2 becomes a card notification and type 3 a head-up one; both need a
     * positive sceneType and actionType, or nothing is shown at all. Any other type shows the
     * dialog instead. For example, type 3 with sceneType 2 and actionType 5 posts a notification
     * with isHeadUp true and notificationStyle 1.
     */
    private void showNotification(UnlockRequest request) {
        LockInfo lockInfo = UnlockUtils.findLock(request.lockId);
        if (lockInfo != null && lockInfo.isEnabled()) {
            if (UnlockUtils.isLocked(lockInfo, false)) {
                fallbackUnlock(request);
                return;
            }
            final boolean showCard = request.type == 2;
            final boolean isHeadUp = request.type == 3;
            if (isHeadUp || showCard) {
                if (request.actionType <= 0 || request.sceneType <= 0) {
                    return;
                }
                InfoUnlockNotification infoUnlockNotification = buildNotification(request);
                if (infoUnlockNotification == null) {
                    fallbackUnlock(request);
                } else {
                    // The routing fields are written after the notification is built, so they
                    // replace whatever a reused scene carried.
                    infoUnlockNotification.lockId = request.lockId;
                    infoUnlockNotification.sceneType = request.sceneType;
                    infoUnlockNotification.sceneActionType = request.actionType;
                    infoUnlockNotification.from = request.from;
                    infoUnlockNotification.isHeadUp = isHeadUp;
                    infoUnlockNotification.notificationStyle = 1;
                    SceneLauncher.showNotification(FexApplication.getInstance(), infoUnlockNotification);
                }
            } else {
                showUnlockDialog(request, request.sceneType, request.actionType);
            }
        } else {
            fallbackUnlock(request);
        }
    }

    /**
     * Uses the same check as showNotification, but shows the dialog whatever sceneType and
     * actionType are.
     */
    private void showDialog(UnlockRequest request) {
        LockInfo lockInfo = UnlockUtils.findLock(request.lockId);
        if (lockInfo != null && lockInfo.isEnabled()) {
            if (UnlockUtils.isLocked(lockInfo, false)) {
                fallbackUnlock(request);
                return;
            }
            showUnlockDialog(request, request.sceneType, request.actionType);
        } else {
            fallbackUnlock(request);
        }
    }

    /**
     * Takes a package name. Only a name cached by applyLockState causes an unlock, and after it
     * the restart prompt is offered for the two locks that use one.
     */
    public void refreshLock(String packageName) {
        if (lockStore.hasCachedValue(packageName)) {
            String lockId = lockStore.getCachedValue(packageName);
            LockInfo lockInfo = UnlockUtils.findLock(lockId);
            markUnlocked(lockInfo);
            UnlockUtils.showUnlockPrompt(lockInfo);
        }
    }

    /**
     * If the lock id is empty, the store and the report are skipped, but listeners are still
     * called with that id. A listener that throws is caught so the remaining listeners still run,
     * and references whose listener was collected are removed along the way.
     */
    private void markUnlocked(LockInfo lockInfo) {
        if (lockInfo != null) {
            lockInfo.setLocked(false);
            String lockId = lockInfo.getId();
            if (!TextUtils.isEmpty(lockId)) {
                lockStore.saveResult(lockId);
                // The stored package is read before removeStoredValue runs, because that package
                // name is the key of the cache entry removed next.
                String packageName = lockStore.getStoredValue(lockId);
                if (!TextUtils.isEmpty(packageName)) {
                    lockStore.removeCachedValue(packageName);
                }
                lockStore.removeStoredValue(lockId);
                lockStore.clearCard(lockId);
                UnlockStatistics.reportUnlock(lockId, reportSource, "download");
            }
            if (listeners != null)
                for (WeakReference<UnlockListener> listener : listeners) {
                    try {
                        UnlockListener ll = listener.get();
                        if (ll != null) {
                            ll.onUnlocked(lockId);
                        } else {
                            listeners.remove(listener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener somewhere else or it can
     * be collected before any unlock happens.
     */
    public synchronized void addListener(UnlockListener listener) {
        WeakReference<UnlockListener> wr = new WeakReference<>(listener);
        listeners.add(wr);
    }

    /**
     * Removes the first entry whose live listener equals the argument; a listener added twice
     * needs two calls to remove.
     */
    public synchronized void removeListener(UnlockListener listener) {
        try {
            for (WeakReference<UnlockListener> wr : listeners) {
                UnlockListener l = wr.get();
                if (l != null && l.equals(listener)) {
                    listeners.remove(wr);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized UnlockCardStore getLockStore() {
        return lockStore;
    }

    /**
     * Saves the dialog's from in reportSource before the dialog is shown, so a later markUnlocked
     * reports that source.
     */
    private void showUnlockDialog(UnlockRequest request, final int sceneType, final int sceneActionType) {
        InfoUnlockDialog info = buildDialog(request, sceneType, sceneActionType);
        if (info == null) {
            openUnlockPage(sceneType, sceneActionType);
        } else {
            reportSource = info.from;
            SceneLauncher.showDialog(request.context, info);
        }
    }

    /**
     * With a positive sceneType and actionType and a non-null scene, that scene is reused; it must
     * be an InfoUnlockDialog, or the cast throws ClassCastException, and its texts are not filled.
     * In every other case a new dialog copies the scene, receives the default texts and gets
     * dialogStyle 4.
     */
    private InfoUnlockDialog buildDialog(UnlockRequest request, final int sceneType, final int sceneActionType) {
        if (sceneType > 0 && sceneActionType > 0 && request.scene != null) {
            InfoUnlockDialog infoUnlockDialog = (InfoUnlockDialog) request.scene;
            infoUnlockDialog.from = request.from;
            infoUnlockDialog.lock_Id = request.lockId;
            infoUnlockDialog.mRoute = request.route;
            infoUnlockDialog.isShowLater = request.showLater;
            infoUnlockDialog.sceneType = sceneType;
            infoUnlockDialog.sceneActionType = sceneActionType;
            return infoUnlockDialog;
        }
        InfoUnlockDialog info = new InfoUnlockDialog();
        if (request.scene != null) {
            info.copy(request.scene);
        }
        // from is set before fillDialog because the SMB2 message depends on it.
        info.from = request.from;
        UnlockInfoHelper.fillDialog(info, request.lockId);
        info.dialogStyle = 4;
        info.lock_Id = request.lockId;
        info.mRoute = request.route;
        info.isShowLater = request.showLater;
        info.sceneType = sceneType;
        info.sceneActionType = sceneActionType;
        return info;
    }

    /**
     * Follows the same reuse rule as buildDialog: a reused scene must be an
     * InfoUnlockNotification, and it skips fillNotification.
     */
    private InfoUnlockNotification buildNotification(UnlockRequest request) {
        if (request.sceneType > 0 && request.actionType > 0 && request.scene != null) {
            return (InfoUnlockNotification) request.scene;
        }
        InfoUnlockNotification infoUnlockNotification = new InfoUnlockNotification();
        if (request.scene != null) {
            infoUnlockNotification.copy(request.scene);
        }
        UnlockInfoHelper.fillNotification(infoUnlockNotification, request.lockId);
        return infoUnlockNotification;
    }

    /**
     * Without a positive sceneType and actionType there is nothing to open, so the request ends
     * without any visible result.
     */
    private void fallbackUnlock(UnlockRequest request) {
        if (request.actionType > 0 && request.sceneType > 0) {
            openUnlockPage(request.sceneType, request.actionType);
        }
    }

    /**
     * Passes the scene and action to SceneManager's listeners in place of an unlock prompt.
     */
    private void openUnlockPage(final int sceneType, final int sceneActionType) {
        SceneManager.getInstance().notifyListeners(sceneType, sceneActionType, false);
    }

    public interface UnlockListener {
        void onUnlocked(String lockId);
    }

    /**
     * Builder for requestUnlock. The defaults are type 1 and sceneType and actionType 0, so a
     * request built with no setters only wraps a click listener.
     */
    public static class UnlockRequest<T> {
        protected TraceRoute route;
        protected Context context;
        protected String lockId;
        protected String from;
        protected int sceneType = 0;
        protected int actionType = 0;
        protected int type = 1;
        protected boolean showLater = false;
        protected T content;
        protected InfoShowScene scene;
        protected boolean invokeOriginal;

        public UnlockRequest<T> setRoute(TraceRoute route) {
            this.route = route;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be part of a setter chain.
         */
        public void setInvokeOriginal(boolean invokeOriginal) {
            this.invokeOriginal = invokeOriginal;
        }

        public UnlockRequest<T> setContext(Context context) {
            this.context = context;
            return this;
        }

        public UnlockRequest<T> setLockId(String lockId) {
            this.lockId = lockId;
            return this;
        }

        public UnlockRequest<T> setFrom(String from) {
            this.from = from;
            return this;
        }

        public UnlockRequest<T> setSceneType(int sceneType) {
            this.sceneType = sceneType;
            return this;
        }

        public UnlockRequest<T> setActionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public UnlockRequest<T> setType(int type) {
            this.type = type;
            return this;
        }


        public UnlockRequest<T> setShowLater(boolean showLater) {
            this.showLater = showLater;
            return this;
        }

        public UnlockRequest<T> setContent(T content) {
            this.content = content;
            return this;
        }

        public UnlockRequest<T> setScene(InfoShowScene scene) {
            this.scene = scene;
            return this;
        }
    }
}
