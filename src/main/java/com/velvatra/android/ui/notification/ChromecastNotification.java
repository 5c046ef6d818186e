package com.velvatra.android.ui.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The cast-control notification. ESTaskService hosts its receiver for the control broadcasts.
 */
public class ChromecastNotification
{
	public static final int NOTIFICATION_ID = 12334;
	
	/**
	 * Close and disconnect take the cast notification away. Play, next and preview have no cast
	 * session in this app to act on.
	 */
	public static class ControlReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if("com.velvatra.action.chromecast.control.close".equals(action)
					|| "com.velvatra.action.chromecast.control.disconnect".equals(action))
			{
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(NOTIFICATION_ID);
			}
		}
	}
}
