/*
 * Loads the new-file notification config from a CMS topic and pushes its values into
 * NewFileNotifyManager. parseData turns the JSON payload into a NotifyConfigData, keeps it as the
 * in-memory cache, and copies the enabled flag, float interval and duration, type percentages,
 * style and show cap into the manager, unless the user is new and new-user notifications are
 * turned off. Whether a style block arrived is written to AppSettings2 in the background, first as
 * false and then as true once style data is found; a fallback fetch writes false.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Logger;

public class NewFileCmsLoader extends CmsLoader {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile NewFileCmsLoader instance;

    private NewFileCmsLoader() {
        super(CmsKeys.topicKey, true);
    }

    public static NewFileCmsLoader getInstance() {
        if (instance == null) {
            synchronized (NewFileCmsLoader.class) {
                if (instance == null) {
                    instance = new NewFileCmsLoader();
                }
            }
        }
        return instance;
    }

    private NotifyConfigData config;

    @Override
    protected synchronized PremiumProduct parseData(String data, int version, boolean updated) {
        syncCmsSuccess(false);
        if (TextUtils.isEmpty(data))
            return null;
        final JsonLoader<NotifyConfigData> loader = new JsonLoader<NotifyConfigData>(new NotifyConfigData());

        try {
            loader.parse(data);
        } catch (Exception e) {
            // A malformed payload is reported and replaced by the loader's defaults, so a bad
            // response still yields a config instead of null.
            onError(e);
            loader.useDefault();
        }
        config = loader.data;
        if (null == config) {
            return null;
        }
        Logger.e("NewFileNotify", loader.toString());

        // A new user with new-user notifications off gets floating switched off and no CMS values
        // applied, yet config is still cached and returned.
        if (FexApplication.getInstance().newUser && !AppSettings.getInstance().isNewUserNotifyEnabled()) {
            NewFileNotifyManager.getInstance().setFloatState(false, false);
            NewFileNotifyManager.getInstance().setFloatEnabled(false);
        } else {
            NewFileNotifyManager.getInstance().setEnabled(config.enabled);
            NotifyStyleData styleData = config.styleData;
            // Without a style block only the enabled flag is applied and the success flag stays
            // false.
            if (styleData != null) {
                syncCmsSuccess(true);
                NewFileNotifyManager.getInstance().setIntervalHours(styleData.floatInterval);
                NewFileNotifyManager.getInstance().setFloatDuration(styleData.floatDuration);

                NewFileNotifyManager.getInstance().setNotifyTypeFloat(styleData.firstPercent);
                NewFileNotifyManager.getInstance().setNotifyTypeBar(styleData.secondPercent);
                NewFileNotifyManager.getInstance().setNotifyType(styleData.style);
                // The user's own off switch wins over the CMS cap by forcing a max show count of
                // 0.
                if (AppSettings2.getInstance().isNewFileNotifyOff()) {
                    NewFileNotifyManager.getInstance().setMaxShowCount(0);
                } else {
                    NewFileNotifyManager.getInstance().setMaxShowCount(styleData.maxShowCount);
                }
            }
        }
        return config;
    }

    @Override
    protected PremiumProduct readCache() {
        return config;
    }

    @Override
    public void release() {
        super.release();
        config = null;
    }

    @Override
    protected String fetchFallback() {
        // There is no fallback payload; the fetch is recorded as failed and null is returned.
        syncCmsSuccess(false);
        return null;
    }

    private void syncCmsSuccess(final boolean success) {
        // The preference write runs on BackgroundExecutor rather than inside the synchronized
        // parse on the caller's thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppSettings2.getInstance().putBoolean("key_new_file_notify_cms_get_success", success);
            }
        });
    }
}
