/*
 * Drives the progress row and notification of one archive job from messages posted to this
 * handler. A file-info message (what 4) creates and shows the notification and switches the action
 * button to cancel. Progress messages (6) turn the processed and total byte counts inherited from
 * ArchiveTaskHandler into a bar position, and finish (1), failure (2) and cancel (7) messages
 * settle the state the action button shows. Views, paths and notification text come in through
 * setters before messages arrive. Its constructor runs the no-argument base constructor, so the
 * base class's own notification, task and context stay unset and this class keeps its own copies.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.compress.CompressTask;
import com.velvatra.android.pop.esclasses.ESImageView;
import com.velvatra.android.pop.utils.NewFileTracker;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.notification.TaskNotification;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.Logger;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.view.EditableFileView;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

public class ArchiveProgressHandler extends ArchiveTaskHandler {
	private long unitSize2 = 0;
	private String unitLabel2 = "";
	/**
	 * Fixed scale of the bar and notification: a percent p maps to (int)(2147483647 * p / 100), so
	 * 50.0 gives 1073741823.
	 */
	private int maxProgress2 = Integer.MAX_VALUE;
	private ProgressBar progressBar2 = null;
	private Context context;
	private String messageTemplate;
	private CompressTask task;
	private TextView sizeText2;
	private ImageView iconView;
	private TextView actionText;
	private TextView percentText2;
	private TextView dateText;
	private String outputPath;
	/**
	 * Null until the first file-info message, which is why every use outside that branch checks
	 * for null first.
	 */
	private TaskNotification notification;
	/**
	 * Only stored here and read when showNotification builds the notification, so text set after
	 * the file-info message never reaches it.
	 */
	private String notificationText;
	/**
	 * One of the EXTRACT_ constants once a message has set it; until then it is -1, which
	 * updateActionButton draws through its default branch.
	 */
	private int state = -1;
	private String archivePath;
	/**
	 * Chooses the compress or extract icon and title, and whether a ready job offers unzip or
	 * open.
	 */
	private boolean compressing = false;
	
	public ArchiveProgressHandler(Context context, CompressTask task,
			String messageTemplate, boolean compressing) {
		this.compressing = compressing;
		this.context = context;
		this.task = task;
		this.messageTemplate = messageTemplate;
	}
	
	/**
	 * Builds a new ongoing notification on each call without showing it; the caller shows it.
	 * Tapping it opens FileExplorerActivity with the notification id among the extras.
	 */
	private void showNotification() {
		notification = new TaskNotification(context);
		if(compressing) {
			notification.setIcon(R.drawable.notification_compress);
			notification.setTitle(context.getResources().getString(
							R.string.progress_compressing));
		} else {
			notification.setIcon(R.drawable.notification_extract);
			notification.setTitle(context.getResources().getString(
							R.string.progress_decompressing));
		}
		notification.setOngoing(true);
		
		Intent intent = new Intent();
		intent.setClassName(
				FexApplication.getInstance().getPackageName(),
				FileExplorerActivity.class.getName());
		intent.putExtra("compress", true);
		intent.putExtra("application", FexApplication
				.getInstance().toString());
		intent.putExtra("notification_id", notification.getId());
		notification.setContentIntent2(intent, true);
		notification.setText(notificationText);
	}

	public void setIconView(ImageView iconView) {
		this.iconView = iconView;
	}

	/**
	 * Redraws the button at once from the current state, so the icon view must be set first or
	 * nothing is drawn.
	 */
	public void setActionView(TextView actionText) {
		this.actionText = actionText;
		updateActionButton(state);
	}
	
	@Override
	public void setProgressBar(ProgressBar progressBar1) {
		this.progressBar2 = progressBar1;
		// Applies the fixed maximum as soon as the bar is attached, before any progress value is
		// set.
		this.progressBar2.setMax(this.maxProgress2);
	}
	
	@Override
	public void setPercentView(TextView percentText) {
		this.percentText2 = percentText;
	}
	
	public void setSizeView2(TextView sizeText1) {
		this.sizeText2 = sizeText1;
	}
	
	public void setDateView(TextView dateText) {
		this.dateText = dateText;
	}

	@Override
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
		// Only an extraction (no task) shows the output path, and only once the notification
		// exists; before that the path is only stored.
		if (null == task && null != this.notification) {
			this.notification.setText(this.outputPath);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// task failed
		if (2 == msg.what) {
			// Builds the text to log and show: a template containing {0} gets the message object
			// substituted, otherwise the object's own text is used, and a null object becomes the
			// text null.
			String errorMsg = "";
			if (null != this.messageTemplate) {
				if (this.messageTemplate.indexOf("{0}") < 0) {
					errorMsg += msg.obj;
				} else {
					errorMsg = MessageFormat.format(messageTemplate, msg.obj);
				}
			} else {
				errorMsg += msg.obj;
			}
			Logger.error("ArchiveHandler", errorMsg);
			ToastUtils.showToast(context, errorMsg,
					Toast.LENGTH_LONG);

			// A failing compression tells its task it is over; the archive's cached listing is
			// then dropped and reloaded.
			if (null != task) {
				task.notifyFinished();
			}
			
			state = EXTRACT_FAILED;
			EditableFileView.clearCache(this.archivePath);
			EditableFileView.reloadView(this.archivePath);

			if(null != notification) {
				notification.cancel();
			}
		}
		
		// task finished
		if (1 == msg.what) {
			this.progressBar2.setProgress(this.maxProgress2);
			if(null != notification) {
				notification.setProgress(this.maxProgress2);
			}
			// A non-null object names the finished file; only then does the state become ready and
			// the button switch to open or unzip.
			if(null != msg.obj) {
				ToastUtils.showToast(context,
					MessageFormat.format(
						context.getString(R.string.msg_finished_compressing_file),
						msg.obj.toString()), Toast.LENGTH_LONG);
				state = EXTRACT_READY_FOR_OPEN;
				updateActionButton(state);
			}

			// arg1 10 marks a finished compression and broadcasts ARCHIVE_DONE with the output
			// path, which needs context to be an Activity; any other value releases the task
			// instead.
			boolean isFinished = (msg.arg1 == 10);
			if (isFinished) {
				Intent intent = new Intent("com.velvatra.android.intent.action.ARCHIVE_DONE");
				intent.putExtra("output_path", this.outputPath);
				((Activity) context).sendBroadcast(intent);
			} else {
				if (null != task) {
					task.notifyFinished();
				}
			}

			// Unlike failure and cancel, the notification is kept and turned into a dismissable
			// completion notice, titled by the same arg1 test.
			if(null != notification){
				if(isFinished) {
					notification.setTitle(context
							.getString(R.string.action_compress));
				} else {
					notification.setTitle(context
							.getString(R.string.action_extract));
				}
				notification.setText(context
						.getString(R.string.notify_mission_complete));
				notification.refreshText();
				notification.setOngoing(false);
			}

			EditableFileView.clearCache(this.archivePath);
			EditableFileView.reloadView(this.archivePath);
			progressBar2.setVisibility(View.GONE);
			sizeText2.setVisibility(View.VISIBLE);
			dateText.setVisibility(View.VISIBLE);
			percentText2.setVisibility(View.GONE);
			// Size and date are refreshed from the archive file only after compression and only if
			// the file exists; the date uses the pattern year.month.day.
			if(isFinished) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
				File file = new File(this.archivePath);
				if(file.exists()) {
					sizeText2.setText(SizeFormatter.formatSize(file.length()));
					try {
						dateText.setText(dateFormat.format(file.lastModified()));
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// The feedback prompt needs arg1 11 and a ready state, so a finish without a file name
			// never prompts.
			if(11 == msg.arg1 && this.state == EXTRACT_READY_FOR_OPEN){
				FeedbackPrompts.promptCompress(context);
			}
		}
		
		// task cancelled
		if (7 == msg.what) {
			if(null != notification) {
				notification.cancel();
			}
			state = EXTRACT_CANCELED;
			updateActionButton(state);
		}
		
		// path received
		if (3 == msg.what) {
			onPathReceived(msg.obj.toString());
		}
		
		// file info received
		if (4 == msg.what) {
			// The notification is created and shown here, so notificationText must already be set.
			showNotification();
			this.notification.show();
			state = EXTRACT_EXTRACTING;
			updateActionButton(state);
			this.unitSize2 = SizeFormatter.getUnitSize(this.totalBytes);
			this.unitLabel2 = SizeFormatter.getUnitLabel(this.unitSize2);
			// Guards the division below against a zero unit.
			if (this.unitSize2 == 0) {
				this.unitSize2 = 1;
			}
			BigDecimal b = new BigDecimal(this.totalBytes
					/ (double) this.unitSize2);
			double totalSize = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();

			this.progressBar2.setMax(this.maxProgress2);
			this.notification.setMax(this.maxProgress2);
		}
		
		// progress updated
		if (6 == msg.what) {
			// Each progress message makes the bar and percentage visible and hides size and date,
			// undoing the finished layout.
			progressBar2.setVisibility(View.VISIBLE);
			sizeText2.setVisibility(View.GONE);
			dateText.setVisibility(View.GONE);
			percentText2.setVisibility(View.VISIBLE);
			long sizeUnit = SizeFormatter.getUnitSize(this.processedBytes);
			BigDecimal b = new BigDecimal(this.processedBytes / (double) sizeUnit);
			double processedSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			
			double percent = computePercent(this.processedBytes, this.totalBytes);
			// Processed bytes beyond the total pin the shown percent at 98, so 1200 of 1000 bytes
			// reads 98.0% rather than 120.0%.
			if (this.processedBytes > this.totalBytes) {
				percent = 98;
			}
			
			int progress = (int)(this.maxProgress2 * (percent / 100));
			percentText2.setText(percent + "%");
			// Below 100 percent, a value that reached the maximum is pulled back to nine tenths of
			// it (1932735283), so only a real 100 fills the bar.
			if (percent < 100) {
				progress = progress >= this.maxProgress2 ? 
						this.maxProgress2 - (this.maxProgress2 / 10) : progress;
				this.progressBar2.setProgress(progress);
				if(null != notification) {
					notification.setProgress(progress);
				}
			} else {
				this.progressBar2.setProgress(this.maxProgress2);
				if(null != notification) {
					notification.setProgress(this.maxProgress2);
				}
			}
		}
		// error statistics updated
		if (5 == msg.what) {
		}
	}
	
	/**
	 * Returns a percentage computed in float and rounded half up to two places: 1 of 3 bytes gives
	 * 33.33. A zero total yields 1.
	 */
	private static double computePercent(long processed, long total) {
		if(total == 0)
			return 1;
		
		BigDecimal bd = 
		new BigDecimal(
				(processed/(float) total) * 100)
				.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Does nothing here, so path messages (what 3) have no effect, though msg.obj must be non-null
	 * because toString is called on it first.
	 */
	@Override
	public void onPathReceived(String path) {
	}
	
	@Override
	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}
	
	public void setArchivePath(String archivePath) {
		this.archivePath = archivePath;
	}
	
	/**
	 * Maps a state to the action icon and label. It returns at once when no icon view is set, and
	 * the extracting case casts the icon to ESImageView without checking.
	 */
	private void updateActionButton(int state) {
		if(null == iconView)
			return;
		
		switch(state){
		case EXTRACT_EXTRACTING:
			((ESImageView) iconView).setTopCornerImage(null);
			iconView.invalidate();
			iconView.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(
					R.drawable.toolbar_cancel, R.color.preference_summary_grey));
			actionText.setText(context.getResources().getString(
					R.string.extract_btn_text_cancel));
			break;
		case EXTRACT_CANCELED:
		case EXTRACT_FAILED:
			iconView.setImageResource(R.drawable.toolbar_extractto);
			actionText.setText(context.getResources().getString(
					R.string.extract_btn_text_unzip));
			break;
		case EXTRACT_READY_FOR_OPEN:
			// A finished compression offers to unzip the new archive; a finished extraction offers
			// open, adds a red corner badge and marks the archive path as new.
			if(compressing) {
				iconView.setImageResource(R.drawable.toolbar_extractto);
				actionText.setText(context.getResources().getString(
						R.string.extract_btn_text_unzip));
			} else {
				iconView.setImageResource(R.drawable.toolbar_open);
				if(iconView instanceof ESImageView) {
					((ESImageView) iconView).setTopCornerImage(
							context.getResources().getDrawable(R.drawable.home_new_red_point));
					iconView.invalidate();
				}
				NewFileTracker.getInstance().markNew(this.archivePath);
				actionText.setText(context.getResources().getString(
						R.string.extract_btn_text_open));
			}
			break;
		default:		
			iconView.setImageResource(R.drawable.toolbar_extractto);
			actionText.setText(context.getResources().getString(
					R.string.extract_btn_text_unzip));
			break;
		}
	}
	
	public int getState() {
		return this.state;
	}
}
