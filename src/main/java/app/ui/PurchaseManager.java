/*
 * Holds premium state in a lazily created singleton. It tracks whether billing is available and
 * whether the user is premium, starts and stops a PurchaseManager2 billing client, and passes
 * premium and preference changes on to registered listeners. Purchases and premium checks start
 * the client on demand. State changes arrive through onIapStateChanged, which may post a
 * notification and then schedules a re-check on the main thread. That re-check compares the cached
 * premium flag with AppSettings, and only on a change does it notify listeners, report the new
 * state and, when premium is lost, switch off backups and cancel auto-backup tasks.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.BackupSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.ui.theme.ThemeInfo;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PurchaseManager implements PremiumObserver {
    /**
     * Synchronized lists that are also locked explicitly while iterating and during
     * contains-then-add, so the same listener is never registered twice.
     */
    private final List<DataChangeListener> premiumListeners = Collections.synchronizedList(new LinkedList<DataChangeListener>());
    private final List<PreferenceListener> keyListeners = Collections.synchronizedList(new ArrayList<PreferenceListener>());

    /**
     * volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile PurchaseManager instance;

    private PurchaseManager2 billingClient;
    /**
     * Set by purchase and consumed by the next on-state, where it selects the second notification
     * text.
     */
    private boolean upgradePending;
    private boolean iapAvailable;
    /**
     * Cached premium state; postPremiumCheck compares it with AppSettings so listeners hear only
     * about real changes.
     */
    private boolean premium;

    /**
     * The premium flag is seeded from settings here, so later checks fire listeners only if
     * settings change after construction.
     */
    private PurchaseManager() {
        registerPurchaseReceiver();
        iapAvailable = AppUtils.isGooglePlayAvailable();
        premium = isPremium();
    }

    public static PurchaseManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the null
        // test is repeated inside it.
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    private void registerPurchaseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("purchase_state_on");
        filter.addAction("purchase_state_off");
        // Maps the two actions to stored-SKU changes before forwarding them to onIapStateChanged;
        // a broadcast with an empty action is ignored.
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "purchase_state_on":
                        AppSettings.getInstance().setStoredSku("es_premiun_global1m_1211");
                        onIapStateChanged(true);
                        break;
                    case "purchase_state_off":
                        AppSettings.getInstance().setStoredSku(null);
                        onIapStateChanged(false);
                        break;
                }
            }
        };
    }

    @Override
    public void onIapStateChanged(boolean on) {
        // upgradePending selects the text: after purchase() the second pair of strings is shown
        // once and the flag is cleared, and other on-events show the first pair. The off case
        // posts nothing.
        if (on) {
            if (upgradePending) {
                upgradePending = false;
                IapNotifier.showIapNotification(FexApplication.getAppContext(), R.string.iap_notification_title2, R.string.iap_notification_content2);
            } else {
                IapNotifier.showIapNotification(FexApplication.getAppContext(), R.string.iap_notification_title, R.string.iap_notification_content);
            }
        }
        // Both on and off end in a deferred premium re-check; the boolean itself is not used
        // there.
        onPremiumStatusChanged(on);
    }

    @Override
    public void onDataChanged(String id, String action) {
        synchronized (premiumListeners) {
            for (DataChangeListener listener : premiumListeners) {
                listener.onDataChanged(id, action);
            }
        }
    }

    @Override
    public void onPreferenceChanged(String key, boolean value) {
        synchronized (keyListeners) {
            for (PreferenceListener listener : keyListeners) {
                listener.onPreferenceChanged(key, value);
            }
            // Turning "autobackup" off also resets the premium backup features, still inside the
            // lock and after every listener has run.
            if (TextUtils.equals("autobackup", key) && !value) {
                resetPremiumFeatures();
            }
        }
    }

    public void onPremiumStatusChanged(boolean isPremium) {
        postPremiumCheck();
    }

    private void postPremiumCheck() {
        // Posted to the main handler, so the cached flag update and the listener callbacks happen
        // on the UI thread.
        StringUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean newPremium = isPremium();
                final boolean hasSubscription = hasSubscription();
                // XOR is true only when the cached and fresh values differ: false^true notifies,
                // true^true does nothing.
                if (premium ^ newPremium) {
                    premium = newPremium;
                    synchronized (premiumListeners) {
                        for (DataChangeListener listener : premiumListeners) {
                            listener.onPremiumChanged(newPremium, hasSubscription);
                        }
                    }
                    // The report and the reset below run only on a change, and the reset only when
                    // premium was lost.
                    PremiumTracker.report(newPremium);
                    if (!newPremium) {
                        resetPremiumFeatures();
                    }
                }
            }
        });
    }

    public void addPremiumListener(DataChangeListener listener) {
        synchronized (premiumListeners) {
            // contains-then-add under one lock keeps duplicates out.
            if (!premiumListeners.contains(listener))
                premiumListeners.add(listener);
        }
    }

    public void removePremiumListener(DataChangeListener listener) {
        synchronized (premiumListeners) {
            premiumListeners.remove(listener);
        }
    }

    public void addKeyListener(PreferenceListener listener) {
        synchronized (keyListeners) {
            if (!keyListeners.contains(listener))
                keyListeners.add(listener);
        }
    }

    public void removeKeyListener(PreferenceListener listener) {
        synchronized (keyListeners) {
            keyListeners.remove(listener);
        }
    }

    public void startBillingClient() {
        // A client is built only when billing is available and none exists yet; repeated calls
        // reuse it.
        if (billingClient == null && iapAvailable) {
            billingClient = new PurchaseManager2(this);
        }
    }

    public void stopBillingClient() {
        // Nulled after endConnection so that startBillingClient can build a fresh client later.
        if (billingClient != null && iapAvailable) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void purchase(final BillingParams params) {
        // The SKU and trace route are reported before the availability check, so attempts that
        // fail here are reported too.
        PremiumNavigator.reportPremiumSku(params.getSku(), params.getTraceRoute());
        if (!iapAvailable) {
            ToastUtils.showToast(R.string.chromecast_google_play_error);
            return;
        }
        // Set before launch so the next on-state shows the upgrade notification.
        upgradePending = true;
        startBillingClient();
        billingClient.launchPurchase(params);
    }

    public boolean isIapAvailable() {
        return iapAvailable;
    }

    public boolean isPremium() {
        // True if either the in-app purchase flag or the purchased flag is set.
        return AppSettings.getInstance().isInAppPurchased() || AppSettings.getInstance().isPurchased();
    }

    public boolean isPremiumPurchased() {
        return AppSettings.getInstance().isPurchased();
    }

    public boolean hasSubscription() {
        return AppSettings.getInstance().isSubscribed();
    }

    public static boolean isInAppPremium(String sku) {
        // Prefix test; a null or empty SKU gives false.
        return !TextUtils.isEmpty(sku) && sku.startsWith("es_premium_inapp");
    }

    public boolean isPremiumKeyActive(String key) {
        String sku = AppSettings.getInstance().getStoredSku(key);
        // Example: key "autobackup" needs the SKU stored for that key to start with
        // "es_premium_autobackup".
        return !TextUtils.isEmpty(sku) && sku.startsWith("es_premium_" + key);
    }

    public boolean isTrialExpired() {
        AppSettings code = AppSettings.getInstance();
        return !code.isInAppPurchased() && !code.isPurchased() && code.isTrialActive();
    }

    public void checkPremiumDefault() {
        checkPremium(null);
    }

    public void checkPremium(final Runnable runnable) {
        checkPremiumAsync(false, runnable);
    }

    /**
     * Without billing the runnable runs at once on the calling thread; with billing it goes to the
     * client's connect together with allSkuConsume.
     */
    public void checkPremiumAsync(boolean allSkuConsume, Runnable runnable) {
        if (iapAvailable) {
            startBillingClient();
            billingClient.connect(allSkuConsume, runnable);
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public void syncPremiumState() {
        // Premium users keep every setting; the rollbacks below apply only to non-premium users.
        if (getInstance().isPremium()) {
            return;
        }
        Context context = FexApplication.getAppContext();
        String defaultPack = context.getPackageName();
        ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
        // A theme from another package whose lock is still locked is replaced by the app's own
        // package theme, which is both applied and saved.
        if (themeInfo != null && !TextUtils.equals(themeInfo.packageName, defaultPack)) {
            LockInfo lock = LockManager.getInstance().getLock(themeInfo.themeKey);
            if (lock != null && lock.isLocked()) {
                ThemeManager.getInstance().applyTheme(defaultPack);
                ThemeManager.getInstance().saveThemePackage(defaultPack);
            }
        }
        LockInfo lock = LockManager.getInstance().getLock("lock_nomedia");
        // While the lock_nomedia lock is locked, the no-media setting is switched off if it was
        // on.
        if (lock != null && lock.isLocked()) {
            if (AppSettings.getInstance().isNoMediaLocked()) {
                AppSettings.getInstance().setNoMediaLocked(false);
            }
        }
    }

    private void resetPremiumFeatures() {
        BackupSettings prefs = BackupSettings.getInstance();
        // Disables all four backup kinds and then cancels the auto-backup tasks with ids 4, 3, 1
        // and 2.
        prefs.setPhotoBackupEnabled(false);
        prefs.setVideoBackupEnabled(false);
        prefs.setMusicBackupEnabled(false);
        prefs.setDocumentBackupEnabled(false);
        AutoBackupManager manager = AutoBackupManager.getInstance();
        manager.cancelTask(4);
        manager.cancelTask(3);
        manager.cancelTask(1);
        manager.cancelTask(2);
    }
}
