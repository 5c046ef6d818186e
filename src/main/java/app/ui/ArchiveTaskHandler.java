/*
 * Updates an archive job's dialog views and notification from numbered messages. Message 4 sets up
 * the bar scale and shows the total size. Message 6 shows processed size, percent and bar
 * position, 5 shows the error count and summary, and 1, 2 and 7 end the job and cancel the
 * notification. The job writes the public byte and count fields and then posts the message that
 * displays them. The three-argument constructor shows a notification at once; the no-argument one
 * leaves notification, task and context unset for subclasses.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.ShowDialogActivity;
import com.velvatra.android.pop.app.compress.CompressTask;
import com.velvatra.android.ui.notification.TaskNotification;
import com.velvatra.android.util.Logger;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.fs.util.SizeFormatter;

import java.math.BigDecimal;
import java.text.MessageFormat;

public class ArchiveTaskHandler extends Handler {
	/**
	 * Starts at 1 so percent work before a real total arrives does not divide by zero; 0 processed
	 * bytes then reads 0.0%.
	 */
	public long totalBytes = 1;
	public int processedCount = 0;
	public long processedBytes = 0;
	public int errorCount = 0;
	public String summary;
	
	private long unitSize = 0;
	private String unitLabel = "";
	/**
	 * Stays 0 until message 4 sets it to Integer.MAX_VALUE, so any progress before that sets the
	 * bar to 0.
	 */
	private int maxProgress = 0;
	private ProgressBar progressBar = null;
	private TextView percentText;
	private TextView errorText;
	private TextView sizeText;
	private TextView countText;
	private TextView speedText;
	private TextView summaryText;
	private Context context;
	private String messageTemplate;
	private CompressTask task;
	private String outputPath;
	public String archiveName;
	private TaskNotification notification;
	
	/**
	 * These are job states, not message codes: state 2 means canceled while message 2 means
	 * failure.
	 */
	public static final int EXTRACT_EXTRACTING = 1;
	public static final int EXTRACT_CANCELED = 2;
	public static final int EXTRACT_READY_FOR_OPEN = 3;
	public static final int EXTRACT_FAILED = 4;
	private static final String EXTRA_APPLICATION = "application";
	private static final String EXTRA_NOTIFICATION_ID = "notification_id";

	public ArchiveTaskHandler() {
	}
	
	public ArchiveTaskHandler(Context context,CompressTask task,String messageTemplate) {
		this.context=context;
		this.task=task;
		this.messageTemplate=messageTemplate;
		notification = new TaskNotification(context);
		// A task means compressing; a null task means extracting.
		if(null != task) {
			notification.setIcon(R.drawable.notification_compress);
			notification.setTitle(context.getResources().getString(R.string.progress_compressing));
		} else {
			notification.setIcon(R.drawable.notification_extract);
			notification.setTitle(context.getResources().getString(R.string.progress_decompressing));
		}
		notification.setOngoing(true);
		
		// Tapping the notification opens ShowDialogActivity with the notification id in the
		// extras.
		Intent intent = new Intent();
		intent.setClassName(FexApplication.getInstance().getPackageName(), ShowDialogActivity.class.getName());
		intent.putExtra("compress", true);
		intent.putExtra(EXTRA_APPLICATION, FexApplication.getInstance().toString());
		intent.putExtra(EXTRA_NOTIFICATION_ID, notification.getId());
		notification.setContentIntent2(intent, true);
		notification.show();
	}

	public void setSummaryView(TextView summaryText) {
		this.summaryText=summaryText;
	}
	
	public void setErrorView(TextView errorText) {
		this.errorText=errorText;
	}
	
	public void setCountView(TextView countText) {
		this.countText=countText;
	}
	
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar=progressBar;
	}
	
	public void setPercentView(TextView percentText) {
		this.percentText=percentText;
	}

	public void setSizeView(TextView sizeText) {
		this.sizeText=sizeText;
	}

	public void setSpeedView(TextView speedText) {
		this.speedText=speedText;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
		// Only extraction jobs (no task) show the output path as notification text.
		if(null == task) {
			this.notification.setText(this.outputPath);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// task failed
		if(2 == msg.what){
			// A template with {0} receives the message object; otherwise the object's own text is
			// used, and null becomes the text null.
			String errorMsg="";
			if(null != this.messageTemplate){
				if(this.messageTemplate.indexOf("{0}")<0){
					errorMsg+=msg.obj;
				} else {
					errorMsg=MessageFormat.format(this.messageTemplate, msg.obj);
				}
			}else{
				errorMsg+=msg.obj;
			}
			Logger.error("ArchiveHandler", errorMsg);
			ToastUtils.showToast(context,
					errorMsg, Toast.LENGTH_LONG);
			
			if(null != task) {
				task.notifyFinished();
			}
			notification.cancel();
		}
		// task finished
		if (1 == msg.what) {
			// The notification is cancelled below in every finish, whether or not a file name came
			// with it.
			this.progressBar.setProgress(this.maxProgress);
			notification.setProgress(this.maxProgress);
			if(null != msg.obj) {
				ToastUtils.showToast(context,
					MessageFormat.format(
						context.getString(R.string.msg_finished_compressing_file),
						msg.obj.toString()), Toast.LENGTH_LONG);
			}
			// arg1 10 broadcasts ARCHIVE_DONE with the output path and needs context to be an
			// Activity; other values release the task.
			boolean isFinished = (msg.arg1 == 10);
			if(isFinished) {
				Intent intent = new Intent("com.velvatra.android.intent.action.ARCHIVE_DONE");
				intent.putExtra("output_path", this.outputPath);
				((Activity)context).sendBroadcast(intent);
			} else {
				if(null != task) {
					task.notifyFinished();
				}
			}
			notification.cancel();
			// The prompt follows only when arg1 is 11 and a file name was given.
			if(11 == msg.arg1 && null != msg.obj) {
				FeedbackPrompts.promptCompress(context);
			}
		}
		// task cancelled
		if (7 == msg.what) {
			notification.cancel();
		}
		// path received
		if (3 == msg.what) {
			onPathReceived(msg.obj.toString());
		}
		// file info received
		if (4 == msg.what) {
			this.countText.setText("" + this.processedCount);
			// Total size text: if the unit were 1024 bytes and the total 1536, it reads 1.5
			// followed by the unit label. A zero unit is replaced by 1 before dividing.
			this.unitSize = SizeFormatter.getUnitSize(this.totalBytes);
			this.unitLabel = SizeFormatter.getUnitLabel(this.unitSize);
			if (this.unitSize == 0) {
				this.unitSize = 1;
			}
			BigDecimal b = new BigDecimal(this.totalBytes
					/ (double) this.unitSize);
			double totalSize = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			this.speedText.setText("" + (totalSize
					+ "") + this.unitLabel);

			// Scaling by Integer.MAX_VALUE gives the bar fine steps: 25.0% maps to 536870911.
			this.maxProgress = Integer.MAX_VALUE;
			this.progressBar.setMax(this.maxProgress);
			notification.setMax(this.maxProgress);
		}
		// progress updated
		if (6 == msg.what) {
			// Processed size uses a unit chosen from the processed amount itself, so it can differ
			// from the total's unit.
			long sizeUnit = SizeFormatter.getUnitSize(this.processedBytes);
			BigDecimal b = new BigDecimal(this.processedBytes / (double) sizeUnit);
			double processedSize = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();

			this.sizeText.setText("" + (processedSize
					+ "") + SizeFormatter.getUnitLabel(sizeUnit));

			double percent = computePercent(this.processedBytes, this.totalBytes);

			// Overshoot past the total is shown as 98%, never more.
			if (this.processedBytes > this.totalBytes) {
				percent = 98;
			}
			
			int progress = (int)(this.maxProgress * (percent / 100));

			this.percentText.setText(percent + "%");
			// A value that reached the maximum while still under 100 percent is held at nine
			// tenths, 1932735283.
			if (percent < 100) {
				progress = progress >= this.maxProgress ? 
						this.maxProgress - (this.maxProgress / 10) : progress;
				this.progressBar.setProgress(progress);
				notification.setProgress(progress);
			} else {
				this.progressBar.setProgress(this.maxProgress);
				notification.setProgress(this.maxProgress);
			}
		}
		// error statistics updated
		if(5 == msg.what) {
			this.summaryText.setText(summary);
			this.errorText.setText("" + this.errorCount);
		}
	}
	
	/**
	 * Percent of processed over total, computed in float and rounded half up to two places, so 2
	 * of 3 gives 66.67; a zero total yields 1.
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
	 * Hook for subclasses, called for message 3 with the received path.
	 */
	public void onPathReceived(String path) {}
	
	/**
	 * Writes straight to the notification, so it needs the three-argument constructor.
	 */
	public void setNotificationText(String notificationText) {
		this.notification.setText(notificationText);
	}
}
