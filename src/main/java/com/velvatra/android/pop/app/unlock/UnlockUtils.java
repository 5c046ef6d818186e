/*
 * Wraps LockManager lookups and the lock-state checks built on them, and shows the restart prompt
 * after a lock is cleared. The three state checks follow one pattern: the lock must exist and be
 * enabled, its locked flag is tested, and with checkProActive a non-empty parent id hands the
 * answer to isLockRequired for that parent. showUnlockPrompt records pending flags in AppSettings,
 * and UnlockManager.restoreLock later turns them into unlocked settings.
 */
package com.velvatra.android.pop.app.unlock;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.util.Logger;

import app.ui.LockInfo;
import app.ui.LockManager;

public class UnlockUtils {

    public static LockInfo findLock(String lockId) {
        return LockManager.getInstance().getLock(lockId);
    }

    public static boolean isLockAvailable(String lockId, boolean checkProActive) {
        LockInfo lockInfo = findLock(lockId);
        return isAvailable(lockInfo, checkProActive);
    }

    public static boolean isLockRequired(String lockId, boolean checkProActive) {
        LockInfo lockInfo = findLock(lockId);
        return isLocked(lockInfo, checkProActive);
    }

    public static boolean isLockActive(String lockId, boolean checkProActive) {
        LockInfo lockInfo = findLock(lockId);
        return isUnlockedState(lockInfo, checkProActive);
    }

    /**
     * Returns true for an existing, enabled lock when checkProActive is false. When it is true, a
     * non-empty parent id makes the result isLockRequired of that parent, which takes one lookup
     * per level up the chain.
     */
    public static boolean isAvailable(LockInfo lockInfo, boolean checkProActive) {
        if (lockInfo == null || !lockInfo.isEnabled()) {
            return false;
        }
        if (!checkProActive) {
            return true;
        } else {
            String rootLockId = lockInfo.getParentId();
            if (TextUtils.isEmpty(rootLockId)) {
                return true;
            } else {
                return isLockRequired(rootLockId, checkProActive);
            }
        }
    }

    /**
     * Returns true only when the lock exists, is enabled and its own isLocked() is false, so an
     * unknown id gives false. UnlockManager treats a true result as the signal to show no prompt.
     */
    public static boolean isLocked(LockInfo lockInfo, boolean checkProActive) {
        if (lockInfo == null || !lockInfo.isEnabled() || lockInfo.isLocked()) {
            return false;
        }
        if (!checkProActive) {
            return true;
        } else {
            String rootLockId = lockInfo.getParentId();
            if (TextUtils.isEmpty(rootLockId)) {
                return true;
            } else {
                return isLockRequired(rootLockId, checkProActive);
            }
        }
    }

    /**
     * Works the opposite way to isLocked: it requires isLocked() to be true, then applies the same
     * parent rule.
     */
    public static boolean isUnlockedState(LockInfo lockInfo, boolean checkProActive) {
        if (lockInfo == null || !lockInfo.isEnabled() || !lockInfo.isLocked()) {
            return false;
        }
        if (!checkProActive) {
            return true;
        } else {
            String rootLockId = lockInfo.getParentId();
            if (TextUtils.isEmpty(rootLockId)) {
                return true;
            } else {
                return isLockRequired(rootLockId, checkProActive);
            }
        }
    }

    /**
     * A null or empty name returns false without querying the installed apps.
     */
    public static boolean isLockEnabled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return AppUtils.isAppInstalled(packageName);
    }

    public static boolean isAppUnlocked() {
        return FexApplication.getInstance().isAppUnlocked();
    }

    /**
     * Sets the pending flag before looking for an activity, so when none is on top the flag stays
     * set and restoreLock applies it on a later init. Only lock_realtimemonitor and lock_nomedia
     * show a dialog; any other id returns after this step.
     */
    public static void showUnlockPrompt(LockInfo lockInfo) {
        if (lockInfo == null) return;

        if (lockInfo.getId().equals("lock_realtimemonitor")) {
            AppSettings.getInstance().setRealTimeMonitorUnlockPending(true);
        } else if (lockInfo.getId().equals("lock_nomedia")) {
            AppSettings.getInstance().setNoMediaUnlockPending(true);
        }

        if (BaseActivity.getTopActivity() == null) {
            return;
        } else {
            Logger.d(BaseActivity.getTopActivity().toString());
        }
        if (lockInfo.getId().equals("lock_realtimemonitor")) {
            BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(BaseActivity.getTopActivity()).setTitle(R.string.message_hint).setMessage(R.string.unlock_dialog_real_time_monitor)
                    .setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restart now applies the setting at once and, for this lock, finishes
                            // every activity before restarting. A failed restart is only printed.
                            AppSettings.getInstance().setRealTimeMonitorUnlocked(true);
                            dialog.dismiss();
                            try {
                                BaseActivity.finishAllActivities();
                                FileExplorerActivity.getInstance().restart();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Next time keeps the pending flag set, so the next init or
                            // refreshPendingLocks applies it.
                            AppSettings.getInstance().setRealTimeMonitorUnlockPending(true);
                            dialog.dismiss();
                        }
                    });
            // Cancelling and closing by an outside tap are both switched off, so the choice has to
            // come from the buttons.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();

        } else if (lockInfo.getId().equals("lock_nomedia")) {
            BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(BaseActivity.getTopActivity()).setTitle(R.string.message_hint).setMessage(R.string.unlock_dialog_no_media)
                    .setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the real-time monitor case, this restart does not finish the
                            // other activities first.
                            AppSettings.getInstance().setNoMediaUnlocked(true);
                            dialog.dismiss();

                            try {
                                FileExplorerActivity.getInstance().restart();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppSettings.getInstance().setNoMediaUnlockPending(true);
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }
    }
}
