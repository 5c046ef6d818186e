/*
 * Copies or backs up selected entries into a target folder, then queues the processed entries on
 * the task queue. The constructor turns each source under external storage into a CopyItem with
 * its target path. doWork expands those items into individual files, runs precondition checks and
 * a FileScanner sub-task that totals counts and bytes, starts a speed-monitor thread, and then
 * walks the expanded list. The inherited progress object is shared state: handleResult updates it
 * by caller code, and the monitor thread reads it. The volatile busy flag stops that thread when
 * doWork ends.
 */
package app.ui;

import android.os.Environment;
import android.text.TextUtils;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.pcs.PcsManager;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;
import com.velvatra.fs.PathFile;
import com.velvatra.fs.impl.compress.ArchiveFile;
import com.velvatra.fs.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FileTransferTask extends app.ui.Task {

    /**
     * Read once when the class loads. Only sources whose path starts with it are kept, and for
     * operation 4 it is cut from the front of the source path.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The operation code picks the target-name scheme in the constructor and the listing filter in
     * createFilter. It is also passed to FileScanner and to the backup database query, and sent
     * with statistics.
     */
    private int operation;
	protected FileSystem fileSystem;
    private FileEntry2 targetFile;
    
    //待复制文件列表
   	private ArrayList<CopyItem> items = new ArrayList<CopyItem>();
   	
    /**
     * Created by startSubTask. Until then, listener and cancel calls are not forwarded to it.
     */
    private FileScanner subTask = null;

    /**
     * Volatile because doWork writes it and the monitor thread reads it. It is cleared at the
     * start of doWork and set in finally, so the thread ends on every exit.
     */
    private volatile boolean busy = false;//为true时速度监测线程退出
    /**
     * Byte baseline for the monitor. Each tick measures doneBytes minus this value, then moves it
     * up to doneBytes.
     */
    private long lastBytes =  0l;
    
    protected int totalCount = 0;//待处理文件数
    /**
     * Rises by one for each caller-8 result. doWork compares it with totalCount to choose result 3
     * or 0.
     */
    protected int doneCount = 0;//已处理文件数

    /**
     * Passed to TaskQueue.enqueue together with the processed entries.
     */
    public int priority2 = 1; //设定任务优先级 


    public FileTransferTask(FileSystem fileSystem, List<FileEntry2> sources, FileEntry2 targetFile, int operation) {
    	this.fileSystem = fileSystem;
    	this.targetFile = targetFile;
    	this.operation = operation;
    	// The target path is normalised to end in "/" so file names can be appended directly. For
    	// example, target /mnt/x becomes /mnt/x/.
    	String targetPath = targetFile.getPath();
		if (!targetPath.endsWith("/"))
			targetPath += "/";
    	// Works on a copy of the caller's list.
    	sources = new ArrayList<FileEntry2>(sources);
    	for (int i = 0, count = sources.size(); i < count; i++) {
    		FileEntry2 sourceFile = sources.get(i);
    		String srcPath = sourceFile.getPath();
        	// Sources outside storageRoot are dropped silently. If none remain, items is empty and
        	// fillTaskParams returns without putting any extras.
        	if (srcPath.startsWith(storageRoot)) {
        		//targetFileName: the name after copy.
        		String targetFileName;
        		// Operation 4 keeps the path relative to the storage root. For example, with
        		// storageRoot /sd, source /sd/DCIM/a.jpg and target /mnt/x/, the result is
        		// /mnt/x/DCIM/a.jpg; other operations give /mnt/x/a.jpg. replaceFirst treats
        		// rootPath as a regular expression.
        		if (this.operation == 4) {
        			String rootPath = storageRoot;
        			if (!rootPath.endsWith("/"))
        				rootPath += "/";
        			targetFileName = targetPath + srcPath.replaceFirst(rootPath, "");
        		} else {
        			//获取文件或文件夹的名称。
        			String name = sourceFile.getName();
        			// Falls back to the last path segment when the entry reports no name.
        			if (TextUtils.isEmpty(name)) {
        				name = PathUtils.getFileName(sourceFile.getPath());
        			}
        			targetFileName = targetPath + name;
        		}
        		items.add(new CopyItem(sourceFile, targetFileName, 0l));
        	}
    	}
    	// Set before fillTaskParams because it writes both values as extras.
    	restartable = true;
    	taskType = 27;
    	
    	fillTaskParams();
    }

    public ProgressListener.BackupEventListener getProgressInfo() {
        return progress;
    }

    @Override
    public void addProgressListener(ProgressListener progressListener) {
        // Listeners are also registered on the running scanner, so they receive its progress too.
        super.addProgressListener(progressListener);
        if (subTask != null) {
            subTask.addProgressListener(progressListener);
        }
    }

    @Override
    public void removeProgressListener(ProgressListener progressListener) {
        super.removeProgressListener(progressListener);
        if (subTask != null) {
            subTask.removeProgressListener(progressListener);
        }
    }

    @Override
    public void cancel() {
        // The scanner is cancelled first, then this task.
        if (subTask != null) {
            subTask.cancel();
        }
        super.cancel();
    }

    @Override
    public void handleResult(int caller, Object... params) {
        switch (caller) {
            case 1:
                // Caller 1 adds a file count and records the current name.
                progress.doneCount += (Long)params[0];
                progress.currentName = (String)params[1];
                break;
            case 2:
                if (params.length == 3) {
                    // With the "RBT" tag, the bytes are also added to lastBytes. The monitor's
                    // next delta therefore excludes them from the speed.
                    if ("RBT".equals(params[2])) {
                        progress.doneBytes += (Long)params[0];
                        lastBytes += (Long)params[0];
                    } else {
                        progress.doneBytes += (Long)params[0];
                    }
                } else {
                    progress.doneBytes += (Long)params[0];
                }

                progress.currentName = (String)params[1];
                break;
            case 4:
                // Caller 4 places the given entries ahead of the current items. A null list leaves
                // items unchanged and skips the base handler.
                ArrayList<CopyItem> restList = (ArrayList<CopyItem>)params[0];
                if (restList == null)
                    return;
                for (int i = 0; i < items.size(); i++) {
                    restList.add(items.get(i));
                }
                this.items = restList;
                break;
            case 8:
                // Caller 8 counts one finished item and then falls through to the base handler.
                doneCount++;
            default:
                super.handleResult(caller, params);
                break;
            case 9:
                // Caller 9 replaces both pending values. Caller 14 replaces the pending count but
                // adds to the pending bytes.
                progress.pendingCount = (Long)params[0];
                progress.pendingBytes = (Long)params[1];
                break;
            case 14:
                progress.pendingCount = (Long)params[0];
                progress.pendingBytes += (Long)params[1];
                break;
        }
    }

    @Override
	public boolean doWork() {
    	//展开选定的文件和文件夹
		List<CopyItem> expandItems = expandSelection(items, operation);
		long startTime = System.currentTimeMillis();
		ArrayList<PathFile> backFiles = null;
        try {
            busy = false;
            // The checks run only while both totals are -1. Once the scanner has run, the totals
            // are 0 or more and a later run skips this block. A failed scanner start resets them
            // to -1, so the checks run again next time.
            if (progress.totalCount == -1 && progress.totalBytes == -1) {
                progress.totalCount = 0l;
                progress.totalBytes = 0l;

                // The order is: source folders, saved account, free space, non-empty items, then
                // scanner. The first failure reports its own code and stops.
                if (!checkSourcesExist()) {
                    reportFailure(startTime, false, "vaffi");
                    return false;
                }

                if (!checkSessionValid()) {
                    reportFailure(startTime, false, "vafai");
                    return false;
                }

                if (!popTask()) {
                    reportFailure(startTime, false, "vafsf");
                    return false;
                }

                if (!checkItemsAvailable(expandItems)) {
                    reportFailure(startTime, false, "vafsn");
                    return false;
                }

                if (!startSubTask(expandItems)) {
                    progress.totalCount = -1l;
                    progress.totalBytes = -1l;
                    reportFailure(startTime, false, "vafu");
                    return false;
                }
            }

            // Seeds the baseline so the first tick counts only bytes moved from now on.
            lastBytes = progress.doneBytes;
            startSpeedMonitor();

            // Shows the first item's path before any item is processed.
            if (expandItems.size() > 0) {
                CopyItem ci = expandItems.get(0);
            	progress.currentName = ci.source.getPath();
                notifyProgress(progress);
            }

            progress.state = 2;
            backFiles = new ArrayList<PathFile>();
            //开始磁盘同步，所需要同步的文件已经在类成员items和expandItems中；
            while (expandItems.size() > 0) {
                // A cancel seen while paused ends the run without sending statistics.
                if (waitIfPaused()) {
                    return false;
                }
                CopyItem ci = expandItems.remove(0);
                
                if (PathUtils.isPcsPath(ci.source.getPath())) {
                    Object userInfo = ci.source.getProperty("user_info");
                    // A cloud-storage source tagged with a different user than the one now signed
                    // in ends the run, returning false.
                    if (userInfo != null && !StringUtils.isEqual(userInfo, PcsManager.getInstance().getUserInfo())) {
                        return false;
                    }
                }

                if (PathUtils.isCopied(ci.source.getPath(), ci.targetPath)) {
                    // 已复制处理
                    continue;
                }

                // This branch runs when the target is local, or when the file system declines to
                // process the item. Network, account, space and source checks then repeat for each
                // item.
                if ((!PathUtils.isNetworkPath(ci.targetPath) && !PathUtils.isCloudPath(ci.targetPath)) || !fileSystem.canProcess(this, ci, operation)) {
                	//判断网络是否可用。
                    if (!NetworkUtil.isNetworkAvailable()) {
                        setResult(9, null);
                        reportFailure(startTime, true, "vafwi");
                        return false;
                    }

                    if (!checkSessionValid()) {
                        reportFailure(startTime, true, "vafai");
                        return false;
                    }

                    // The space check repeats only while the result status is 1, and the
                    // source-folder check only while it is 2.
                    if (getResult().status == 1) {
                        if (!popTask()) {
                            reportFailure(startTime, true, "vafsf");
                            return false;
                        }
                    }

                    if (getResult().status == 2) {
                        if (!checkSourcesExist()) {
                            reportFailure(startTime, true, "vaffi");
                            return false;
                        }
                    }

                    // The entry is queued when the status is 1 or the target's parent can still be
                    // found.
                    if (getResult().status == 1 ||
                            FileSystem.getInstance().findFile(targetFile.getParentPath(), false, false) != null) {
                        backFiles.add(new PathFile(targetFile, ci.source.getName()));
                    }
                } else {
                    // For AppFile sources the queued name comes from the computed target path.
                    // Other sources use the source name.
                    if (ci.source instanceof AppFile) {
                        backFiles.add(new PathFile(targetFile, PathUtils.getFileName(ci.targetPath)));
                    } else
                        backFiles.add(new PathFile(targetFile, ci.source.getName()));
                }
            }

            // Forces the counters to the totals so listeners see the work as complete.
            if (progress.totalCount > 0) {
                progress.doneCount = progress.totalCount;
            }

            if (progress.totalBytes > 0) {
                progress.doneBytes = progress.totalBytes;
            }

            notifyProgress(progress);

            DecisionListener.ResultHook hook = getDecision(DecisionListener.ResultHook.class);
            // With a result hook registered and every counted item done, caller 3 is reported,
            // otherwise caller 0. Both go to the base handler through the default case.
            if (hook != null && doneCount == totalCount) {
                handleResult(3, (Object)null);
            } else {
                handleResult(0, (Object)null);
            }

            reportSuccess(startTime);
            return true;
        } catch (Exception e) {
            // Any exception becomes caller 10000 carrying the message and the exception. No
            // statistics are sent on this path.
            handleResult(10000, new TaskResult.ErrorInfo(e.toString(), e));
            return false;
        } finally {
            busy = true;
            // Entries gathered before an early return or exception are still queued.
            if (backFiles != null && backFiles.size() > 0) {//将 已同步文件列表加入队列。
                TaskQueue.getInstance().enqueue(backFiles, priority2);
            }
        }
	}

    private void reportSuccess(long startTime) {
        sendStatistics(true, startTime, true, null);
    }

    private void reportFailure(long startTime, boolean interruptible, String errorCode) {
        sendStatistics(false, startTime, interruptible, errorCode);
    }

    /**
     * Builds one statistics event. Failures add the interruptible flag and the error code.
     * Duration is in seconds with two decimals, so 1234 ms gives "1.23". Any exception while
     * building or sending is swallowed.
     */
    private void sendStatistics(boolean success, long startTime, boolean interruptible, String errorCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("vaft", operation);
            params.put("vabis", success ? 1 : 0);
            params.put("vabtc", progress.totalCount);
            params.put("vabsc", progress.doneCount);
            long during = System.currentTimeMillis() - startTime;
            params.put("vabd", new DecimalFormat("0.00").format((float)during/1000f));
            params.put("vabts", SizeFormatter.format(progress.totalBytes));

            if (!success) {
                params.put("vafiu", interruptible);
                params.put("vabfr", errorCode);
            }

            StatisticsManager.getInstance().report("kabr", params);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Only cloud and network targets are checked. Free space is the first value minus the second.
     * If no space information is available, the check passes. For example, [100, 100] gives 0,
     * which fails with caller 12 carrying the total bytes and the free space.
     */
    private boolean popTask() {
        if (PathUtils.isCloudPath(targetFile.getPath()) ||
                PathUtils.isNetworkPath(targetFile.getPath())) {
            long[] spaceInfo= CloudLinkUtils.getSpaceInfo(targetFile.getPath());

            if (spaceInfo == null) {
                return true;
            }

            long freeSpace = spaceInfo[0] - spaceInfo[1];

            if (freeSpace <= 0) {
                handleResult(12, new TaskResult.ErrorInfo("Error", new Long[] {progress.totalBytes, freeSpace}));
                return false;
            }
        }

        return true;
    }

    /**
     * Passes when an account is saved. Otherwise it sets status 14 and reports caller 15.
     */
    private boolean checkSessionValid() {
        if (AppSettings.getInstance().getSavedAccount(FexApplication.getContext()) != null) {
            return true;
        } else {
            setStatus(14);
            handleResult(15, (Object)null);
            return false;
        }
    }

    /**
     * Counts configured folders that are missing or throw when checked. It fails with caller 17
     * when all of them are missing, and also when the operation has no folders, since 0 >= 0.
     */
    private boolean checkSourcesExist() {
        ArrayList<BackupFolder> folders = BackupDatabase.getInstance(FexApplication.getContext()).queryFolders(operation);
        int notExists = 0;
        for (BackupFolder folder : folders) {
            try {
                if (!FileSystem.getInstance().exists(folder.path)) {
                    notExists++;
                }
            } catch (FileSystemException e) {
                notExists++;
                continue;
            }
        }

        if (notExists >= folders.size()) {
            handleResult(17, (Object)null);
            return false;
        }

        return true;
    }

    /**
     * Fails only for cloud or network targets with a null or empty list.
     */
    private boolean checkItemsAvailable(List<CopyItem> items) {
        if ((PathUtils.isCloudPath(targetFile.getPath()) || PathUtils.isNetworkPath(targetFile.getPath())) &&
                (items == null || items.size() <= 0)) {
            setStatus(14);
            handleResult(16, (Object)null);
            return false;
        }

        return true;
    }

    @Override
    protected void onFinished() {
        // A result status of 0 or 4 asks the file explorer to refresh.
        int status = getResult().status;
        if (0 == status || 4 == status) {
            FileExplorerActivity.setRefreshing(true);
        }
    }

    /**
     * Sets status 10 and lists each item recursively. Archives use the default filter; other
     * sources use the operation's filter, which is null for unknown operations.
     */
    private List<CopyItem> expandSelection(ArrayList<CopyItem> items, int operation) {
        try {
        	//expanding locations...
            setStatus(10);

            ArrayList<CopyItem> expandedList = new ArrayList<CopyItem>();
            for (int i = 0; i < items.size(); i++) {
	            CopyItem copyItem = items.get(i);
	            List<FileEntry2> fileEntries;
	            try {
	            	// 递归列出选中项下的文件
	                if (copyItem.source instanceof ArchiveFile)
	                    fileEntries = FileSystem.getInstance().listFiles(copyItem.source, true, FileFilter.DEFAULT);
	                else
	                    fileEntries = FileSystem.getInstance().listFiles(copyItem.source, true, createFilter(operation));
	            } catch (FileSystemException e) {
	                fileEntries = null;
	            }
	
	            // When listing fails, the item is kept only if its parent still exists.
	            if (fileEntries == null) {
	                // 列表失败时，只在父目录存在时保留该项
	                if (FileSystem.getInstance().exists(copyItem.source.getParentPath()))
	                    expandedList.add(copyItem);
	                continue;
	            }
	
	            // An empty listing keeps the item unchanged.
	            if (fileEntries.size() == 0) {
	            	//说明选中的是一个空的文件夹，或者是一个文件，存在。
	                expandedList.add(copyItem);
	                continue;
	            } else {//否则应该是一个非空的文件夹。
	                String targetFolder = copyItem.targetPath;
                    if (!targetFolder.endsWith("/"))
                        targetFolder += "/";
	                // Backup records stored under the target folder decide which listed files are
	                // skipped.
	                ArrayList<BackupFile> backupFiles = BackupDatabase.getInstance(FexApplication.getContext()).queryBackupFiles(targetFolder);
                    List<FileEntry2> targetFiles = new ArrayList<FileEntry2>();
	                if (backupFiles.size() > 0) {
                        for (int j = 0; j < fileEntries.size(); j++) {
                            String sourcePath = fileEntries.get(j).getPath();
                            long sourceModify = fileEntries.get(j).getLastModified();
                            boolean include = true;
                            for (int k = 0; k < backupFiles.size(); k++) {
                                BackupFile backupFile = backupFiles.get(k);
                                // A file is skipped when its path matches a record and it was
                                // modified before that record's time. For example, modified 1000
                                // with a record time of 2000 is skipped, while 3000 is kept.
                                if (sourcePath.equals(backupFile.fullPath) && sourceModify < backupFile.upTime) {
                                    include = false;
                                    break;
                                }
                            }

                            if (include) {
                                targetFiles.add(fileEntries.get(j));
                            }
                        }
                    } else {
                        targetFiles.addAll(fileEntries);
                    }

                    for (int j = 0; j < targetFiles.size(); j++) {
                        FileEntry2 entry = targetFiles.get(j);
                        // The new target is the target folder plus the entry's file name from
                        // PathUtils.getFileName.
                        expandedList.add(new CopyItem(
                                entry, targetFolder + PathUtils.getFileName(targetFiles.get(j).getPath()), 0l));
                    }
	            }
            }

            return expandedList;
        } catch (FileSystemException e) {
            // A FileSystemException from an exists check drops the whole selection.
            return Collections.emptyList();
        }
    }

    private FileFilter createFilter(int operation) {
        FileFilter filter = null;

        // Operations 1 to 4 each map to one filter. Any other value gives null.
        switch (operation) {
            case 1:
                filter = new ArchiveFileFilter();
                break;
            case 2:
                filter = new MediaFileFilter();
                break;
            case 3:
                filter = new MediaNameFilter();
                break;
            case 4:
                filter = new VisibleNameFilter();
                break;
            default:
                break;
        }

        return filter;
    }

    private void fillTaskParams() {
    	// Without items there is no first file to describe, so no extras are written.
    	if (items == null || items.size() == 0)
    	    return;
    	
    	FileEntry2 file = items.get(0).source;
    	// Keeps an existing start time, so a restarted task reports its first start.
    	if (startTime == -1) {
    		startTime = System.currentTimeMillis();
    	}
    	putExtra("task_id", getTaskId());
        putExtra("start_time", startTime);
        putExtra("task_type", taskType);
        putExtra("restartable", restartable);

        // Uses the entry's own type when it is defined, otherwise a category derived from the
        // name.
        if(file.getFileType().isDefined()) {
            putExtra("file_type", file.getFileType().getValue());
        } else {
            putExtra("file_type", MimeTypeUtils.getFileCategory(file.getName()));
        }

        putExtra("items_selected_count", items.size());

        // For archives the location comes from the archive path itself, otherwise from the parent
        // path. It is anonymized before being stored.
        if (file instanceof ArchiveFile) {
            putExtra("source", PathUtils.anonymize(PathUtils.getLocation(file.getPath())));
        } else {
            putExtra("source", PathUtils.anonymize(PathUtils.getLocation(file.getParentPath())));
        }

        putExtra("target", PathUtils.anonymize(targetFile.getParentPath()));
        putExtra("status", 1);
    }

    private void startSpeedMonitor() {
        new Thread() {
            int intervalMs = 1000;
            // The window holds 30 one-second slots, so speed is averaged over at most the last 30
            // seconds.
            final int windowSize = 30000 / intervalMs;
            long[] historyBytes = new long[windowSize];
            int tickCount = 0;
            int index;
            long totalBytes=0l;

            @Override
            public void run() {
                Arrays.fill(historyBytes, 0);
                while (!busy) {
                    try {
                        Thread.sleep(intervalMs);
                    } catch (Exception e) {
                        // ignore
                    }
                    boolean skipped = false;
                    tickCount++;

                    if (hasProgressListeners()) {
                        long bytes = progress.doneBytes - lastBytes;
                        // totalBytes stays the sum of the ring: it adds the new delta and drops
                        // the slot being overwritten.
                        totalBytes += bytes - historyBytes[index];
                        historyBytes[index] = bytes;
                        lastBytes = progress.doneBytes;

                        // 连续多个周期没有数据时速度记为0
                        if (bytes == 0 && tickCount > 3 &&
                                historyBytes[(index - 1 + windowSize) % windowSize] == 0 &&
                                historyBytes[(index - 2 + windowSize) % windowSize] == 0 &&
                                historyBytes[(index - 3 + windowSize) % windowSize] == 0) {
                            skipped = true;
                        }

                        if (progress.doneBytes >= progress.totalBytes || skipped)
                      	{
                      		progress.speed = 0;
                      	}
                      	else
                      	{
                            // Divides by the seconds actually covered. For example, 2,000,000
                            // bytes after 5 ticks gives 400,000 bytes per second. After 30 ticks
                            // the divisor stays at 30 seconds.
                            progress.speed = (int)((double)(float)totalBytes / ((double)(Math.min(tickCount, windowSize) * intervalMs) / 1000.0));
                        }

                        // Listeners are notified only while the status is 12.
                        if (getStatus() == 12) {
                            notifyProgress(progress);
                        }
                    }

                    // Advances the slot after each tick, wrapping at the window size. Ticks
                    // without listeners advance it without writing the slot.
                    index = tickCount % windowSize;
                }
            }
        }.start();
    }

    private boolean startSubTask(List<CopyItem> items) {
        // The scanner receives the current listeners so its progress reaches them as well.
        subTask = new FileScanner(fileSystem, items, true, operation);
        subTask.addProgressListeners(getProgressListeners());

        // With sync enabled, the scanner is started with true and success is returned at once.
        // Totals are added later, by the listener, when the scanner reaches status 4.
        if (AppSettings.getInstance().isSyncEnabled()) {
            subTask.startTask(true);
            subTask.addStatusListener(new TaskStatusListener() {
                @Override
                public void onTaskStatusChange(final Task task, int oldStatus, int newStatus) {
                    if (subTask.getStatus() == 4) {
                        accumulateSize();
                    }
                }
            });
            return true;
        } else {
            // Otherwise the scanner is started with false and its status is checked right after.
            // Any status but 4 forwards the scanner's result and fails.
            subTask.startTask(false);
            if (subTask.getStatus() != 4) {
                TaskResult result = subTask.getResult();
                handleResult(result.status, result.payload);
                return false;
            } else {
                accumulateSize();
                return true;
            }
        }
    }

    /**
     * Adds each scan entry's files plus folders to the total count and its size to the total
     * bytes.
     */
    private void accumulateSize() {
        List<FileScanner.ScanEntry> total = subTask.popTask();
        for (int i = 0; i < total.size(); i++) {
            FileScanner.ScanEntry scanEntry = total.get(i);
            progress.totalCount += scanEntry.fileCount + scanEntry.dirCount;
            progress.totalBytes += scanEntry.size;
        }

        // The totals flag is set only when some bytes were found. The size extra is updated either
        // way.
        if (progress.totalBytes > 0)
            progress.hasTotals = true;

        putExtra("size", progress.totalBytes);
    }

    @Override
    public boolean isSilent() {
        return false;
    }
}
