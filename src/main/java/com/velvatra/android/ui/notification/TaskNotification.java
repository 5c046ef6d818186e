/*
 * Wraps a NotificationCompat builder in a notification that can be posted, changed and cancelled
 * by id, re-posting itself on each change once shown. Instances made with foregroundService true
 * share one bound ESTaskService. The first such instance starts it in the foreground with a
 * placeholder notification, and each one registers its id in notificationIds. The service leaves
 * the foreground when setOngoing(false) or cancel removes the last id. bindTaskService must
 * connect first for any of this to happen. One constructor follows an app.ui.Task, showing its
 * progress as a percentage and closing when the task ends; text and progress updates are throttled
 * to one per 300 ms.
 */
package com.velvatra.android.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;

import app.ui.NotificationChannels;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskNotification
{
	private NotificationCompat.Builder builder;
	protected NotificationManager notificationManager;
	
	private Context context;
	
	private RemoteViews contentView;
	
	private CharSequence contentText;
	
	protected int flags;
	
	private PendingIntent contentIntent;
	
	private PendingIntent deleteIntent;
	
	private boolean ongoing;
	
	/**
	 * whether the task service is currently running in foreground.
	 */
	private static boolean foregroundStarted;
	
	/**
	 * the bound task service, null while not connected.
	 */
	private static ESTaskService taskService;
	
	/**
	 * whether this notification keeps the task service in foreground.
	 */
	private boolean foregroundService;
	
	/**
	 * notification id
	 */
	private int notificationId;
	
	private boolean shown;
	
	/**
	 * -1 means no progress has been set; setText appends a percentage only once progressValue has
	 * changed from it.
	 */
	private long progressValue = -1;
	private long progressMax = -1;
	
	/**
	 * Measures text for the ellipsizing in setText.
	 */
	private TextPaint textPaint = new TextPaint();
	
	/**
	 * When true, content text is always ellipsized, even on API 14 and above.
	 */
	private boolean legacyMode;
	
	public TaskNotification(Context context, boolean foregroundService)
	{
		this(context, foregroundService, false);
	}
	
	public TaskNotification(Context context)
	{
		this(context, true);
	}
	
	/**
	 * With foregroundService true but no bound service, nothing is registered, so a later bind
	 * does not count this notification.
	 */
	public TaskNotification(Context context, boolean foregroundService, boolean legacyMode)
	{
		this.context = context;
		this.foregroundService = foregroundService;
		this.legacyMode = legacyMode;
		builder = NotificationChannels.getInstance(FexApplication.getContext()).createBuilder("general_remind");
		shown = false;
		// Adds the running counter to the uptime in milliseconds truncated to int, so ids vary
		// across process runs.
		notificationId = idCounter.addAndGet(1) + (int)SystemClock.elapsedRealtime();
		textPaint.setTextSize(16.0F);
		
		
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if(taskService != null)
		{
			synchronized (notificationIds)
			{
				if(this.foregroundService)
				{
					notificationIds.add(notificationId);
					// Only the first foreground instance starts the foreground; later ones only
					// add their id.
					if(!foregroundStarted)
					{
						Notification notification = buildNotification();
						try
						{
							// The placeholder is posted under a freshly generated id rather than
							// this notification's own.
							taskService.startForeground(idCounter.addAndGet(1) + (int)SystemClock.elapsedRealtime(), notification);
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						// Set whatever the outcome above; it is cleared only when the last id
						// leaves notificationIds.
						foregroundStarted = true;
					}
				}
			}
		}
	}
	
	/** The notifications that follow a task, by task id. */
	private static final java.util.Map<Long, TaskNotification> byTaskId = new java.util.HashMap<Long, TaskNotification>();

	/**
	 * A notification that follows a task: its progress while it runs, closed when the task ends.
	 */
	public TaskNotification(Context context, String title, final app.ui.Task task)
	{
		// Uses the foreground-service constructor, so while the task service is bound this
		// notification counts toward keeping it in the foreground until closed.
		this(context);
		setTitle(title);
		setOngoing(true);
		synchronized (byTaskId)
		{
			// A second notification for the same task id replaces the first in the map; the first
			// stays posted until it is closed itself.
			byTaskId.put(task.getTaskId(), this);
		}
		task.addProgressListener(new app.ui.ProgressListener()
		{
			@Override
			public void onProgress(app.ui.Task t, BackupEventListener progress)
			{
				// Progress is scaled onto Integer.MAX_VALUE: doneBytes 50 of totalBytes 100 gives
				// 1073741823, which setProgress turns into 49% by long division. A zero or
				// negative total leaves progress unchanged.
				if (progress.totalBytes > 0)
				{
					setMax(Integer.MAX_VALUE);
					setProgress((int) (Integer.MAX_VALUE * (double) progress.doneBytes / progress.totalBytes));
				}
			}
		});
		task.addStatusListener(new app.ui.TaskStatusListener()
		{
			@Override
			public void onTaskStatusChange(app.ui.Task t, int oldStatus, int newStatus)
			{
				// Statuses 4 and 5 both close the notification before the matching hook runs;
				// other statuses are ignored.
				if (newStatus == 4)
				{
					close();
					onTaskFinished(t);
				} else if (newStatus == 5)
				{
					close();
					onTaskStopped(t);
				}
			}
		});
		show();
	}

	/**
	 * Hooks for subclasses, called after the notification is closed; empty here.
	 */
	protected void onTaskFinished(app.ui.Task task)
	{
	}

	protected void onTaskStopped(app.ui.Task task)
	{
	}

	/** Removes the notification and forgets its task. */
	public void close()
	{
		synchronized (byTaskId)
		{
			// Removes by value, so the entry goes whichever key it was stored under.
			byTaskId.values().remove(this);
		}
		cancel();
	}

	/** Closes the notification that follows this task, if there is one. */
	public static void cancel(long taskId)
	{
		TaskNotification notification;
		synchronized (byTaskId)
		{
			notification = byTaskId.get(taskId);
		}
		if (notification != null)
		{
			notification.close();
		}
	}

	/**
	 * Placeholder used only to start the task service in the foreground; FLAG_NO_CLEAR keeps the
	 * user from swiping it away. On API 18 and above it carries the ongoing-task title and an
	 * empty intent.
	 */
	private Notification buildNotification()
	{
		Notification notification;
		if(Build.VERSION.SDK_INT >= 18)
		{
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(FexApplication.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
			
			NotificationCompat.Builder builder = NotificationChannels.getInstance(FexApplication.getContext()).createBuilder("general_remind");
			builder.setTicker(FexApplication.getContext().getText(R.string.task_center_ongoing))
					.setContentText(FexApplication.getContext().getText(R.string.app_name))
					.setContentTitle(FexApplication.getContext().getText(R.string.task_center_ongoing))
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.notification_eslogo)
					.setWhen(System.currentTimeMillis());
			notification = builder.build();
			
		} else
		{
			notification = new Notification(0, null, System.currentTimeMillis());
		}
		notification.flags |= Notification.FLAG_NO_CLEAR;
		return notification;
	}
	
	/**
	 * whether the content text may be shown without ellipsizing.
	 */
	private boolean isRawTextAllowed()
	{
		return Build.VERSION.SDK_INT >= 14 && !legacyMode;
	}
	
	/**
	 * Setters like this one update the builder and, once the notification has been posted, re-post
	 * it so the change appears.
	 */
	public void setIcon(int ic)
	{
		builder.setSmallIcon(ic);
		if(shown)
		{
			show();
		}
	}
	
	public void setTicker(CharSequence text)
	{
		builder.setTicker(text);
		if(shown)
		{
			show();
		}
	}
	
	public void setTitle(CharSequence title)
	{
		builder.setContentTitle(title);
		if(shown)
		{
			show();
		}
	}
	
	/**
	 * Times in ms of the last applied progress and text updates, used for the 300 ms throttles.
	 */
	public long lastProgressUpdate = 0;
	public long lastTextUpdate = 0;
	
	public void setText(CharSequence text)
	{
		if(isRawTextAllowed())
		{
			this.contentText = text;
		}
		else
		{
			if(text != null)
			{
				// Shortened in the middle to fit 200 px at the paint's 16 px size, so both ends of
				// a long text stay visible.
				this.contentText = TextUtils.ellipsize(text, textPaint, 200, TextUtils.TruncateAt.MIDDLE);
			}
			else
			{
				this.contentText = "";
			}
		}
		
		// throttle updates to one per 300 ms unless progress is complete
		Long now = new Date().getTime();
		if(now - lastTextUpdate < 300 && progressValue != progressMax)
		{
			// A skipped update still stores contentText, so refreshText or the next setProgress
			// shows it.
			return;
		}
		lastTextUpdate = now;
		
		if(progressValue != -1)
		{
			// The percentage uses long division: value 30 of max 120 gives 25, shown as the text,
			// two spaces and 25%.
			builder.setContentText(this.contentText + "  " + ((progressValue * 100) / progressMax) + "%");
		}
		else
		{
			builder.setContentText(this.contentText);
		}
		
		if(shown)
		{
			show();
		}
	}
	
	/**
	 * Re-applies the stored text without the throttle or percentage, and does nothing before the
	 * first show.
	 */
	public void refreshText()
	{
		if(shown)
		{
			builder.setContentText(contentText);
			show();
		}
	}
	
	public void setContentIntent2(Intent intent, boolean awakeScreen)
	{
		if(intent.getComponent() != null)
		{
			// Other targets get a unique action. The PendingIntent uses the notification id as
			// request code with FLAG_UPDATE_CURRENT, so it is not shared with other notifications.
			// FileExplorerActivity instead reuses its existing instance.
			if(!intent.getComponent().getClassName().equals(FileExplorerActivity.class.getName()))
			{
				intent.setAction(Long.toString(System.currentTimeMillis()));
			}
			else
			{
				int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP;
						
				intent.addFlags(flags);
			}
		}
		
		// true wraps the intent to start an activity, false to send a broadcast; both use the
		// notification id as request code.
		if(awakeScreen)
			contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		else
			contentIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(contentIntent);
		
		if(shown)
		{
			show();
		}
	}
	
	/**
	 * Same choice as in setContentIntent2, but the intent's action and flags are left unchanged.
	 */
	public void setDeleteIntent(Intent intent, boolean awakeScreen)
	{
		if(awakeScreen)
			deleteIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		else
			deleteIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setDeleteIntent(deleteIntent);
		
		if(shown)
		{
			show();
		}
	}
	
	/**
	 * Stored so show() can also set it directly on the built Notification; unlike the other
	 * setters, this one does not re-post.
	 */
	public void setContentView(RemoteViews v)
	{
		contentView = v;
		builder.setCustomContentView(contentView);
	}
	
	public void setOngoing(boolean ongoing)
	{
		this.ongoing = ongoing;
		builder.setOngoing(ongoing);
		
		// Ending the ongoing state releases this notification's hold on the task service
		// foreground, as cancel does.
		if(!ongoing && taskService != null)
		{
			synchronized (notificationIds)
			{
				// remove returns false for ids never added or already removed, so repeated calls
				// cannot stop the foreground held for others.
				if(foregroundService && notificationIds.remove(notificationId))
				{
					if(notificationIds.isEmpty())
					{
						taskService.stopForeground(true);
						foregroundStarted = false;
					}
				}
			}
		}
		
		if(shown)
		{
			show();
		}
	}
	
	/**
	 * Static, so one binding serves all instances; taskService is null until connected and again
	 * after a disconnect.
	 */
	private static ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			taskService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Other binder types are ignored, leaving taskService unchanged.
			if(service instanceof ESTaskService.TaskServiceBinder)
			{
				ESTaskService.TaskServiceBinder binder = (ESTaskService.TaskServiceBinder) service;
				taskService = binder.getService();
			}
		}
	};
	
	private static Set<Integer> notificationIds = new HashSet<Integer>();
	
	/**
	 * BIND_AUTO_CREATE creates the service if needed; taskService is set later, when the
	 * connection callback runs.
	 */
	public static void bindTaskService()
	{
		try
		{
			Intent intent = new Intent();
			intent.setClass(FexApplication.getContext(), ESTaskService.class);
			FexApplication.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * show this notification.
	 */
	public void show()
	{
		try
		{
			// After cancel, nothing is posted again, so late setter calls cannot bring the
			// notification back.
			if(cancelled)
			{
				return;
			}
			
			Notification notification = build();
			
			if(contentView != null)
			{
				notification.contentView = contentView;
			}
			// Flags from setAutoCancel are added on top of those the builder set.
			notification.flags |= flags;
			
			notificationManager.notify(notificationId, notification);
			
			// If cancel ran while notify was in progress, this post would stay visible, so it is
			// removed again.
			if(cancelled)
			{
				notificationManager.cancel(notificationId);
				return;
			}
			
			// Set only after a successful post; any exception above is swallowed and leaves shown
			// as it was.
			shown = true;
			
		}catch(Exception e)
		{
		}
	}
	
	/**
	 * build this notification.
	 */
	public Notification build()
	{
		return builder.build();
	}
	
	/**
	 * Should be called before setProgress, because the percentage divides by this value.
	 */
	public void setMax(int max)
	{
		progressMax = max;
	}
	
	public void setProgress(int value)
	{
		progressValue = value;
		
		Long now = new Date().getTime();
		// Same throttle as in setText; reaching progressMax always goes through, so 100% is shown.
		if(now - lastProgressUpdate < 300 && progressValue != progressMax)
		{
			return;
		}
		lastProgressUpdate = now;
		
		if(shown)
		{
			// Applied only after the first post; before that the value is just stored and appears
			// with the next setText.
			long percent = (progressValue * 100) / progressMax;
			builder.setContentText((contentText != null ? contentText : "") + "  " + percent + "%");
			show();
		}
	}
	
	private boolean cancelled = false;
	
	public void cancel()
	{
		// Set first so a concurrent show() sees it and removes its own post.
		cancelled = true;
		notificationManager.cancel(notificationId);
		
		if(taskService != null)
		{
			synchronized (notificationIds)
			{
				if(foregroundService && notificationIds.remove(notificationId))
				{
					if(notificationIds.isEmpty())
					{
						taskService.stopForeground(true);
						foregroundStarted = false;
					}
				}
			}
		}
		shown = false;
	}
	
	public void setAutoCancel(boolean autoCancel)
	{
		setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
	}
	
	/**
	 * Sets or clears the mask bits in flags, which take effect on the next show().
	 */
	private void setFlag(int mask, boolean value)
	{
		if(value)
		{
			flags |= mask;
		}
		else
		{
			flags &= ~mask;
		}
	}
	
	/**
	 * Shared by all instances; supplies part of each notification id and of the placeholder id.
	 */
	private static AtomicInteger idCounter = new AtomicInteger(0);
	private static List<TaskNotification> instances = new LinkedList<TaskNotification>();
	
	public int getId()
	{
		return notificationId;
	}
	
	public boolean isShown()
	{
		return shown;
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	public void setPriority(int priority)
	{
		builder.setPriority(priority);
	}
}
