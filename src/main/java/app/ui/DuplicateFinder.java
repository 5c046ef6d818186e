/*
 * Consumes the FileChange stream produced by a directory walker and groups files in
 * SameFileGroupFilter. start launches workerCount workers that meet at prepareBarrier, whose
 * action prepares the groups once. The workers then drain a bounded queue until the end marker
 * posted by stop arrives. The worker that takes the marker shuts the pool down, which interrupts
 * the rest. All workers then meet at finishBarrier, whose action finishes the groups, releases
 * doneLatch and notifies the callback. The query methods block on that latch, so they return only
 * after the analysis has ended.
 */
package app.ui;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DuplicateFinder implements MediaScanListener {
    private static final String TAG = "gq";

    private volatile boolean running;
    private final ExecutorService executor;

    private final String path;
    /**
     * A new latch is created by each start, so the query methods must follow a start.
     */
    private CountDownLatch doneLatch;

    /**
     * 生产者队列
     */
    private final BlockingQueue<FileChange> taskQueue;

    /**
     * 工作线程计数栅栏
     */
    private final CyclicBarrier prepareBarrier;
    private final CyclicBarrier finishBarrier;
    // 最大工作线程
    private final int workerCount;

    private final SameFileGroupFilter groups;
    private final CacheCleaner.ScanListener callback;

    // 待处理目录列表
    private List<String> roots;

    public DuplicateFinder(String path, CacheCleaner.ScanListener callback) {
        this.groups = new SameFileGroupFilter(0);

        // The core count plus one, for example 5 workers on 4 cores; both barriers need exactly
        // this many parties.
        workerCount = Runtime.getRuntime().availableProcessors() + 1;

        this.path = path;
        this.callback = callback;

        // 有界任务队列
        this.taskQueue = new LinkedBlockingQueue<>(4096);
        // The barrier action runs once, on the last thread to arrive, before any worker is
        // released. This means prepareAnalysis completes before any change is handled.
        this.prepareBarrier = new CyclicBarrier(workerCount, new Runnable() {
            @Override
            public void run() {
                prepareAnalysis();
            }
        });
        // This barrier trips only after every worker has left its loop, so finishAnalysis sees all
        // handled changes.
        this.finishBarrier = new CyclicBarrier(workerCount, new Runnable() {
            @Override
            public void run() {
                finishAnalysis();
            }
        });
        // 多线程
        this.executor = Executors.newFixedThreadPool(workerCount, new NamedThreadFactory("DupFileAnalyzer"));
    }

    /**
     * 确定策略类型
     *
     * @param path 根目录地址
     * @return 类型
     */
    private int resolveType(final String path) {
        // The checks read the field this.path, not the argument, and the first match wins, giving
        // 1 to 5 or -1.
        if (PathUtils.isOthersPath(this.path)) {
            // 外部存储：其它
            return 1;
        } else if (PathUtils.isMoviePath(this.path) || PathUtils.isPicturePath(this.path)) {
            // 视频、图片
            return 2;
        } else if (PathUtils.isAudioPath(this.path)) {
            // 音频
            return 3;
        } else if (PathUtils.isDocPath(this.path)) {
            // 文档
            return 4;
        } else if (PathUtils.isApkPath(this.path)) {
            // 安装包apk
            return 5;
        } else {
            return -1;
        }
    }

    /**
     * 所有工作线程启动后，准备分析数据
     */
    private void prepareAnalysis() {
        // 准备数据
        groups.prepare();
        // 设定分析结果类型
        groups.setType(resolveType(this.path));
        // 准备处理目录
        groups.setFolderPaths(this.roots);
    }

    private void finishAnalysis() {
        // 完成查询，读写结束
        groups.finish();
        // Counting down releases any caller blocked in queryGroups, queryAll or removeItems.
        this.doneLatch.countDown();
        if (this.callback != null) {
            this.callback.onScanResult(this.path, 13, false);
        }
    }

    /**
     * 启动分析
     */
    @Override
    public void start(final List<String> roots) {
        synchronized (this) {
            this.roots = roots;
            // 同步CountDownLatch
            this.doneLatch = new CountDownLatch(1);
            // Both barriers are reset so a new run starts with no waiting parties.
            this.finishBarrier.reset();
            this.prepareBarrier.reset();

            this.running = true;
            // After a shutdown, start records the roots and creates the latch, but launches no
            // workers.
            if (!executor.isShutdown()) {
                for (int i = 0; i < workerCount; i++) {
                    executor.execute(this.worker);
                }
            }
        }
    }

    /**
     * 投递结束标志，结束分析
     */
    @Override
    public synchronized void stop() {
        Logger.debug(TAG, "结束重复文件分析...");
        // The marker is queued behind changes that were already enqueued, so those are taken
        // first.
        enqueue(new FileChange(true));
    }

    public synchronized void cancel() {
        Logger.debug(TAG, "取消重复文件分析！！");
        // running is cleared and the pool interrupted. The workers still reach finishBarrier, so
        // finishAnalysis runs and the latch is released.
        if (!this.executor.isShutdown()) {
            this.running = false;
            // 取消分析聚集
            this.groups.cancel();
            this.executor.shutdownNow();
        }
    }

    /**
     * 插入队列
     *
     * @param change 文件变化结构体
     */
    @Override
    public void enqueue(final FileChange change) {
        try {
            // This blocks while the queue is full; if interrupted, the change is dropped.
            this.taskQueue.put(change);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * 消费者线程
     */
    private final Runnable worker = new Runnable() {
        // 等待退出标志
        private AtomicBoolean poisoned = new AtomicBoolean(false);

        @Override
        public void run() {
            try {
                // 等待所有线程启动完成
                prepareBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                // 被中断
                e.printStackTrace();
            }

            // 循环执行
            for (; running; ) {
                FileChange poll;
                try {
                    poll = taskQueue.take();
                } catch (InterruptedException e) {
                    // 线程中断
                    e.printStackTrace();
                    break;
                }

                // Only one marker is posted, so exactly one worker takes this branch.
                if (poll.isEndMarker()) {
                    this.poisoned.set(true);
                    break;
                }

                // 如果某次变更没有任何增减，过滤该
                if (poll.getChangeCount() == 0) {
                    continue;
                }

                // 处理变化
                groups.handleChange(poll);
            }

            // 清空还没有结束的线程
            if (this.poisoned.compareAndSet(true, false)) {
                executor.shutdownNow();
                Thread.interrupted();
            }

            // Clears an interrupt left on this thread by a cancel, so its finishBarrier wait does
            // not fail at once.
            Thread.interrupted();
            try {
                // 等待所有线程结束
                finishBarrier.await();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }

            // 退出线程
            Logger.info(TAG, "exit the duplicate analyze task!");
        }


    };

    public AnalysisResult queryGroups(String key, int type) {
        // 阻塞等待
        try {
            // Blocks until finishAnalysis counts the latch down at the end of a run.
            this.doneLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return ListingHelper.collectGroups(this.groups, type);
    }


    public GroupedAnalysisResult queryAll(String path) {
        // 阻塞等待
        try {
            this.doneLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return ListingHelper.sortListing(this.groups);
    }

    /**
     * Like the queries, this waits for the analysis to finish before changing the groups.
     */
    public boolean removeItems(List<ScanItem> items) {
        // 阻塞等待
        try {
            this.doneLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return this.groups.removeItems(items);
    }

}
