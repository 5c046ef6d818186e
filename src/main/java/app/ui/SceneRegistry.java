/*
 * Fills a map from prefixed scene names to SceneConfig objects and sets each config's code from
 * the prefix. With "d_" the codes fall in the 100s (e.g. 101, 104), and with "n_" the same entries
 * get the matching lower code (1, 4). Any other prefix leaves most codes as constructed but sets
 * 201 and 202 on two entries.
 */
package app.ui;

import com.velvatra.android.pop.app.analysis.AnalysisConfigSet;
import com.velvatra.android.pop.app.log.AppFilterSettings;
import com.velvatra.android.pop.app.log.ApkLogSettings;
import com.velvatra.android.pop.app.log.FileLogSettings;

import java.util.Map;

/**
 * 场景注册表
 */
public class SceneRegistry{

    /**
     * 注册所有的场景处理
     */
    public static void registerSceneTypes(Map<String, SceneConfig> typeMap, String versionPrefix) {
        // Reused for each entry. Each put stores whatever object typeConfig refers to at that
        // moment.
        SceneConfig typeConfig;
        typeConfig = new NewFileConfig();
        if("d_".equals(versionPrefix)) {
            // Example: prefix "d_" stores this config under "d_unlock_new_file" with code 101, a
            // value UnlockDialogProvider matches.
            typeConfig.code = 101;
        } else if("n_".equals(versionPrefix)) {
            typeConfig.code = 1;
        }
        typeMap.put(versionPrefix + "unlock_new_file", typeConfig);
        typeConfig = new ChargeConfig();
        if("d_".equals(versionPrefix)) {
            typeConfig.code = 104;
        } else if("n_".equals(versionPrefix)) {
            typeConfig.code = 4;
        }
        typeMap.put(versionPrefix + "charge_power_change", typeConfig);
        typeConfig = new ChargeConfig();
        if("d_".equals(versionPrefix)) {
            typeConfig.code = 105;
        } else if("n_".equals(versionPrefix)) {
            typeConfig.code = 5;
        }
        typeMap.put(versionPrefix + "charge_low_battery", typeConfig);
        // Here the constructor argument depends on the prefix. It is true only for prefixes other
        // than d_ and n_, which get code 201, the same number FullScreenSceneCreator requires as
        // action type.
        if("d_".equals(versionPrefix)) {
            typeConfig = new FileNotifyConfig(false);
            typeConfig.code = 102;
        } else if("n_".equals(versionPrefix)) {
            typeConfig = new FileNotifyConfig(false);
            typeConfig.code = 2;
        } else {
            typeConfig = new FileNotifyConfig(true);
            typeConfig.code = 201;
        }
        typeMap.put(versionPrefix + "filenotify_new_file", typeConfig);
        typeConfig = new UnlockConfig();
        if("d_".equals(versionPrefix)) {
            typeConfig.code = 108;
        } else if("n_".equals(versionPrefix)) {
            typeConfig.code = 8;
        }
        typeMap.put(versionPrefix + "unlock_theme_new_user", typeConfig);
        // d_ 和 n_ 前缀下 swipe 与 unlock_theme_new_user 共用同一配置
        if(!"d_".equals(versionPrefix) && !"n_".equals(versionPrefix)) {
            typeConfig = new UnlockConfig(true);
            typeConfig.code = 202;
        }
        typeMap.put(versionPrefix + "swipe", typeConfig);
    }

    /**
     * 注册通知相关的场景处理
     */
    public static void registerNotificationTypes(Map<String, SceneConfig> typeMap, String prefix) {
        SceneConfig typeConfig = new AnalysisConfigSet();
        if("d_".equals(prefix)){
            // Any prefix other than d_, including unknown ones, gets 51. Both 151 and 51 are the
            // values AnalysisDialogProvider matches.
            typeConfig.code = 151;
        } else {
            typeConfig.code = 51;
        }
        typeMap.put(prefix + "disk_analysis_new_file", typeConfig);
        typeConfig = new ApkLogSettings();
        if("d_".equals(prefix)) {
            typeConfig.code = 152;
        } else if("n_".equals(prefix)) {
            typeConfig.code = 52;
        }
        typeMap.put(prefix + "logger_landing_page_new_file_app", typeConfig);
        typeConfig = new FileLogSettings();
        if("d_".equals(prefix)) {
            typeConfig.code = 153;
        } else if("n_".equals(prefix)) {
            typeConfig.code = 53;
        }
        typeMap.put(prefix + "logger_landing_page_new_file_unknown", typeConfig);
        typeConfig = new AppFilterSettings();
        if("d_".equals(prefix)) {
            typeConfig.code = 154;
        } else if("n_".equals(prefix)) {
            typeConfig.code = 54;
        }
        typeMap.put(prefix + "log_app_ps_new_file", typeConfig);

        typeConfig = new DailyConfig();
        // Registered only for n_. For other prefixes the DailyConfig is created and never stored.
        if("n_".equals(prefix)){
            typeConfig.code = 55;
            typeMap.put(prefix + "new_file_daily", typeConfig);
        }
    }
}
