/*
 * Shows a non-cancelable progress dialog bound to one running Task. The constructor connects the
 * task's progress listener to a TransferProgressView, registers a status listener, and picks the
 * buttons from the task's silent flag. When the task reaches status 4 or 5, the status listener
 * posts a toast (or a space dialog) through a Handler and closes the dialog if it is still open.
 * Dismissing only detaches the progress listener, so the status listener keeps reporting
 * completion after the user hides the dialog. Subclasses can override the protected onTask and
 * message hooks to change texts and react to the outcome.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.TransferProgressView;

import app.ui.Task;
import app.ui.TaskResult;
import app.ui.TaskStatusListener;

public class TaskProgressDialog extends BaseDialog {
	private TransferProgressView contentView;
	private DialogInterface.OnClickListener hideListener;
	private DialogInterface.OnClickListener resumeListener;
	private DialogInterface.OnClickListener pauseListener;
	private Context context;
	private Handler handler;
	private DialogInterface.OnDismissListener dismissListener;
	private boolean dismissed = false;
	private Task task;

	/**
	 * Status 4 ends in a success toast and onTaskSuccess. Status 5 ends in a result message, the
	 * cancel text or a SpaceNotEnoughDialog. In both cases the dismissed flag prevents a second
	 * dismiss of a dialog the user already hid.
	 */
	private TaskStatusListener taskListener = new TaskStatusListener() {

		@Override
		public void onTaskStatusChange(final Task changedTask, int oldStatus,
				int newStatus) {
			// 4: finished successfully
			if (newStatus == 4) {
				// A failing message hook is caught here, so the dismiss and onTaskSuccess below
				// still run.
				try {
					final String message = getSuccessMessage();
					if (!StringUtils.isEmpty(message)) {
						// The toast is posted to the handler, so it runs on the thread that built
						// the dialog whichever thread reports the status.
						handler.post(new Runnable() {

							@Override
							public void run() {
									ToastUtils.show(getContext(), message, Toast.LENGTH_LONG);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!dismissed) {
					dismiss();
				}
				// This runs even when the user already hid the dialog, because dismiss never
				// removes the status listener.
				onTaskSuccess(changedTask);
			// 5: stopped without success
			} else if (newStatus == 5) {
				// A null message means the result carries no ErrorInfo payload. Then the generic
				// cancel text is used and onTaskCancel is skipped, so that hook fires only for
				// results that carry a message.
				String message = getResultMessage(changedTask.getResult());
				if (message == null) {
					message = getCancelMessage();
				} else {
					onTaskCancel(changedTask);
				}
				
				if (!StringUtils.isEmpty(message)) {
					// Result code 12 replaces the toast with a SpaceNotEnoughDialog built from the
					// first two Long values of the payload data.
					if (changedTask.getResult().code == 12) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Long[] data = (Long[])getResultData(changedTask.getResult());
								new SpaceNotEnoughDialog(getContext(), data[0], data[1]).show();
							}
						});
					} else {
						// Codes 13 and 14 swap the payload message for a fixed resource string;
						// every other code keeps the message.
						if (changedTask.getResult().code == 13) {
							message = getContext().getString(R.string.copy_subdirectory);
						} else if (changedTask.getResult().code == 14) {
							message = getContext().getString(R.string.move_subdirectory);
						}
						showToast(message);
					}
				}

				if (!dismissed) {
					dismiss();
				}
			}
		}
	};

	public TaskProgressDialog(final Context context, String title,
			String status, final Task task) {
		super(context);
		this.context = context;
		// The back key cannot close this dialog; only its buttons or the task finishing can.
		setCancelable(false);
		setTitle(title);
		contentView = new TransferProgressView(context, null, status);
		setContentView(contentView.getRootView());
		handler = new Handler();
		task.setDecisionListener(new TaskHandler(context));

		hideListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dismiss();

			}
		};
		cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Only tasks reporting isRetryable are closed and cancelled by this button; for
				// any other task the click does nothing.
				if (task.isRetryable()) {
					dismiss();
					task.cancel();
				}
			}
		};
		// This listener pauses the task and rebinds the middle button to the resume label with
		// pauseListener, which resumes the task and swaps back. The two listeners toggle each
		// other.
		resumeListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (task.isSilent()) {
					task.pause();
					setMiddleButton(getString(R.string.overwrite_resume_title),
							pauseListener);
				}
			}
		};
		pauseListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (task.isSilent()) {
					task.resumeRunning();
					setMiddleButton(getString(R.string.action_pause),
							resumeListener);
				}
			}
		};
		// Silent tasks get hide, pause/resume and cancel buttons. The middle label starts from the
		// current status, so a task already in status 3 opens showing resume.
		if (task.isSilent()) {
			setRightButton(getString(R.string.action_hide), hideListener);
			// 3: paused
			if (task.getStatus() == 3) {
				setMiddleButton(getString(R.string.overwrite_resume_title),
						pauseListener);
			} else {
				setMiddleButton(getString(R.string.action_pause),
						resumeListener);
			}
			setLeftButton(getString(R.string.confirm_cancel), cancelListener);
		} else {
			setConfirmButton(getString(R.string.action_hide), hideListener);
			setCancelButton(getString(R.string.confirm_cancel), cancelListener);
		}

		// The progress listener is removed again in dismiss; the status listener stays registered
		// for the task's life.
		task.addProgressListener(contentView.progressListener);
		task.addStatusListener(taskListener);

		this.task = task;
		// A task opened mid-run replays its last progress at once, instead of showing an empty
		// view until the next update.
		if (task.progress != null) {
			contentView.progressListener.onProgress(task, task.progress);
		}
	}

	protected void onTaskSuccess(Task changedTask) {
		
	}

	protected void onTaskCancel(Task changedTask) {
		
	}

	protected String getSuccessMessage() {
		return task.getDescription() + " " + getString(R.string.progress_success);
	}

	protected String getCancelMessage() {
		return task.getDescription() + " " + getString(R.string.progress_cancel);
	}

	/**
	 * Expects the payload to be a TaskResult.ErrorInfo; any other payload type makes the cast
	 * throw.
	 */
	protected String getResultMessage(TaskResult result) {
		if (result != null && result.payload != null) {
			return ((TaskResult.ErrorInfo)result.payload).message;
		}
		return null;
	}

	/**
	 * Returns the payload's data object, or Integer -1 when the result or its payload is null.
	 */
	protected Object getResultData(TaskResult result) {
		if (result != null && result.payload != null) {
			return ((TaskResult.ErrorInfo)result.payload).data;
		}
		return Integer.valueOf(-1);
	}

	public TaskProgressDialog(Context context, String title, Task task) {
		this(context, title, null, task);
		setCancelable(false);
	}

	public final OnClickListener cancelListener;

	@Override
	public void dismiss() {
		// A dialog that is not showing only notifies the stored dismiss listener, since
		// super.dismiss would not call it. The dismissed flag and the progress listener are left
		// as they are.
		if (!isShowing()) {
			if (dismissListener != null) {
				dismissListener.onDismiss(this);
			}
			return;
		}
		dismissed = true;
		task.removeProgressListener(contentView.progressListener);
		super.dismiss();
	}

	private void showToast(final String message) {
		handler.post(new Runnable() {

			@Override
			public void run() {
					ToastUtils.show(getContext(), message, Toast.LENGTH_LONG);
			}
		});

	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
		super.setOnDismissListener(listener);
	}

}
