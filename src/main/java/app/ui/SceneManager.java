/*
 * Central registry that maps scene types to scene queues and routes requests to them.
 * registerScenes creates and starts the queues for types 1 to 7 first, because addAction drops any
 * action whose type has no queue. It then adds the pending action and the actions dispatched from
 * the scene config read from the assets. Callers show or close scenes by type, and registered
 * listeners are told when a scene becomes active or inactive. triggerPending posts a close of
 * scene 1 to the main thread and merges repeated requests while one is waiting.
 */
package app.ui;

import android.app.Activity;
import android.util.SparseArray;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.show.dialog.SceneDialogActivity;
import com.velvatra.android.pop.app.scene.show.dialog.SceneDialogHelper;
import com.velvatra.android.pop.app.unlock.ExclusiveFlag;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.StringUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 首屏
 */
public final class SceneManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private final static SceneManager instance = new SceneManager();
    /**
     * Keyed by scene type. Registering a second queue with the same type replaces the first.
     */
    private final SparseArray<SceneQueue> sceneSet = new SparseArray<SceneQueue>();
    private final List<SceneListener> listeners = new CopyOnWriteArrayList<>();
    private SceneDialogHelper dialogHelper;//首屏帮助类
    private final ScreenStateMonitor screenMonitor = new ScreenStateMonitor();//屏幕打开监控
    private final SceneStateHolder stateHolder = new SceneStateHolder();//首屏状态
    /**
     * True from the moment triggerPending posts a close until that close has run.
     */
    private AtomicBoolean pendingFlag = new AtomicBoolean(false);
    private SceneRemoteConfig remoteConfig;

    private SceneManager() {
    }

    public static SceneManager getInstance() {
        return instance;
    }

    public void registerScenes() {
        // Calling registerScenes again would start and replace every queue and add the config
        // actions again.
        addScene(new NetworkFileSceneQueue(2));
        addScene(new SceneQueue(1));
        addScene(new SceneQueue(3));
        addScene(new ScreenSceneQueue(4));//屏幕
        addScene(new LowBatterySceneQueue(5));//低电量
        addScene(new PowerChangeSceneQueue(6));//充电
        addScene(new TimeTickSceneQueue(7));//时间

        //待处理任务
        addAction(3, new PendingScene());

        // Configs for which the dispatcher returns null, or no scene, are skipped. Each other
        // scene gets its config before being added under the type the dispatcher returned.
        for (SceneConfig config : getRemoteConfig().scenes.values()) {
            SceneInfo info = SceneDispatcher.getInstance().dispatch(config, true);
            if (info != null && info.scene != null) {
                info.scene.setSceneConfig(config);
                addAction(info.type, info.scene);
            }
        }
    }

    /**
     * The scene config, read once from the fallback JSON that ships in the assets.
     */
    public synchronized SceneRemoteConfig getRemoteConfig() {
        // Cached after the first call even when reading or parsing fails, so a bad asset leaves an
        // empty or partly filled config and is not read again.
        if (remoteConfig == null) {
            remoteConfig = new SceneRemoteConfig();
            try (InputStream in = FexApplication.getAppContext().getAssets().open("scene_config.json")) {
                // The \A delimiter makes the scanner return the whole stream as one token. An
                // empty file makes next() throw, and the catch logs it.
                remoteConfig.parse(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            } catch (Exception e) {
                Logger.e("scene", "scene config: " + e);
            }
        }
        return remoteConfig;
    }

    private void addScene(SceneQueue sceneQueue) {
        // The queue is started before it becomes reachable through the registry.
        sceneQueue.onStart();
        sceneSet.put(sceneQueue.getType(), sceneQueue);
    }

    /**
     * 添加场景事件
     */
    public void addAction(int sceneType, SceneAction action) {
        if (sceneType <= 0) {
            SceneLog.logEmpty("scene type is empty");
            return;
        }

        if (action.getSceneActionType() <= 0) {
            SceneLog.logEmpty("scene action is null or scene action type is empty");
            return;
        }

        // Actions for a scene type without a registered queue are logged and dropped.
        SceneQueue value = sceneSet.get(sceneType);
        if (null == value) {
            SceneLog.logEmpty("please add scene first");
            return;
        }

        value.addScene(action);
    }

    /**
     * 移除指定类型的场景事件
     */
    public void setActionType(int sceneType, int actionType) {
        if (sceneType <= 0 || actionType <= 0) {
            SceneLog.logEmpty("scene type or action type is empty");
            return;
        }

        SceneQueue sceneQueue = sceneSet.get(sceneType);
        // An unknown scene type is ignored without a log entry.
        if (null != sceneQueue) {
            sceneQueue.removeScene(actionType);
        }
    }

    /**
     * 获取场景的Queue
     */
    public SceneQueue getScene(int sceneType) {
        if (sceneType <= 0) {
            return null;
        }

        return sceneSet.get(sceneType);
    }

    /**
     * 关闭首屏
     */
    public void closeScene(int sceneType) {
        if (sceneType <= 0) {
            SceneLog.logEmpty("scene type is empty");
            return;
        }

        SceneQueue value = sceneSet.get(sceneType);
        if (null != value) {
            // Closing delegates to the queue's run2.
            value.run2();
        }
    }

    /**
     * 显示首屏
     */
    public void showScene(int sceneType, int actionType, SceneResultCallback callback) {
        if (sceneType <= 0 || actionType <= 0) {
            SceneLog.logEmpty("scene type or action type is empty");
            // The callback receives false for invalid types and for an unregistered scene type,
            // and is otherwise handed to the queue before it runs the action type.
            if (null != callback) {
                callback.onResult(false);
            }
            return;
        }

        SceneQueue sceneQueue = sceneSet.get(sceneType);
        if (null == sceneQueue) {
            Logger.e("scene", "this scene type is not exist");
            if (null != callback) {
                callback.onResult(false);
            }
            return;
        }

        sceneQueue.setCallback(callback);
        sceneQueue.runType(actionType);
    }

    public void notifyListeners(int sceneType, int actionType, boolean active) {
        if (sceneType <= 0 || actionType <= 0) {
            return;
        }

        // The copy-on-write list lets a listener add or remove listeners during this loop without
        // a ConcurrentModificationException.
        for (SceneListener listener : listeners) {
            if (active) {
                listener.onSceneActive(sceneType, actionType);
            } else {
                listener.onSceneInactive(sceneType, actionType);
            }
        }
    }

    public void addListener(SceneListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SceneListener listener) {
        listeners.remove(listener);
    }

    public SceneDialogHelper getDialogHelper() {
        return dialogHelper;
    }

    /**
     * 关闭首屏
     */
    public void closeSceneDialog() {
        // Only the first scene dialog activity found is finished, and the exclusive flag is
        // released just before it.
        for (Activity activity : BaseActivity.getActivities()) {
            if (activity instanceof SceneDialogActivity) {
                ExclusiveFlag.getInstance().unlock();
                activity.finish();
                break;
            }
        }
    }

    public boolean isSceneShowing() {
        // Returns the screen monitor's screen-on state, not whether a scene dialog is open.
        return screenMonitor.isScreenOn();
    }

    public void setSceneAction(int sceneType, int actionType) {
        stateHolder.setState(sceneType, actionType);
    }

    public void clearSceneState() {
        stateHolder.clearState();
    }

    /**
     * 在主线程关闭场景1，尚未执行时不重复投递
     */
    public void triggerPending() {
        // getAndSet makes several calls made before the posted runnable runs produce a single
        // close. For example, three quick calls post only one runnable.
        if (pendingFlag.getAndSet(true)) {
            return;
        }

        StringUtils.getHandler().post((new Runnable() {
            public void run() {
                SceneManager.this.closeScene(1);
                // The flag is cleared only after closeScene returns, so a call made during the
                // close is merged into it.
                SceneManager.this.pendingFlag.set(false);
            }
        }));
    }

}
