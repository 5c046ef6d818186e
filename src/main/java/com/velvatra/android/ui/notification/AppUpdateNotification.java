/*
 * Shows the progress and outcome of an app update download in one shared notification. A lazily
 * created singleton wraps a TaskNotification that does not hold the task service in the
 * foreground. It fills either that notification's standard title, text and progress (mode 1) or a
 * custom RemoteViews layout (mode 2, the default), and any other mode makes the display methods
 * return early. Callers feed updateProgress during the download, then call setApkPath before
 * showInstallReady, or call showDownloadFailed instead; once install-ready is shown, further
 * progress is ignored.
 */
package com.velvatra.android.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.AppIntents;
import com.velvatra.fs.util.SizeFormatter;

public class AppUpdateNotification
{
	/**
	 * volatile so the double-checked lock in getInstance sees a fully constructed instance.
	 */
	private static volatile AppUpdateNotification instance;
	private final static Object lock = new Object();
	
	private Context context;
	private TaskNotification notifier;
	
	private boolean finished;
	private boolean active;
	private String apkPath;
	/**
	 * 1 or 2 picks the presentation; any other value makes updateProgress, showInstallReady and
	 * showDownloadFailed return before showing anything.
	 */
	public int mode = 2;
	private int progress;
	private RemoteViews views;
	
	
	private AppUpdateNotification(Context context2)
	{
		context = context2;
		
		notifier = new TaskNotification(context, false);
		notifier.setIcon(R.drawable.notification_eslogo);
		views = new RemoteViews(context.getPackageName(), R.layout.notification_app_update);
		notifier.setContentView(views);
		active = true;
	}
	
	/**
	 * Only the context from the first call is kept; contexts passed later are ignored.
	 */
	public static AppUpdateNotification getInstance(Context context)
	{
		if(instance == null)
		{
			synchronized(lock)
			{
				if(instance == null)
				{
					instance = new AppUpdateNotification(context);
				}
			}
		}
		return instance;
	}
	
	public void updateProgress(long total,long download)
	{
		// After showInstallReady sets finished, late progress callbacks must not overwrite the
		// install prompt.
		if(finished || !active)
		{
			return;
		}
		
		switch(mode)
		{
			case 1:
			{
				// A completed download keeps the values last set, but the switch still falls
				// through to show() below.
				if(total == download && total > 0)
				{
					break;
				}
				
				// Progress is kept in tenths of a percent and divided by 10 for display: download
				// 512 of total 2048 gives 250, shown as 25%. A zero total shows 0 instead of
				// dividing by zero.
				progress = (total == 0)?0:(int)((download*1000)/total);
				notifier.setProgress(progress/10);
				notifier.setText(SizeFormatter.formatSize(download) + "/" + SizeFormatter.formatSize(total));
				break;
			}
			
			case 2:
			{
				if(total == download && total > 0)
				{
					break;
				}
				
				progress = (total == 0)?0:(int)((download*1000)/total);
				views.setProgressBar(R.id.notification_app_update_prg, 100, progress/10, false);
				views.setTextViewText(R.id.notification_app_update_txt_percent, (progress / 10) + "%");
    			views.setTextViewText(R.id.notification_app_update_txt_size, SizeFormatter.formatSize(download) + "/" + SizeFormatter.formatSize(total));
    			break;
			}
			
			default:
				return;
		}
		notifier.show();
	}
	
	public void setApkPath(String apkPath)
	{
		this.apkPath = apkPath;
	}
	
	/**
	 * apkPath must already be set, because the install intent below is built from it.
	 */
	public void showInstallReady()
	{
		finished = true;
		
		switch(mode)
		{
			case 1:
			{
				notifier.setTitle(context.getResources().getText(R.string.upgrade_download_ok));
				notifier.setText(context.getResources().getText(R.string.button_install));
				notifier.refreshText();
				break;
			}
			
			case 2:
			{
				showTitle(R.string.upgrade_download_ok);
				views.setViewVisibility(R.id.notification_app_update_txt_install, View.VISIBLE);
				views.setTextViewText(R.id.notification_app_update_txt_install, context.getResources().getText(R.string.button_install));
				break;
			}
			
			default:
				return;
		}
		
		// Tapping opens the installer as an activity; auto-cancel and non-ongoing let the user
		// dismiss the notification.
		Intent intent = AppIntents.createInstallIntent(context, apkPath);
		notifier.setContentIntent2(intent, true);
		notifier.setAutoCancel(true);
		notifier.setOngoing(false);
		notifier.show();
	}
	
	public void showDownloadFailed()
	{
		switch(mode)
		{
			case 1:
			{
				notifier.setTitle(context.getResources().getText(R.string.recommend_button_download_fail));
				notifier.setText("");
				notifier.refreshText();
				break;
			}
			
			case 2:
			{
				showTitle(R.string.recommend_button_download_fail);
				break;
			}
			
			default:
				return;
		}
		notifier.setAutoCancel(true);
		notifier.setOngoing(false);
		notifier.show();
	}
	
	/**
	 * Replaces the title and hides the progress bar, percent and size views, so only the final
	 * message remains.
	 */
	private void showTitle(int resId)
	{
		views.setTextViewText(R.id.notification_app_update_txt_title, context.getResources().getText(resId));
		views.setViewVisibility(R.id.notification_app_update_lin_prg, View.GONE);
		views.setViewVisibility(R.id.notification_app_update_txt_percent, View.GONE);
		views.setViewVisibility(R.id.notification_app_update_txt_size, View.GONE);
	}
}
