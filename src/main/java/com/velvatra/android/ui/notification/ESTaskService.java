/*
 * Bound service that lets task notifications run in the foreground, and that listens for
 * Chromecast control broadcasts while bound. The first bind registers a
 * ChromecastNotification.ControlReceiver for five control actions, and onDestroy unregisters it.
 */
package com.velvatra.android.ui.notification;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.velvatra.android.pop.esclasses.BaseService;

public class ESTaskService extends BaseService
{
	private TaskServiceBinder binder = new TaskServiceBinder();
	/**
	 * Guards registration so repeated binds register the receiver once.
	 */
	private boolean registered = false;
	
	private ChromecastNotification.ControlReceiver controlReceiver = null;
	
	@Override
	public IBinder onBind(Intent sender)
	{
		registerControlReceiver();
		return binder;
	}

	
	private void registerControlReceiver()
	{
		try
		{
			if(registered)
			{
				return;
			}
			
			controlReceiver = new ChromecastNotification.ControlReceiver();
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.velvatra.action.chromecast.control.close");
			filter.addAction("com.velvatra.action.chromecast.control.disconnect");
			filter.addAction("com.velvatra.action.chromecast.control.next");
			filter.addAction("com.velvatra.action.chromecast.control.play");
			filter.addAction("com.velvatra.action.chromecast.control.preview");
			
			registerReceiver(controlReceiver, filter);
			
			// Set only after registerReceiver returns, so a failed registration is retried on the
			// next bind.
			registered = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returned from onBind so TaskNotification's connection can reach this service instance
	 * directly.
	 */
	public class TaskServiceBinder extends Binder
    {
        ESTaskService getService()
        {
            return ESTaskService.this;
        }
    }
	
	@Override
	public void onDestroy()
	{
		try
		{
			super.onDestroy();
			if(controlReceiver != null)
			{
				unregisterReceiver(controlReceiver);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
}
