/*
 * Process-wide registry mapping CmsKeys keys to CmsLoader instances. registerAll empties the map
 * and registers each loader. It then goes through every registered loader, calling getData first
 * where isCacheEnabled is true and fetchData on all. get looks a loader up by key and casts it to
 * the caller's type, so it returns null for every key until registerAll has run. Calling
 * registerAll again replaces the map's contents with a new set of registrations.
 */
package com.velvatra.android.pop.app.messagebox;

import android.text.TextUtils;

import com.velvatra.android.biz.cards.cardfactory.CardConfigLoader;
import com.velvatra.android.pop.app.analysis.SensitiveNotiConfig;
import com.velvatra.android.pop.app.openscreenad.OpenScreenAdLoader;
import com.velvatra.android.pop.app.premium.PremiumActiveConfig;
import com.velvatra.android.pop.app.premium.PremiumRecallConfig;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSplashLoader;
import com.velvatra.android.pop.app.shortcut.ShortcutConfig;
import com.velvatra.android.pop.view.utils.RecommendConfigHolder;
import com.velvatra.android.ui.floatingwindows.FloatingWindowConfig;
import com.velvatra.android.ui.topclassify.ClassifyConfig;

import app.ui.AmazonChannelConfigManager;
import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.DiskCmsLoader;
import app.ui.HashCmsLoader;
import app.ui.NewFileCmsLoader;
import app.ui.PathCmsLoader;
import app.ui.RateConfigStore;
import app.ui.RecommendLoader;
import app.ui.RecommendedApp;
import app.ui.RemoteConfig;
import app.ui.SamplingSwitchConfig;
import app.ui.SettingsStore;
import app.ui.SizeCmsLoader;
import app.ui.ZipCmsLoader;

import java.util.HashMap;
import java.util.Map;

public final class ModuleRegistry {
    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static final ModuleRegistry instance = new ModuleRegistry();

    /**
     * A HashMap, so the loop in registerAll visits loaders in no fixed order, and registering a
     * key twice keeps the later loader.
     */
    private Map<String, CmsLoader> modules = new HashMap<>();

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return instance;
    }

    public void registerAll() {
        // Clearing first makes a repeated call start from an empty map, so the conditionally
        // registered tipKey loader is dropped when its channel check no longer passes.
        modules.clear();
        register(CmsKeys.bannerKey, new MessageBoxScene());
        register(CmsKeys.topicKey, NewFileCmsLoader.getInstance());
        register(CmsKeys.shareKey, CardConfigLoader.getInstance());
        register(CmsKeys.adKey, RemoteConfig.getInstance());
        register(CmsKeys.homeKey, SettingsStore.getInstance());
        register(CmsKeys.updateKey, ShortcutConfig.getInstance());
        register(CmsKeys.cloudKey, new OpenScreenAdLoader());
        register(CmsKeys.sizeKey, new SizeCmsLoader());
        register(CmsKeys.diskKey, new DiskCmsLoader());
        register(CmsKeys.pathKey, new PathCmsLoader());
        register(CmsKeys.zipKey, new ZipCmsLoader());
        register(CmsKeys.hashKey, new HashCmsLoader());
        register(CmsKeys.searchKey, new RecommendedApp.AppInfoLoader());
        register(CmsKeys.feedKey, new SensitiveNotiConfig());
        register(CmsKeys.logKey, new RateConfigStore());
        register(CmsKeys.sdKey, FloatingWindowConfig.getInstance());
        register(CmsKeys.permKey, new PremiumRecallConfig());
        register(CmsKeys.previewKey, new RecommendLoader());
        // tipKey is registered only when the channel check passes; otherwise get(CmsKeys.tipKey)
        // returns null.
        if (AmazonChannelConfigManager.isAmazonChannel()) {
            register(CmsKeys.tipKey, AmazonChannelConfigManager.getInstance());
        }
        register(CmsKeys.thumbKey, new ClassifyConfig());
        register(CmsKeys.archiveKey, new RecommendConfigHolder());
        register(CmsKeys.pluginKey, new SamplingSwitchConfig());
        register(CmsKeys.themeKey, PremiumSkuConfig2.getInstance());
        register(CmsKeys.sponsorKey, PremiumSplashLoader.getInstance());
        register(CmsKeys.noticeKey, PremiumActiveConfig.getInstance());
        register(CmsKeys.rateKey, UpdatePromptModule.getInstance());
        for (CmsLoader module : modules.values()) {
            if (module.isCacheEnabled()) {// 是否提前加载下缓存
                module.getData();
            }
            module.fetchData();
        }
    }

    /**
     * The cast is unchecked because the caller picks T, so a wrong type fails with
     * ClassCastException where the result is assigned, not here. An empty key or an unregistered
     * key gives null.
     */
    public <T extends CmsLoader> T get(String key) {
        if (TextUtils.isEmpty(key)) return null;
        return (T) modules.get(key);
    }

    /**
     * Empty keys are skipped without notice, so a loader whose CmsKeys constant is empty never
     * gets registered.
     */
    private void register(String key, CmsLoader module) {
        if (TextUtils.isEmpty(key)) return;
        modules.put(key, module);
    }

}
