/*
 * Builds one task list row and keeps it in step with a bound Task. bindTask detaches the previous
 * task's listeners and seeds the DlnaProgressView subclass from the task's progress. It then
 * attaches listeners, auto-starts or resumes PCS tasks, and reuses or creates a TaskNotification
 * in the shared TaskDialog.notificationsByTaskId map. Status changes are posted to the progress
 * handler and applied by updateStatus, which switches between the progress and done panels and
 * sets the action icon. recycle() clears the task under lock, the same lock setListener takes when
 * it reads the title.
 */
package app.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.ui.dialog.TaskDialog;
import com.velvatra.android.ui.notification.TaskNotification;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.impl.local.LocalFileUtils;
import com.velvatra.fs.util.SizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskItemView {

	private Context context;
	private ThemeManager theme;
	private View itemView;

	private CheckBox checkBox;
	ImageView moreIcon;
	private ImageView taskIcon;
	private ViewGroup donePanel;
	private ViewGroup progressPanel;
	private DlnaProgressView progressController;
	public View statusLayout;
	private TextView statusText;
	private ImageView statusIcon;

	private Task task;
	/**
	 * Guards task while setListener reads its title, so recycle() cannot null it mid-read.
	 */
	private Object lock = new Object();
	private TaskNotification notification = null;
	/**
	 * Installed as decision listener only on DownloadTask instances.
	 */
	private TaskHandler popup = null;

	/**
	 * While true, statusLayout stays invisible in every status branch.
	 */
	private boolean inSelectionMode = false;

	public TaskItemView(Context context, Task task) {
		this.context = context;
		this.theme = ThemeManager.getInstance();

		this.itemView = ThemedLayoutInflater.wrap(this.context).inflate(
				R.layout.task_grid_view_item, null);

		this.taskIcon = (ImageView) itemView.findViewById(R.id.task_icon);

		this.donePanel = (ViewGroup) itemView.findViewById(R.id.done_panel);
		this.progressPanel = (ViewGroup) itemView
				.findViewById(R.id.progress_panel);
		this.statusLayout = itemView
				.findViewById(R.id.task_item_status_ll);
		this.statusText = (TextView) itemView
				.findViewById(R.id.task_item_status_tv);
		this.statusIcon = (ImageView) itemView
				.findViewById(R.id.task_item_status_iv);

		this.checkBox = (CheckBox) itemView.findViewById(com.file.explorer.es.cleaner.manager.R.id.checkbox);

		TextView srcName = (TextView) itemView
				.findViewById(com.file.explorer.es.cleaner.manager.R.id.message);
		srcName.setTextColor(ThemeManager.getInstance().getThemeColor(
				R.color.window_txt_color_bcc));

		this.moreIcon = (ImageView) itemView
				.findViewById(R.id.grid_item_more_iv);

		// The constructor needs an Activity context; any other Context fails this cast with a
		// ClassCastException.
		this.popup = new TaskHandler((Activity) this.context);
		this.progressController = new DlnaProgressView(
				(Activity) this.context, this.progressPanel) {
			protected int getPanelId() {
				return R.id.progress_panel;
			}

			// Returns the bound task's title, or null when no task is bound or the lookup throws.
			@Override
			protected String setListener(ProgressListener.BackupEventListener event) {
				synchronized (lock) {
					if (task != null) {
						try {
							return task.getJson().optString("title");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return null;
				}
			}
		};

		// Called last so every view field exists before updateStatus runs.
		this.bindTask(task);
	}

	public void bindTask(Task task) {
		/* Recycle listener for old task */
		if (this.task != null) {
			this.task.removeStatusListener(taskListener);
			this.task.removeProgressListener(progressController.progressListener);
		}

		String title = task.getJson().optString("title");
		progressController.setMessageNow(title);
		// Progress is seeded for any status except 4. A totalBytes of 1000 with doneBytes 250
		// gives a determinate bar; a totalBytes of 0 or less gives an indeterminate one.
		if (task.getStatus() != 4 &&
			task.progress != null) {
			if (task.progress.totalBytes > 0) {
				this.progressController.updateTotal(task.progress.totalBytes);
				this.progressController.updateCompleted(task.progress.doneBytes);
			} else {
				this.progressController.setIndeterminateNow();
			}
		}

		/* Add listener to new Task */
		task.addProgressListener(progressController.progressListener);
		task.addStatusListener(taskListener);
		if (task instanceof DownloadTask) {
			task.setDecisionListener(this.popup);
		}

		// Binding itself drives PCS tasks: status 1 calls execute() and status 3 calls
		// resumeRunning(); other statuses are left alone.
		if (task instanceof PcsDownloadTask) {
			int status4New = task.getStatus();
			if (status4New == 1) {
				task.execute();
			} else if (status4New == 3) {
				task.resumeRunning();
			}
		}

		this.taskIcon.setImageDrawable(FeatureFlags.getIcon(String.valueOf(MimeTypeUtils
				.getFileType(task.getJson().optString("title")))));
		this.task = task;
		this.updateStatus(this.task.getStatus());

		// For status 2 or 3, one notification per task id is shared through the static map. A new
		// one first cancels any system notification whose id is task.priority, when positive. It
		// then removes itself from the map when the task finishes or stops.
		if (task.getStatus() == 2
				|| task.getStatus() == 3) {

			this.notification = TaskDialog.notificationsByTaskId.get(task
					.getTaskId());
			if (notification == null) {
				if (task.priority > 0) {
					NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(task.priority);
				}

				notification = new TaskNotification((Activity) this.context, this.context.getString(R.string.action_download), task) {

					@Override
					protected void onTaskFinished(Task task) {
						TaskDialog.notificationsByTaskId.remove(task.getTaskId());
					}

					@Override
					protected void onTaskStopped(Task task) {
						TaskDialog.notificationsByTaskId.remove(task.getTaskId());
					}
				};
				TaskDialog.notificationsByTaskId.put(task.getTaskId(), notification);
			}

		}
	}

	public Task getTask() {
		return this.task;
	}

	public View getView() {
		return this.itemView;
	}

	/**
	 * Each call first makes the progress bar visible again, so the status 5 branch must hide it
	 * afterwards. PCS tasks get a fixed label and a hidden status layout whatever the selection
	 * mode.
	 */
	protected void updateStatus(int status) {
		this.progressController.showProgressBar();
		this.taskIcon.setImageDrawable(FeatureFlags.getIcon(String.valueOf(MimeTypeUtils
				.getFileType(task.getJson().optString("title")))));

		if (task instanceof PcsDownloadTask) {
			this.progressController.setCustomStatus(context
					.getString(R.string.download_pcs));
			this.progressController.percentView.setText(context
					.getString(R.string.download_pcs));
			this.statusLayout.setVisibility(View.INVISIBLE);
		} else {
			this.statusLayout.setVisibility(this.inSelectionMode ? View.INVISIBLE
					: View.VISIBLE);
			this.progressController.setCustomStatus(null);
		}

		// Statuses 1, 3 and 5 show the progress panel with a start action, 2 shows a pause action,
		// and 4 shows the done panel; any other value leaves both panels as they were.
		switch (status) {
		case 1:
		case 3:
		case 5:
			this.donePanel.setVisibility(View.GONE);
			this.progressPanel.setVisibility(View.VISIBLE);
			if (task instanceof DownloadTask) {
				this.statusIcon.setImageResource(R.drawable.toolbar_play);
				this.statusText.setText(context.getString(R.string.action_start));
				// Status 5 replays the last progress and shows the failure label; with doneBytes 0
				// the bar is hidden and the title shown instead.
				if (status == 5) {
					this.progressController.progressListener.onProgress(task,
							this.task.progress);
					this.progressController.setCustomStatus(context
							.getString(R.string.recommend_button_download_fail));
					this.progressController
							.updateTotal(this.task.progress.totalBytes);
					this.progressController
							.updateCompleted(this.task.progress.doneBytes);

					if (this.task.progress.doneBytes == 0) {
						this.progressController.hideProgressBar();
						this.progressController
								.setMessageNow(this.task.getJson().optString(
										"title"));
					}
				}
			}
			break;
		case 2:
			this.donePanel.setVisibility(View.GONE);
			this.progressPanel.setVisibility(View.VISIBLE);
			this.progressController
					.setMessageNow(this.task.getJson().optString(
							"title"));
			if (task instanceof DownloadTask) {
				this.progressController.setCustomStatus(null);
				this.statusIcon.setImageResource(R.drawable.toolbar_pause);
				this.statusText.setText(context.getString(R.string.action_pause));
			}
			break;
		case 4:
			this.donePanel.setVisibility(View.VISIBLE);
			this.progressPanel.setVisibility(View.GONE);

			TextView srcName = (TextView) this.donePanel
					.findViewById(com.file.explorer.es.cleaner.manager.R.id.message);
			TextView taskSize = (TextView) this.donePanel
					.findViewById(R.id.size);
			TextView taskDate = (TextView) this.donePanel
					.findViewById(R.id.date);
			srcName.setText(task.getJson().optString("title"));
			// A local target that no longer exists is dimmed and suffixed with the delete message
			// formatted with "", with quotes stripped. For example, a format of "\"%s\" deleted"
			// would give "deleted".
			String filePath = task.getJson().optString("target");
			// Mark a local target that no longer exists as deleted
			if (PathUtils.isLocalPath(filePath) && !LocalFileUtils.exists(filePath)) {
				srcName.setTextColor(this.theme
						.getThemeColor(com.ez.R.color.window_txt_color_b99));
				String recycledBinStrFormat = context
						.getString(R.string.delete_sucessfully_message, "");
				recycledBinStrFormat = recycledBinStrFormat.replaceAll("\"", "")
						.trim();
				srcName.setText(srcName.getText() + "  (" + recycledBinStrFormat
						+ ")");
			} else {
				srcName.setTextColor(this.theme
						.getThemeColor(R.color.window_txt_color_bcc));
			}
			// optLong yields 0 for a missing key, so a task without end_time shows the epoch date.
			taskSize.setText(SizeFormatter.formatSize(task.getJson().optLong(
					"size")));
			taskDate.setText(dateFormat.format(new Date(task.getJson().optLong(
					"end_time"))));

			this.statusIcon.setImageResource(R.drawable.toolbar_open);
			this.statusText.setText(context.getString(R.string.action_open));

			if (this.inSelectionMode) {
				this.statusLayout.setVisibility(View.INVISIBLE);
			} else {
				this.statusLayout.setVisibility(View.VISIBLE);
			}

			break;
		}
	}

	/**
	 * Visual state is reset before listeners are detached. The task is nulled under lock so that
	 * setListener then returns null.
	 */
	public void recycle() {
		this.progressController.reset();
		this.setSelected(false);
		this.setSelectionMode(false);

		/* Recycle listener */
		synchronized (lock) {
			if (this.task != null) {
				this.task.removeProgressListener(progressController.progressListener);
				this.task.removeStatusListener(taskListener);
				this.task = null;
			}
		}
	}

	public void setSelected(boolean selected) {
		this.checkBox.setChecked(selected);
		if (selected) {
			this.itemView.setBackgroundColor(ThemeManager.getInstance()
					.getThemeColor(R.color.window_bg_press_color));
		} else {
			// Clearing the drawable removes the pressed highlight rather than restoring any layout
			// background.
			this.itemView.setBackgroundDrawable(null);
		}
	}

	/**
	 * Leaving selection mode does not show statusLayout again; the next updateStatus sets it.
	 */
	public void setSelectionMode(boolean mode) {
		this.inSelectionMode = mode;
		if (this.inSelectionMode) {
			checkBox.setVisibility(View.VISIBLE);
			moreIcon.setVisibility(View.GONE);
			statusLayout.setVisibility(View.INVISIBLE);
		} else {
			checkBox.setVisibility(View.INVISIBLE);
			moreIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Identity is checked twice, before posting and again on the handler, because the row may be
	 * rebound or recycled between post and run.
	 */
	private TaskStatusListener taskListener = new TaskStatusListener() {
		@Override
		public void onTaskStatusChange(final Task task, int oldStatus,
				final int newStatus) {
			if (task != TaskItemView.this.task)
				return;

			progressController.handler.post(new Runnable() {
				@Override
				public void run() {
					if (task != TaskItemView.this.task)
						return;
					TaskItemView.this.updateStatus(newStatus);
				}
			});
		}
	};

	/**
	 * One shared formatter, used only for the done panel's end time.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
}
