/*
 * Runs periodic automatic backups of four media types (1 to 4), each with its own enable flag,
 * folder list and last-run time in settings. schedule posts a delayed message to one background
 * handler thread. handleMessage then reads the type's folders from BackupDatabase, creates a copy
 * task into the backup location and schedules the next run, so each enabled type forms a repeating
 * chain. Task status changes are mapped to a stored state and passed on to the listener registered
 * for that type. Listeners, states and tasks each have their own lock, because callers and the
 * handler thread touch them concurrently.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.local.LocalFileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoBackupManager implements Handler.Callback {
	private static volatile AutoBackupManager instance;

	private Handler handler;
	/**
	 * Holds at most one listener per backup type, guarded by lock; a new registration replaces the
	 * old one.
	 */
	private final Map<Integer, BackupListener> listeners = new HashMap<Integer, BackupListener>();

	/**
	 * Holds the latest copy task per type, replaced by each run and removed by cancelTask; guarded
	 * by synchronizing on the map itself.
	 */
	private final Map<Integer, FileTransferTask> tasks = new HashMap<Integer, FileTransferTask>();
	/**
	 * Holds the last mapped task state per type, mirrored to AppSettings2 by setState; guarded by
	 * the map itself.
	 */
	private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
	private final Object lock = new Object();

	private AutoBackupManager() {
		// Every backup message runs on this one thread, so runs of different types are handled one
		// after another.
		HandlerThread thread = new HandlerThread("auto-back-up");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		handler = new Handler(thread.getLooper(), this);
	}

	/**
	 * Double-checked locking on the volatile field creates the manager, and with it the thread,
	 * once per process.
	 */
	public static AutoBackupManager getInstance() {
		if (instance == null) {
			synchronized (AutoBackupManager.class) {
				if (instance == null) {
					instance = new AutoBackupManager();
				}
			}
		}
		return instance;
	}

	public void registerListener(int type, BackupListener listener) {
		synchronized (lock) {
			listeners.put(type, listener);
		}
	}

	public void unregisterListener(int type) {
		synchronized (lock) {
			if (listeners.containsKey(type))
				listeners.remove(type);
		}
	}

	public BackupListener getListener(int type) {
		synchronized (lock) {
			if (listeners.containsKey(type))
				return listeners.get(type);
			return null;
		}
	}

	/**
	 * Returns -1 when no state has been recorded for the type in this process.
	 */
	public int getState(int type) {
		synchronized (states) {
			if (states.containsKey(type))
				return states.get(type);
			return -1;
		}
	}

	public void setState(int type, int state) {
		synchronized (states) {
			states.put(type, state);
		}
		// Written to settings after the in-memory map is updated, outside its lock.
		AppSettings2.getInstance().setAutoBackupState(
				type, state);
	}

	public ProgressListener.BackupEventListener getTaskResult(
			int type) {
		synchronized (tasks) {
			if (tasks.containsKey(type)) {
				FileTransferTask task = tasks.get(type);
				return task.getProgressInfo();
			}
			return null;
		}
	}

	public TaskResult getTaskStatus(int type) {
		synchronized (tasks) {
			if (tasks.containsKey(type)) {
				FileTransferTask task = tasks.get(type);
				return task.getResult();
			}
			return null;
		}
	}

	public void scheduleAll() {
		schedule(
				1, false);
		schedule(
				2, false);
		schedule(
				3, false);
		schedule(
				4, false);
	}

	/**
	 * Types other than 1 to 4 return here, because isEnabled is false for them. For valid types,
	 * the stored last time is read and then overwritten with now before the delay is computed, so
	 * the next call measures from this one.
	 */
	public void schedule(int type, boolean force) {
		if (!isEnabled(type))
			return;

		long lastTime = 0;
		long delay = 0;
		int what = -1;
		switch (type) {
		case 1:
			lastTime = AppSettings2.getInstance().getLastImageBackupTime();
			what = 1;
			AppSettings2.getInstance().setLastImageBackupTime(
					System.currentTimeMillis());
			break;
		case 2:
			lastTime = AppSettings2.getInstance().getLastVideoBackupTime();
			what = 2;
			AppSettings2.getInstance().setLastVideoBackupTime(
					System.currentTimeMillis());
			break;
		case 3:
			lastTime = AppSettings2.getInstance().getLastAudioBackupTime();
			what = 3;
			AppSettings2.getInstance().setLastAudioBackupTime(
					System.currentTimeMillis());
			break;
		case 4:
			lastTime = AppSettings2.getInstance().getLastFolderBackupTime();
			what = 4;
			AppSettings2.getInstance().setLastFolderBackupTime(
					System.currentTimeMillis());
			break;
		default:
			break;
		}

		long now = System.currentTimeMillis();
		if (!force) {
			// Back up at most once every two hours
			if (now - lastTime < 2 * 60 * 60 * 1000) {
				// Example: if the last time was 30 minutes ago, now - lastTime is 1,800,000 ms,
				// which is below 7,200,000, so the delay is 5,400,000 ms (90 minutes). With force,
				// or after two hours, the delay stays 0.
				delay = 2 * 60 * 60 * 1000 - (now - lastTime);
			}
		}
		// Dropping any pending message for the type keeps one queued run per type, so repeated
		// calls reschedule rather than stack.
		handler.removeMessages(what);
		handler.sendMessageDelayed(handler.obtainMessage(what), delay);
	}

	private boolean isEnabled(int type) {
		AppSettings2 setting = AppSettings2
				.getInstance();
		switch (type) {
		case 1:
			return setting.isImageBackupEnabled();
		case 2:
			return setting.isVideoBackupEnabled();
		case 3:
			return setting.isAudioBackupEnabled();
		case 4:
			return setting.isFolderBackupEnabled();
		default:
			break;
		}
		return false;
	}

	/**
	 * Runs on the backup thread. schedule already stamped the last time when it queued this
	 * message, so the schedule call at the end yields a delay of two hours minus the time elapsed
	 * since that stamp.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		FexApplication app = FexApplication
				.getInstance();
		int type = -1;
		switch (msg.what) {
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		default:
			break;
		}
		String path = buildBackupPath(app, type);
		backupFiles(app, type,path);
		schedule(type, false);
		// Returning false lets the Handler's own handleMessage run too, which does nothing for the
		// plain Handler built in the constructor.
		return false;
	}

	/**
	 * Builds the source list from the type's saved folders (queryFolders also drops folders that
	 * are missing on disk) and creates a copy task into dest. Nothing happens when there are no
	 * folders or no backup location.
	 */
	private void backupFiles(Context context, int type, String path) {
		ArrayList<FileEntry2> files = new ArrayList<FileEntry2>();
		BackupDatabase helper = BackupDatabase.getInstance(context);
		ArrayList<BackupFolder> paths = helper.queryFolders(type);
		for (int i = 0; i < paths.size(); i++) {
			FileEntry2 file = LocalFileUtils.createFile(paths.get(i).path);
			files.add(file);
		}
		if (files.size() <= 0) {
			return;
		}
		FileEntry2 backupPath = AppSettings
				.getInstance().getBackupLocation(context);
		if (backupPath == null) {
			return;
		}

		// The type's relative path is appended directly to the location's absolute path, and the
		// result is then normalized.
		String dest = FileSystem.normalizePath(backupPath.getAbsolutePath().concat(path));

		FileTransferTask task = ActionLogUtil.createCopyTask(context, files,
				dest, true, type);
		synchronized (tasks) {
			// Replaces the previous task for the type, so status queries and cancelTask see only
			// the latest run.
			tasks.put(type, task);
		}
		final int backupType = type;
		task.addStatusListener(new TaskStatusListener() {
			@Override
			public void onTaskStatusChange(Task t, int oldStatus, int newStatus) {
				onTaskStatus(backupType, newStatus);
			}
		});
		task.addProgressListener(new ProgressListener() {
			@Override
			public void onProgress(Task t, ProgressListener.BackupEventListener progress) {
				BackupListener listener = getListener(backupType);
				if (listener != null) {
					listener.onItemResult(progress);
				}
			}
		});
	}

	/**
	 * The task's status as the type's backup state: running 2 is 12, done 4 is 13 and failed 5 is
	 * 14; scanning 10 and error 14 are the same in both.
	 */
	private void onTaskStatus(int type, int status) {
		int state = status == 2 ? 12 : status == 4 ? 13 : status == 5 ? 14 : status;
		setState(type, state);
		BackupListener listener = getListener(type);
		if (listener != null) {
			listener.onProgress(type, 0, state);
			if (state == 13 || state == 14) {
				listener.onFinished(state == 13);
			}
		}
	}

	/**
	 * The task is removed under the tasks lock before it is cancelled, so getTaskStatus returns
	 * null for the type afterward.
	 */
	public void cancelTask(int type) {
		synchronized (tasks) {
			FileTransferTask task = tasks.remove((Integer) type);
			if (task != null)
				task.cancel();
		}
	}

	/**
	 * Forced scheduling queues the next run with no delay, provided the type is still enabled.
	 */
	public void restartTask(int type) {
		cancelTask(type);
		schedule(type, true);
	}

	/**
	 * Checks types 1 to 4; the force flag skips the two-hour wait for the types that qualify.
	 */
	public void resumeWaiting() {
		Integer[] types = { 1,
				2,
				3, 4 };
		List<Integer> list = Arrays.asList(types);
		for (int t : list) {
			int state = getState(t);
			// Restart paused backups whose task ended with status 15
			if (state == 14) {
				TaskResult result = getTaskStatus(t);
				if (result != null
						&& result.status == 15) {
					schedule(t, true);
				}
			}
		}
	}

	/**
	 * The device-model folder comes from a string resource formatted with Build.MODEL. It is
	 * followed by "/" and the type's subfolder; for example, type 2 gives the model folder, "/"
	 * and the video path. Unknown types return null.
	 */
	public String buildBackupPath(Context context, int type) {
		String model = context.getString(R.string.auto_backup_path,
				Build.MODEL);
		String path = null;
		switch (type) {
		case 1:
			path = model.concat("/").concat(
					context.getString(R.string.auto_backup_image_path));
			break;
		case 2:
			path = model.concat("/").concat(
					context.getString(R.string.auto_backup_video_path));
			break;
		case 3:
			path = model.concat("/").concat(
					context.getString(R.string.auto_backup_audio_path));
			break;
		case 4:
			path = model.concat("/").concat(
					context.getString(R.string.auto_backup_folder_path));
			break;
		default:
			break;
		}
		return path;
	}
}
