/*
 * Receives file events from a lower-level watcher, drops paths rejected by skip rules, built-in
 * exclusions and type checks, and reports the rest to registered FileChangeListener instances as
 * created or modified after a two-second settling delay. Each accepted event stores the file's
 * current length in the entity's parentId, then posts a DelayedNotifier on the main-looper
 * Handler; when that fires, it moves to BackgroundExecutor and notifies only if the length is
 * unchanged. A file seen with event code 256 is held in pendingFiles, so whichever stable check
 * for that path runs first reports onCreate and removes it. listeners and pendingFiles are shared
 * between the event callbacks and those background tasks.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.velvatra.android.pop.utils.SkipRuleConfig;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.util.SizeFormatter;

/**
 * 文件事件分发器
 *
 * <p>负责：
 * <ul>
 *   <li>接收底层文件事件 {@link FileEventBatch}</li>
 *   <li>过滤忽略路径</li>
 *   <li>延迟（2秒）后检查文件大小，稳定时再通知</li>
 *   <li>将创建与修改事件分别通知给所有监听者</li>
 * </ul>
 *
 * <p>使用说明：
 * <pre>
 * FileEventDispatcher dispatcher = new FileEventDispatcher();
 * dispatcher.addListener(listener);
 * </pre>
 */
public class FileEventDispatcher implements FileEventListener {

    /** 文件变化监听者集合（线程安全） */
    private final CopyOnWriteArrayList<FileChangeListener> listeners = new CopyOnWriteArrayList<FileChangeListener>();
    /** 待创建通知的文件映射（path -> FileEntity） */
    private final ConcurrentHashMap<String, FileEntity> pendingFiles = new ConcurrentHashMap<String, FileEntity>();

    /** 主线程 Handler（用于延后触发通知） */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 忽略的路径前缀列表（可为空） */
    private volatile List<String> ignorePrefixes;
    /** 忽略的精确路径集合 */
    private volatile java.util.Set<String> ignorePaths;

    /**
     * 构造函数：加载跳过配置（若有）
     */
    public FileEventDispatcher() {
        // Rules are read once here; calling loadSkipRules again replaces both volatile collections
        // with freshly read ones.
        loadSkipRules();
    }

    /**
     * 加载忽略规则（从 Pop 模块的配置中读取）
     */
    public void loadSkipRules() {
        SkipRuleConfig.SkipRule[] skipFiles = SkipRuleConfig.getSkipRules();
        // A null or empty rule array yields empty collections rather than null, so isWatchedPath
        // can query and iterate them without null checks.
        if (skipFiles == null || skipFiles.length == 0) {
            this.ignorePrefixes = Collections.emptyList();
            this.ignorePaths = Collections.emptySet();
        } else {
            // Both collections are built from the same rule array; isWatchedPath tests exact
            // membership in ignorePaths and startsWith against each entry of ignorePrefixes.
            this.ignorePrefixes = PathArrays.toPathList(skipFiles);
            this.ignorePaths = PathArrays.toPathSet(skipFiles);
        }
    }

    /**
     * 添加文件变化监听者
     *
     * @param observer 监听者实例（null 将被忽略）
     */
    public void addListener(FileChangeListener observer) {
        // Null observers are dropped so the notify loops never call through null; duplicates are
        // kept, so adding the same listener twice makes it receive each event twice.
        if (observer != null) {
            listeners.add(observer);
        }
    }

    /**
     * 延后通知（创建类事件）
     *
     * <p>事件码为 256 时将文件放入待处理队列；记录当前文件大小，
     * 2 秒后若大小未变化则通知监听者。
     *
     * @param eventCode 底层事件码
     * @param file 目标文件实体
     */
    private void scheduleCreate(int eventCode, FileEntity file) {
        String path = file.getPath();

        // Only code 256 marks the file as pending create; any other code still gets the size
        // snapshot and a delayed check, which reports onCreate only if the path is already pending
        // and otherwise onModify.
        if(eventCode == 256) {
            // Keyed by path, so a repeated create event for the same file replaces the earlier
            // entity.
            pendingFiles.put(file.getPath(), file);
        }

        // 记录文件长度（用于检测是否还在写入）
        file.setParentId(new File(path).length()); // 用 parentId 保存文件大小
        // 延后触发分发到监听者
        mainHandler.postDelayed(new DelayedNotifier(file, eventCode), 2000);
    }

    /**
     * 延后通知（修改类事件）
     *
     * <p>仅处理事件码 8：记录当前文件大小，2 秒后若大小未变化则通知监听者。
     *
     * @param eventCode 底层事件码
     * @param file 目标文件实体
     */
    private void scheduleModify(int eventCode, FileEntity file) {
        // Codes other than 8 fall through the switch and are dropped without scheduling anything.
        switch (eventCode) {
            case 8: {
                file.setParentId(new File(file.getPath()).length()); // 用 parentId 保存文件大小
                // DelayedNotifier compares against this snapshot after 2000 ms; e.g. a file
                // recorded at 4096 bytes that has grown to 8192 by then is not reported by this
                // task.
                mainHandler.postDelayed(new DelayedNotifier(file, eventCode), 2000);
                break;
            }
        }
    }

    /**
     * 判断路径是否为被监控的文件路径
     *
     * <p>过滤规则：
     * <ul>
     *   <li>排除 .thumbnails 目录下的文件</li>
     *   <li>排除本应用的 Android/data 目录</li>
     *   <li>应用外部配置的忽略前缀/精确路径</li>
     *   <li>应用文件类型检测规则</li>
     * </ul>
     *
     * @param path 文件路径
     * @return true 表示应被监控并通知；false 表示应忽略
     */
    public boolean isWatchedPath(String path) {
        // Null or empty paths are never watched.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Rejects a path whose parent directory's base name is .thumbnails in any letter case.
        String parent = PathUtils.getParentPath(path);
        if (!TextUtils.isEmpty(parent)) {
            String parentName = PathUtils.getBaseName(parent);
            if (!TextUtils.isEmpty(parentName) && parentName.equalsIgnoreCase(".thumbnails")) {
                Logger.e("lgf", "skip log path for notify:" + path);
                return false;
            }
        }

        // A path that SizeFormatter cannot turn into a relative path is rejected before any skip
        // rule is consulted.
        String virtualPath = SizeFormatter.getRelativePath(path);
        if (TextUtils.isEmpty(virtualPath)) {
            return false;
        }

        // Lower-casing makes the check against this app's own Android/data directory
        // case-insensitive.
        String lowerVirtual = virtualPath.toLowerCase();
        if (lowerVirtual.startsWith("/android/data/com.velvatra.android.pop/")) {
            return false;
        }

        //忽略精确路径
        if (ignorePaths.contains(path)) {
            Logger.e("lgf", "skip path:" + path);
            return false;
        }
        //忽略前缀路径
        for (String prefix : ignorePrefixes) {
            // The prefix test uses the full path and String.startsWith, so it is case-sensitive,
            // unlike the directory checks above.
            if (path.startsWith(prefix)) {
                Logger.e("lgf", "skip path:" + path);
                return false;
            }
        }
        // Each detector returns a pair whose first element says whether it decided and second the
        // verdict; the primary check wins, the secondary is consulted only when the primary is
        // undecided, and a path neither decides is watched.
        Pair<Boolean, Boolean> primaryResult = FileTypeDetector.checkPrimary(path);
        if (primaryResult.first) {
            return primaryResult.second;
        }
        Pair<Boolean, Boolean> skipResult = FileTypeDetector.checkSecondary(path);
        if (skipResult.first) {
            return skipResult.second;
        }
        return true;
    }



    /**
     * 实现底层回调：接收批量文件事件
     *
     * <p>根据事件类型（创建/修改）分别进入 {@link #scheduleCreate(int, FileEntity)}
     * 或 {@link #scheduleModify(int, FileEntity)}。
     */
    @Override
    public void onFileEvents(FileEventBatch batch) {
        if (batch.isEmpty()) {
            return;
        }

        if (listeners == null) {
            return;
        }

        List<? extends FileEntity> items = batch.getItems();
        for (FileEntity f : items) {
            // Entities are filtered one at a time, so an ignored or null item does not drop the
            // rest of the batch.
            if (f == null || !isWatchedPath(f.getPath())) {
                continue;
            }
            // Action 1 goes to scheduleCreate and action 2 to scheduleModify; other actions are
            // ignored, and the batch's single event code applies to every item.
            if (batch.getAction() == 1) {
                scheduleCreate(batch.getEventCode(), f);
            } else if (batch.getAction() == 2) {
                scheduleModify(batch.getEventCode(), f);
            }
        }
    }

    /**
     * Single-entity counterpart of onFileEvents; unlike it, this returns early when no listener is
     * registered and ignores entities that are not FileEntity.
     */
    @Override
    public void onFileEvent(EntityHolder event) {
        if (event.isEmpty()) {
            return;
        }

        BaseEntity entity = event.getEntity();
        if(entity == null) {
            return;
        }

        // 无监听者：直接丢弃事件
        if (listeners.isEmpty()) {
            return;
        }

        if(entity instanceof FileEntity) {
            FileEntity f = (FileEntity) entity;
            if (!isWatchedPath(f.getPath())) {
                return;
            }
            if (event.getAction() == 1) {
                scheduleCreate(event.getEventCode(), f);
            } else if (event.getAction() == 2) {
                scheduleModify(event.getEventCode(), f);
            }
        }
    }

    /**
     * Other watch events are ignored.
     */
    @Override
    public void onOtherEvent(WatchEvent e) {
    }

    /**
     * 内部延后通知任务（在后台线程检查文件大小是否与记录值一致）
     * - 事件码 256：通知 onCreate，并从待处理队列移除
     * - 其他事件：若在待处理队列中，则通知 onCreate 并移除；否则通知 onModify
     */
    private class DelayedNotifier implements Runnable {
        /**
         * The entity instance the event carried; its parentId holds the length snapshot taken when
         * this task was scheduled.
         */
        private final FileEntity item;
        private final int eventType; // 底层事件码

        /**
         * 构造延后通知任务
         *
         * @param item      文件实体
         * @param eventType 底层事件码
         */
        public DelayedNotifier(FileEntity item, int eventType) {
            this.item = item;
            this.eventType = eventType;
        }

        /**
         * Runs on the main looper after the delay and hands the file check to BackgroundExecutor,
         * so File.length() and the listener callbacks run inside that task rather than on the main
         * looper.
         */
        @Override
        public void run() {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String path = item.getPath();
                    long lastLen = item.getParentId(); // 复用 parentId 存放最后一次记录的大小

                    // 再次校验文件大小是否稳定
                    File f = new File(path);
                    // A size mismatch means the file was still changing: nothing is notified and
                    // no entry is removed, so a pending create waits for a later stable check.
                    if ((f.length()) == lastLen) {
                        // Code 256 reports onCreate to every listener, then clears the pending
                        // entry.
                        if (eventType == 256) {
                            for (FileChangeListener listener : listeners) {
                                Logger.d("lgf", "delay to notify create:" + item.getPath());
                                listener.onCreate(item);
                            }
                            pendingFiles.remove(path);
                        } else {
                            // For other codes, a still-pending path means its create was never
                            // reported stable, so the create is reported now instead of a modify
                            // and the entry is removed.
                            FileEntity entity = pendingFiles.get(path);
                            if(entity != null) {
                                for (FileChangeListener listener : listeners) {
                                    Logger.d("lgf", "delay to notify create from modify queue:" + item.getPath());
                                    listener.onCreate(item);
                                }
                                pendingFiles.remove(path);
                            } else {
                                // Not pending: an ordinary modification, reported as onModify.
                                for (FileChangeListener listener : listeners) {
                                    Logger.d("lgf","delay to notify modify:" + item.getPath());
                                    listener.onModify(item);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
