/*
 * Singleton that turns a SceneConfig into a SceneInfo. It hands the config to the first registered
 * handler whose matchesCode accepts the config's code. It returns null for a null config or an
 * unmatched code.
 */
package app.ui;

import com.velvatra.android.pop.app.log.LogNotificationDecider;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景信息分发器 单例模式
 */
public class SceneDispatcher {

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile SceneDispatcher instance = null;
    private List<SceneInfoFactory> handlers = new ArrayList<>();

    /**
     * 场景信息分发器
     */
    private SceneDispatcher() {
        registerHandlers();
    }

    /**
     * 获取单例实例
     */
    public static SceneDispatcher getInstance() {
        if(instance == null) {
            synchronized (SceneDispatcher.class) {
                if(instance == null) {
                    instance = new SceneDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 分发
     */
    public SceneInfo dispatch(SceneConfig info, boolean isNotification) {
        // Locking on this serializes dispatches from different threads over the shared handler
        // list.
        synchronized (this) {
            if(info == null) {
                return null;
            }

            // The first match wins, so handler order settles overlaps. isNotification is passed
            // through unchanged for the handler to interpret.
            for(SceneInfoFactory handler : handlers) {
                if(handler.matchesCode(info.code)) {
                    return handler.createInfo(isNotification, info);
                }
            }
            return null;
        }
    }

    /**
     * 注册场景处理器
     */
    private void registerHandlers() {
        // Registration order here is the matching order dispatch uses.
        handlers.add(new AnalysisInfoFactory());
        handlers.add(new OtherLogInfoFactory());
        handlers.add(new LogInfoFactory());
        handlers.add(new ChargeInfoFactory());
        handlers.add(new UnlockInfoFactory());
        handlers.add(new FileNotifyInfoFactory());
        handlers.add(new LogNotificationDecider());
        handlers.add(new NewFileInfoFactory());
        handlers.add(new DailyInfoFactory());
    }
}
