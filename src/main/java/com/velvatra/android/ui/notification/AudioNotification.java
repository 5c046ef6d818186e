/*
 * Keeps the audio player service in the foreground with a notification that reflects what is
 * playing. refresh chooses between a custom layout and a plain text notification for older API
 * levels. The custom layout has artwork, title and play/pause, next, preview and close buttons.
 * Both paths call startForeground with the same id, so each call replaces the previous
 * notification. The buttons send broadcasts with control actions, and tapping the body opens
 * PopAudioPlayer with an extra marking it as launched from the notification. foreground records
 * whether a startForeground call has succeeded since the last stopForegroundNotification.
 */
package com.velvatra.android.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.AudioPlayerService;
import com.velvatra.android.pop.app.PopAudioPlayer;

import app.ui.DisplayUtils;

public class AudioNotification 
{
	private AudioPlayerService service;
	/**
	 * True after a successful startForeground and until stopForegroundNotification clears it.
	 */
	private boolean foreground;
	/**
	 * Artwork shown in the currently posted notification, kept so it can be recycled once the next
	 * one replaces it.
	 */
	private Bitmap largeIcon;
	
	public AudioNotification(AudioPlayerService service)
	{
		this.service = service;
		foreground = false;
	}
	
	/**
	 * API 14 and above get the custom layout; below that a plain notification with a status line.
	 */
	public void refresh()
	{
		final int sdkVer = Build.VERSION.SDK_INT;
		if(sdkVer >= 16)
		{
			buildForegroundNotification();
		}
		else if(sdkVer >= 14)
		{
			buildForegroundNotification();
     	}
		else
		{
			updatePlayState();
		}
		
		// The flag is set by the builders only when startForeground succeeds.
	}
	
	/**
	 * Builds the custom-layout notification from the service's current state and posts it as the
	 * foreground notification.
	 */
	public void buildForegroundNotification() 
    {
		final Service context = service;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.audio_notification_ics);
		Bitmap largeIcon = null;
		try
		{
			// Artwork is scaled to 64 dp. A second attempt follows an exception; if both fail or
			// return null, the bundled music drawable is used.
			largeIcon = DisplayUtils.loadArtwork(service.getAlbumArtPath(), DisplayUtils.dpToPx(service, 64.0F));
		}catch(Exception e)
		{
			try
			{
				largeIcon = DisplayUtils.loadArtwork(service.getAlbumArtPath(), DisplayUtils.dpToPx(service, 64.0F));
			}catch(Exception e2)
			{
				
			}
			
		}
        if(largeIcon == null)
        {
        	largeIcon = BitmapFactory.decodeResource(service.getResources(), R.drawable.format_music);
     	}
        
        remoteViews.setImageViewBitmap(R.id.large_icon, largeIcon);
        remoteViews.setTextViewText(R.id.content_title, service.getTitle());
        remoteViews.setOnClickPendingIntent(R.id.action_button_1, getPreviewPendingIntent());
        remoteViews.setOnClickPendingIntent(R.id.notification_play, getPlayPendingIntent());
        remoteViews.setOnClickPendingIntent(R.id.notification_next , getNextPendingIntent());
        remoteViews.setOnClickPendingIntent(R.id.notification_close, getClosePendingIntent());
        
        // Pause counts as not playing, so while paused the button shows the play icon.
        boolean isPlaying = service.isPlaying()&&!service.isPaused();
        
        if(isPlaying)
        {
        	remoteViews.setImageViewResource(R.id.notification_play, R.drawable.app_audio_notification_pause);
        }
        else
        {
         	remoteViews.setImageViewResource(R.id.notification_play, R.drawable.app_audio_notification_play);
     	}
        
        
        // false keeps this builder out of TaskNotification's shared task-service foreground
        // bookkeeping.
        TaskNotification builder = new TaskNotification(service, false);
        
        builder.setContentView(remoteViews);
        builder.setOngoing(true);
        
        Intent intent = new Intent(service, PopAudioPlayer.class);
        intent.putExtra("AudioServiceNotification", true);
        
        // true makes the content intent start an activity rather than send a broadcast.
        builder.setContentIntent2(intent,true);
        
        builder.setIcon(R.drawable.notification_player);
        builder.setTicker(service.getTitle()+"\n"+service.getArtist());
        
        Notification notification = builder.build();
        
        try
        {
        	// Same id as in showSimpleNotification, so either path replaces the other. A failure
        	// is swallowed and leaves foreground unchanged.
        	service.startForeground(12333, notification);
        	foreground = true;
        }catch(Exception e)
        {}
        
        // The previous artwork is recycled only after the new notification is posted, because the
        // replaced notification no longer needs it. The new bitmap is then kept for the next
        // refresh.
        if(this.largeIcon != null && !this.largeIcon.isRecycled())
        {
        	try
        	{
        		this.largeIcon.recycle();
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        
        this.largeIcon = largeIcon;
    }
	
	/**
	 * A stopped service shows the stopped text under the default title; otherwise the track title
	 * with a playing or paused line.
	 */
	public void updatePlayState()
	{
		if(service.isStopped())
     	{
     		showSimpleNotification(null, FexApplication.getContext().getString(R.string.progress_stopped));
     	}
        else
        {
         	boolean bisPlaying = service.isPlaying() && (!service.isPaused());
     		
     		showSimpleNotification(service.getTitle(),
     				bisPlaying ? FexApplication.getContext().getString(R.string.progress_playing) : 
     					FexApplication.getContext().getString(R.string.progress_paused));
        }
	}
	
	/**
	 * Any exception, including a failed startForeground, is swallowed and foreground stays as it
	 * was. A null title falls back to the media player name.
	 */
	public void showSimpleNotification(String title,CharSequence content)
     {
     	try
     	{
         	final NotificationManager  manager = 
         			(NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE); 
         
         if(manager == null)
         	return;	
         
         if(title == null)
         {
         	title = FexApplication.getContext().getString(R.string.app_media_player);
         }
         
         Intent intent = new Intent(service,PopAudioPlayer.class);
         
         intent.putExtra("AudioServiceNotification", true);
         
         PendingIntent contentIntent = 
         		PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
         
         CharSequence displayname = FexApplication.getContext().getString(R.string.app_media_player);
         
         Notification.Builder builder = 
         		new Notification.Builder(service)
         		.setTicker(displayname)	
         		.setContentText(content)
                .setContentTitle(title) 
                .setContentIntent(contentIntent) 
                .setSmallIcon(R.drawable.app_audio_playing_ind)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)       
                
          ;		                
          Notification n = builder.getNotification(); 
          
          service.startForeground(12333,n);
          foreground = true;
       }catch(Exception e){}

     }
	
	/**
	 * Each control uses request code 0 but its own action, so the four broadcasts stay separate
	 * PendingIntents; FLAG_UPDATE_CURRENT reuses an existing one for the same action.
	 */
	public PendingIntent getPreviewPendingIntent()
	{
		Intent previewIntent = new Intent("com.velvatra.action.audio.control.preview");
        return PendingIntent.getBroadcast(service, 0, previewIntent, 
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	public PendingIntent getPlayPendingIntent()
	{
		Intent playIntent = new Intent("com.velvatra.action.audio.control.play");
        return PendingIntent.getBroadcast(service, 0, playIntent, 
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	public PendingIntent getNextPendingIntent()
	{
		Intent playIntent = new Intent("com.velvatra.action.audio.control.next");
        return PendingIntent.getBroadcast(service, 0, playIntent, 
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	public PendingIntent getClosePendingIntent()
	{
		Intent playIntent = new Intent("com.velvatra.action.audio.control.close");
        return PendingIntent.getBroadcast(service, 0, playIntent, 
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	public boolean isForeground()
	{
		return foreground;
	}
	
	/**
	 * true also removes the notification from the status bar.
	 */
	public void stopForegroundNotification()
	{
		service.stopForeground(true);
		
		foreground = false;
	}
}
