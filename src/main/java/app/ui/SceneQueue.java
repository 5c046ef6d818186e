/*
 * Holds the scene actions for one trigger type and shows at most one of them per run. run2 rejects
 * the call when a run is active, the list is empty or the daily limit is reached, then orders
 * scenes by group and tries them in turn; each scene reports through a callback, and a false
 * result moves on to the next one. The scene shown last time is skipped until every other scene
 * has failed, then tried once as a fallback. runType shows one chosen action directly. All queues
 * share one static LOCK, and the outside callback fires once and is then cleared.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.velvatra.android.pop.app.unlock.UnlockStatistics;
import com.velvatra.android.pop.app.unlock.UnlockUtils;
import com.velvatra.android.util.Logger;

public class SceneQueue implements SceneQueueListener {
    /**
     * Static, so every SceneQueue instance, subclasses included, shares one monitor; list edits
     * and run steps in any queue wait for each other.
     */
    protected static final Object LOCK = new Object();

    protected int type;

    protected int priority;

    /**
     * One-shot: notifyCallback fires it and then clears it, so each setCallback gets at most one
     * result.
     */
    protected SceneResultCallback callback;

    protected final List<SceneAction> scenes = new ArrayList<SceneAction>();

    /**
     * The scene whose action type matches the last shown type; the main pass skips it, and it is
     * tried only as the fallback.
     */
    protected SceneAction lastScene;

    protected volatile int loopIndex = 0;

    protected volatile boolean inApp;

    /**
     * Set from the start of a run until reset or a runType result; a run2 or runType call while it
     * is set reports false at once.
     */
    protected volatile boolean running = false;

    /**
     * Marks that the fallback has been used, so a second failure ends the run instead of looping
     * back to it.
     */
    protected volatile boolean fallbackTried = false;

    public SceneQueue(int type) {
        // The default priority is 5.
        this(type, 5);
    }

    public SceneQueue(int type, int priority) {
        this.type = type;
        this.priority = priority;
    }

    public int getType() {
        return this.type;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setCallback(SceneResultCallback callback) {
        this.callback = callback;
    }

    private void notifyCallback(boolean result) {
        if (this.callback != null) {
            this.callback.onResult(result);
            this.callback = null;
        }
    }

    public void run2() {
        synchronized (LOCK) {
            // A trigger that arrives during an active run is rejected, not queued; its caller gets
            // false.
            if (this.running) {
                Logger.d("========scene 正在执行");
                notifyCallback(false);
                return;
            }
            if (this.scenes.isEmpty()) {
                notifyCallback(false);
                return;
            }
            // The unlock state is read once per run and passed to every scene shown in that run.
            this.inApp = UnlockUtils.isAppUnlocked();
            Logger.d("=======" + (this.inApp ? "in app" : "out app"));
            if (!checkDailyLimit()) {
                notifyCallback(false);
                return;
            }
            // pickLastScene sets lastScene only when an action type matches; otherwise it stays
            // null after the last reset, and no fallback is tried.
            pickLastScene();
            sortScenes();
            this.running = true;
            // runLoop starts while LOCK is held; if a scene reports synchronously inside show, its
            // callback re-enters LOCK on the same thread, which Java monitors allow.
            runLoop(this.inApp);
        }
    }

    public void runType(int sceneType) {
        synchronized (LOCK) {
            if (this.running) {
                Logger.d("========scene 正在执行");
                notifyCallback(false);
                return;
            }
            this.running = true;
            // runType skips the daily limit check and the last-scene filter, and shows the
            // matching action directly.
            SceneAction scene = findScene(sceneType);
            if (scene != null) {
                // This replaces any callback already on the scene; the result goes to the outside
                // callback and clears running, but loopIndex and lastScene are left unchanged.
                scene.setCallback(new SceneResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        SceneQueue.this.notifyCallback(result);
                        SceneQueue.this.running = false;
                    }
                });
                scene.show(UnlockUtils.isAppUnlocked());
            } else {
                this.running = false;
                notifyCallback(false);
            }
        }
    }

    protected boolean checkDailyLimit() {
        int totalDayTimes = SceneStats.getTotalTimesPerDay();
        Logger.d("==============Scene当前总次数： " + totalDayTimes);
        SceneLimits limits = SceneManager.getInstance().getRemoteConfig().limits;
        // -1 means no daily limit
        if (!(limits.dailyLimit == -1 || totalDayTimes < limits.dailyLimit)) {
            Logger.d("==============Scene每天总次数不满足");
            UnlockStatistics.reportThemeErrorCode(this.type, 19);
            return false;
        }
        return true;
    }

    public void addScene(SceneAction scene) {
        synchronized (LOCK) {
            // Actions without a positive action type are logged and dropped.
            if (scene == null || scene.getSceneActionType() <= 0) {
                SceneLog.logEmpty("scene action is null or scene action type is empty");
                return;
            }
            // The queue stamps its own type on every scene it accepts, and removeScene relies on
            // that when it builds its probe.
            scene.setSceneType(this.type);
            // contains uses SceneAction.equals, so an equal scene is never added twice.
            if (!this.scenes.contains(scene)) {
                this.scenes.add(scene);
            }
        }
    }

    public void removeScene(int sceneType) {
        synchronized (LOCK) {
            if (sceneType == 0) {
                return;
            }
            // A probe scene is built from this queue's type and the given action type, and remove
            // matches it by SceneAction.equals.
            SceneAction scene = new SceneAction(this.type, sceneType, 5);
            this.scenes.remove(scene);
        }
    }

    @Override
    public SceneAction findScene(int sceneActionType) {
        synchronized (LOCK) {
            // 0 is treated as no action type and matches nothing.
            if (sceneActionType == 0) {
                return null;
            }
            // Returns the first match in the current list order, which sortScenes may have
            // changed.
            for (SceneAction scene : this.scenes) {
                if (scene.getSceneActionType() == sceneActionType) {
                    return scene;
                }
            }
            return null;
        }
    }

    protected void sortScenes() {
        Collections.sort(this.scenes, new Comparator<SceneAction>() {
            @Override
            public int compare(SceneAction o1, SceneAction o2) {
                return compareScenes(o1, o2);
            }

            private int compareScenes(SceneAction o1, SceneAction o2) {
                // Sorts by group in descending order, so group 3 comes before group 1;
                // Collections.sort is stable, so scenes in the same group keep their insertion
                // order.
                return o2.getSceneGroup() - o1.getSceneGroup();
            }
        });
    }

    protected void pickLastScene() {
        // When several scenes share the last shown action type, the first one in list order is
        // taken.
        int lastDoType = SceneStats.getSceneShowLastType();
        Logger.d("============== LastType " + lastDoType);
        for (SceneAction scene : this.scenes) {
            if (lastDoType == scene.getSceneActionType()) {
                this.lastScene = scene;
                return;
            }
        }
    }

    private void runLoop(boolean isInApp) {
        // An index already at or past the end resets the run without reporting to the outside
        // callback.
        if (this.loopIndex >= this.scenes.size()) {
            reset();
            return;
        }
        SceneAction action = this.scenes.get(this.loopIndex);
        if (action == null) {
            nextLoop(isInApp);
            return;
        }
        Logger.d("========start 循环第" + this.loopIndex + "次，dotype为 " + action.getSceneActionType());
        if (action.equals(this.lastScene)) {
            Logger.d("========过滤掉了，dotype为 " + action.getSceneActionType());
            nextLoop(isInApp);
            return;
        }
        startScene(action, isInApp);
    }

    private void nextLoop(boolean isInApp) {
        this.loopIndex++;
        // Example with scenes A, B and C where B was shown last: A fails, B is skipped, C fails,
        // the index reaches 3, and B is shown as the fallback; if B also fails, the run ends with
        // false.
        if (this.loopIndex >= this.scenes.size()) {
            if (this.lastScene == null || this.fallbackTried) {
                reset();
                notifyCallback(false);
                return;
            }
            Logger.d("========循环完毕，没有可用的do，试一试上一次显示的do");
            this.fallbackTried = true;
            startScene(this.lastScene, isInApp);
            return;
        }
        runLoop(isInApp);
    }

    /**
     * The per-scene callback is installed when the scene has none; the scene clears it after each
     * result, so every show reports to this run. A true result ends the run; false moves on to the
     * next scene under LOCK.
     */
    private void startScene(final SceneAction scene, final boolean isInApp) {
        if (scene.getCallback() == null) {
            scene.setCallback(new SceneResultCallback() {
                @Override
                public void onResult(boolean result) {
                    synchronized (SceneQueue.LOCK) {
                        Logger.d("========end 循环第" + SceneQueue.this.loopIndex + "次，dotype为 " + scene.getSceneActionType());
                        if (result) {
                            SceneQueue.this.reset();
                            SceneQueue.this.notifyCallback(true);
                        } else {
                            SceneQueue.this.nextLoop(isInApp);
                        }
                    }
                }
            });
        }
        scene.show(isInApp);
    }

    private void reset() {
        // Takes LOCK itself so the callback path can call it; callers that already hold LOCK
        // simply re-enter it.
        synchronized (LOCK) {
            this.running = false;
            this.fallbackTried = false;
            this.loopIndex = 0;
            this.lastScene = null;
        }
    }

    /**
     * A hook where subclasses register their trigger; each subclass calls it through
     * super.onStart.
     */
    public void onStart() {
    }
}
