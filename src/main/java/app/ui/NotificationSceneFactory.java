/*
 * Singleton that builds or reuses a NotificationScene. createScene picks the first scene factory
 * supporting sceneActionType, then the first style factory supporting notificationStyle, and
 * returns null if either yields nothing. The result is looked up by the scene's type id, so a
 * repeat request rebinds the existing NotificationScene instead of creating a new one. All of this
 * runs under the instance lock, which keeps cache access serialized.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.log.LogNotificationFactory;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.scene.show.notification.style.NotificationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通知场景工厂
//使用工厂模式包装和通知相关的场景构建过程
//并且缓存同一个场景的通知数据
public class NotificationSceneFactory {

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile NotificationSceneFactory instance = null;

    private List<SceneFactory> providers;
    private List<NotificationStyleFactory> styleProviders;
    /**
     * Keyed by BaseScene.getTypeId. This class adds entries but never removes them.
     */
    private final Map<Integer, NotificationScene> cache;

    /**
     * 通知场景工厂构造函数
     */
    private NotificationSceneFactory() {
        providers = new ArrayList<>();
        styleProviders = new ArrayList<>();

        cache = new HashMap<>();

        registerProviders();
        registerStyleProviders();
    }

    /**
     * 获取单例实例
     */
    public static NotificationSceneFactory getInstance() {
        if(instance == null) {
            synchronized (NotificationSceneFactory.class) {
                if(instance == null) {
                    instance = new NotificationSceneFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 创建通知场景
     */
    public synchronized NotificationScene createScene(Context context, InfoShowSceneNotification data) {
        if(context == null || data == null) {
            return null;
        }

        //先创建scene的数据，然后创建视图数据
        BaseScene sceneData = null;
        for(SceneFactory provider : providers) {
            // Order matters: if two factories support the same type, the one registered earlier in
            // registerProviders wins.
            if(provider.supportsType(data.sceneActionType)) {
                sceneData = provider.createScene(context, data);
                break;
            }
        }

        //如果scene为空的，则返回
        if(sceneData == null) {
            return null;
        }

        //创建视图数据
        NotificationStyle styleData = null;
        for(NotificationStyleFactory provider : styleProviders) {
            // notificationStyle is matched independently of the scene factory chosen above.
            if(provider.supportsType(data.notificationStyle)) {
                styleData = provider.createStyle(context, data);
                break;
            }
        }

        if(styleData == null) {
            return null;
        }

        //创建系统通知对象
        int sceneId = sceneData.getTypeId();
        // Reuse keeps the same action token. bind first cancels the previous notification and
        // receiver for the old data.
        NotificationScene notification = cache.get(sceneId);
        if(notification == null) {
            // A new instance registers nothing yet. Its receiver is set up only when show goes on
            // to post.
            notification = new NotificationScene(context, sceneData, styleData);
            cache.put(sceneId, notification);
        } else {
            notification.bind(context, sceneData, styleData);
        }

        return notification;
    }

    /**
     * 注册scene数据
     */
    private void registerProviders() {
        providers.add(new AnalysisSceneFactory());
        providers.add(new NewFileSceneFactory());
        providers.add(new UnlockSceneFactory());
        providers.add(new MessageBoxSceneFactory());
        providers.add(new LogSceneFactory());
        providers.add(new LogNotificationFactory());
        providers.add(new DailySceneFactory());
    }

    private void registerStyleProviders() {
        styleProviders.add(new NotificationStyle01Factory());
        styleProviders.add(new NotificationStyle02Factory());
        styleProviders.add(new NotificationStyle03Factory());
        styleProviders.add(new NotificationStyle04Factory());
    }
}
