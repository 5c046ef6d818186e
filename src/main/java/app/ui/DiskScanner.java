/*
 * Walks one or more root directories in parallel and reports each directory's contents to
 * registered listeners. start normalises the roots, queues them and launches a fixed pool of
 * workers. Each worker takes a directory from the shared queue, queues its visible subdirectories
 * and publishes a FileChange built from the strategy picked in the constructor. pendingCount
 * tracks directories that are queued or being scanned. When it reaches zero with an empty queue,
 * one worker calls stop, which tells listeners and shuts the pool down. cancel and thread
 * interrupts end the walk early.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 目录层级遍历, 获取对应的文件目录信息
 */
public class DiskScanner {
    private static final String TAG = "gp";

    /**
     * 待处理目录列表, 线程阻塞
     */
    private final BlockingQueue<File> pendingDirs;
    /**
     * 待扫描的目录任务数, 为 0 时进行结束检测
     */
    private final AtomicInteger pendingCount;
    /**
     * 多线程数量，最多 10 个
     */
    private int threadCount = 10;

    /**
     * Fixed pool sized to threadCount. Once stop calls shutdownNow, this pool accepts no further
     * tasks.
     */
    private final ExecutorService executor;

    /**
     * 扫描是否正在运行
     */
    private volatile boolean running;

    /**
     * 处于取消中
     */
    private volatile boolean cancelled;

    /**
     * 忽略的文件名过滤器
     */
    private final HiddenFileFilter ignoreFilter;
    /**
     * 多线程启动锁
     */
    private final CyclicBarrier startBarrier;


    /**
     * Counts every non-directory entry seen, including hidden ones that are later skipped.
     */
    private final AtomicInteger fileCount;
    /**
     * Counts each directory taken from the queue, even one whose listing fails.
     */
    private final AtomicInteger dirCount;
    /**
     * Chosen once from the constructor's root and shared by all workers through handleFile.
     */
    private final ScanStrategy typeHandler;

    // 目录分析结果的监听者
    private final List<MediaScanListener> listeners;

    public DiskScanner(String root) {
        this.listeners = new CopyOnWriteArrayList<>();
        this.ignoreFilter = new HiddenFileFilter();

        // 创建扫描策略对象
        this.typeHandler = createStrategy(root);

        // Twice the core count, capped at 10: 4 cores give 8 threads, while 8 cores give 16, which
        // is cut to 10.
        int cores = Runtime.getRuntime().availableProcessors() << 1;
        // cores <= 10 ? cores : 10
        threadCount = cores > 10 ? 10 : cores;
        this.pendingDirs = new LinkedBlockingQueue<>();
        this.pendingCount = new AtomicInteger(0);
        // Parties equal the pool size, so the barrier trips only when every submitted worker has
        // started.
        this.startBarrier = new CyclicBarrier(threadCount);
        this.fileCount = new AtomicInteger(0);
        this.dirCount = new AtomicInteger(0);
        this.executor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory("Disk Scanner"));
    }

    /**
     * 使用策略模式，根据目录类型生成相应的类型处理对象。
     *
     * @param root 根目录地址
     * @return 类型处理对象
     */
    private ScanStrategy createStrategy(String root) {
        ScanStrategy s;

        // The first matching check wins; a path that matches none gets the default scanner.
        if (PathUtils.isOthersPath(root)) {
            // 外部存储：其它
            s = new OtherFileScanner();
        } else if (PathUtils.isMoviePath(root) || PathUtils.isPicturePath(root)) {
            // 视频、图片
            s = new VideoImageScanner();
        } else if (PathUtils.isAudioPath(root)) {
            // 音频
            s = new MediaFileScanner();
        } else if (PathUtils.isDocPath(root)) {
            // 文档
            s = new DocumentScanner();
        } else {
            s = new DefaultFileScanner();
        }

        return s;
    }

    /**
     * 分析树整体结束
     */
    public void stop() {
        // Locking on this serialises stop with start; stop is reached from cancel and from the
        // finishing worker in tryFinish.
        synchronized (this) {
            Logger.debug(TAG, "目录分析正常结束...");
            // 停止所有的线程
            running = false;

            // 清空任务队列
            pendingDirs.clear();

            // Listeners hear first: shutdownNow interrupts this very thread when a worker ends
            // the scan, and a listener handing on an end marker must not be interrupted.
            for (MediaScanListener l : this.listeners) {
                l.stop();
            }

            // 多线程池
            executor.shutdownNow();

        }
    }

    /**
     * 取消目录扫描线程
     */
    public void cancel() {
        Logger.debug(TAG, "取消目录分析！！");

        // 设置取消状态
        cancelled = true;

        // The flag is set before stop so that workers still inside scanDirectory's loop see
        // shouldStop return true and break.
        stop();
    }


    public void addListener(MediaScanListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(MediaScanListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * 线程中断标志检测
     *
     * @return true 结束标志
     */
    private boolean shouldStop() {
        // An interrupt, such as the one from shutdownNow, is latched into cancelled so that later
        // checks on other threads also stop.
        if (cancelled) {
            Logger.debug(TAG, "收到线程中断！！");
            return true;
        }

        if (Thread.currentThread().isInterrupted()) {
            Logger.debug(TAG, "收到线程中断！！");
            cancelled = true;
            return true;
        }

        return false;
    }

    /**
     * 目录扫描任务逻辑
     *
     * @param dir 当前目录
     */
    private void scanDirectory(final File dir) throws InterruptedException {

        // 访问目录
        dirCount.incrementAndGet();

        // listFiles gives null for an unreadable path; such a directory sends no FileChange but is
        // still counted in dirCount.
        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        String path = dir.getPath() + "/";
        // An empty directory is still reported, as a FileChange carrying only its path.
        if (files.length == 0) {
            FileChange change = new FileChange(path);
            for (MediaScanListener l : this.listeners) {
                l.enqueue(change);
            }
            return;
        }

        // 过滤子目录
        // directories 所有子目录
        // files 当前目录下所有文件
        File[] directories = new File[files.length];
        // Both arrays are sized for the worst case; only the first lenDir and lenFile slots are
        // filled.
        File[] files2 = new File[files.length];

        // 子文件夹统计
        int lenDir = 0;
        // 文件统计
        int lenFile = 0;
        // 文件尺寸总和
        long length = 0;

        // 遍历子项
        for (File file : files) {
            // 检测中断线程
            if (this.shouldStop()) {
                // Breaking keeps the partial lists, which are still published below.
                break;
            }
            // 过滤文件夹，统计变量
            if (file.isDirectory()) {
                // 忽略指定的目录过滤
                if (this.ignoreFilter.isHiddenName(file.getName())) {
                    Logger.debug(TAG, "ignore: " + file.getPath());
                } else {
                    directories[lenDir] = file;
                    lenDir++;

                    // 目录任务数增加
                    pendingCount.incrementAndGet();
                    // 进入扫描队列
                    this.pendingDirs.put(file);
                }
            } else {
                // 文件数 +1
                fileCount.incrementAndGet();

                // 忽略指定的隐藏文件
                if (this.ignoreFilter.isHiddenName(file.getName())) {
                    // A hidden file stays in fileCount but adds nothing to the size total or the
                    // item list.
                    Logger.debug(TAG, "ignore: " + file.getName());
                    continue;
                }
                // 文件
                files2[lenFile] = file;
                lenFile++;

                // 大小总和
                length += files2[lenFile - 1].length();
            }
        }

        PathItem[] temp = new PathItem[lenDir];
        // 遍历数组
        for (int i = 0; i < lenDir; i++) {
            temp[i] = new PathItem(directories[i].getPath() + "/");
        }

        List<FileItem> sf = new ArrayList<>(lenFile);
        FileItem fileObj;
        for (int i = 0; i < lenFile; i++) {
            // 这里使用类型分发处理对象
            fileObj = typeHandler.handleFile(files2[i]);
            if (fileObj != null) {
                sf.add(fileObj);
            }
        }

        FileItem[] temp2 = new FileItem[sf.size()];
        if (!sf.isEmpty()) {
            // 转回数组
            sf.toArray(temp2);
        }

        // length covers all non-hidden files, including those the handler dropped; subdirectory
        // paths carry a trailing slash.
        FileChange change = new FileChange(path, temp, temp2, length);
        for (MediaScanListener l : this.listeners) {
            l.enqueue(change);
        }
    }


    /**
     * 目录分析任务线程
     */
    private final Runnable worker = new Runnable() {
        @Override
        public void run() {
            try {
                // 等待所有线程启动完成
                startBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }

            // The loop ends when running is cleared by tryFinish or stop, or by an
            // InterruptedException.
            for (; running; ) {
                try {
                    // 检测是否扫描完成
                    if (tryFinish()) {
                        break;
                    }

                    // 目录任务出列
                    File poll = pendingDirs.take();

                    // 扫描
                    try {
                        // The decrement sits in finally so that a failing directory still lets the
                        // count reach zero.
                        scanDirectory(poll);
                    } finally {
                        // 当前扫描完成，任务数递减
                        pendingCount.decrementAndGet();
                    }
                } catch (InterruptedException e) {
                    // This is reached when shutdownNow interrupts a worker blocked in take.
                    running = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 退出线程
            Logger.info(TAG, "exit the scanner task!");
        }
    };


    /**
     * 启动目录分析
     *
     * @param roots 待分析目录队列
     */
    public void start(List<String> roots) {

        synchronized (this) {
            // Used by tryFinish to log the elapsed time of the walk.
            this.startTime = System.currentTimeMillis();
            // 任务数
            this.pendingCount.set(0);

            // 准备目录
            List<String> temp = prepareRoots(roots);
            // With no usable root, no listener is started and no worker is launched.
            if (temp.isEmpty()) {
                Logger.info(TAG, "fail to prepare for scanning...");
                return;
            }

            // 准备分析
            // 类型处理初始化
            this.typeHandler.init();
            // 加入所有分析目录
            this.typeHandler.addRoots(temp);

            for (MediaScanListener l : this.listeners) {
                l.start(temp);
            }

            // 直接开始扫描
            Logger.debug(TAG, "start scan...");

            this.cancelled = false;
            this.running = true;
            // The same Runnable is submitted threadCount times; every worker shares its state
            // through the fields.
            for (int i = 0; i < threadCount; i++) {
                executor.execute(this.worker);
            }
        }
    }

    // 起始时间
    private long startTime;

    /**
     * 检测是否扫描完成
     *
     * @return true 表示扫描完成
     */
    private boolean tryFinish() {
        // A zero count means no directory is queued or being scanned; the queue check guards the
        // gap between an increment and its put.
        if (pendingCount.get() == 0 && pendingDirs.isEmpty()) {
            // 扫描完成
            Logger.debug(TAG, "check the scanner finished!");

            // Locking makes the check and clear of running atomic, so only one worker logs and
            // calls stop; the others just return true.
            synchronized (pendingDirs) {
                if (!running) {
                    return true;
                }
                running = false;
            }

            Logger.debug(TAG, "finish scan...");
            long endTime = System.currentTimeMillis();
            Logger.debug(TAG, "目录分析耗时Expired: " + (endTime - startTime) + " ms");
            // 结束目录分析
            this.stop();
            return true;
        }
        return false;
    }


    /**
     * 准备处理目录
     *
     * @param roots 根目录
     * @return 待处理目录队列
     */
    private List<String> prepareRoots(List<String> roots) {
        Logger.info(TAG, "prepare for scanning...");

        List<String> temp;
        // A null or empty input gives an immutable empty list, which start treats as failure.
        if (roots == null || roots.isEmpty()) {
            temp = Collections.emptyList();
        } else {
            temp = new ArrayList<>(roots.size());

            for (String root : roots) {
                if (TextUtils.isEmpty(root)) {
                    continue;
                }

                // 跳过不存在的根目录
                File dir = new File(root);
                if (!dir.exists()) {
                    Logger.warn(TAG, "no exist path!: " + root);
                    continue;
                }

                // 准备根目录格式
                if (!root.endsWith("/")) {
                    // The slash is added only to the returned string; the File queued below is
                    // unchanged.
                    root += "/";
                }

                // 目录任务入队
                try {
                    // 目录任务数增加
                    pendingCount.incrementAndGet();
                    // 入队
                    pendingDirs.put(dir);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The root is kept in the result even if the put above threw.
                temp.add(root);
            }
        }

        return temp;
    }

}
