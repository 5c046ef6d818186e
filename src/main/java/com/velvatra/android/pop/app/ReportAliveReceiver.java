/*
 * Reports that the app is alive about every half day, using an alarm that reschedules itself.
 * scheduleAlarm sets a one-shot RTC_WAKEUP alarm twelve hours ahead, but only when no matching
 * PendingIntent exists yet. When the alarm fires, onReceive reports, cancels that PendingIntent,
 * and then schedules the next alarm.
 */
package com.velvatra.android.pop.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velvatra.android.statistics.StatisticsManager;

public class ReportAliveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("alarm_receiver".equals(intent.getAction())) {
			StatisticsManager.getInstance().reportAlive();

			// FLAG_NO_CREATE only looks up an existing PendingIntent. Cancelling it is needed
			// because the fired PendingIntent still exists, and scheduleAlarm would otherwise see
			// it and skip scheduling.
			PendingIntent fired = PendingIntent.getBroadcast(context, 0,
					new Intent(context, ReportAliveReceiver.class).setAction("alarm_receiver"),
					PendingIntent.FLAG_NO_CREATE);
			if (fired != null) {
				fired.cancel();
			}
			scheduleAlarm(context);
		}
	}

	public static void scheduleAlarm(Context context) {
		Intent alarmIntent = new Intent(context, ReportAliveReceiver.class);
		alarmIntent.setAction("alarm_receiver");
		// The same component, action and request code 0 identify the same PendingIntent that
		// onReceive cancels, so this lookup detects an alarm that is still pending.
		boolean alarmSet = (PendingIntent.getBroadcast(context, 0, alarmIntent,
				PendingIntent.FLAG_NO_CREATE) != null);
		if (!alarmSet) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			try {
				// From KitKat on, set may be deferred and batched, so setExact keeps the half-day
				// time. Older versions use set.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System
							.currentTimeMillis()
							+ AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
				} else {
					alarmMgr.set(AlarmManager.RTC_WAKEUP, System
							.currentTimeMillis()
							+ AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
				}
			} catch (SecurityException e) {

			}
		}
	}

}
