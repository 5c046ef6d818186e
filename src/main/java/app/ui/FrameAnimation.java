/*
 * Plays an animated image by reading frames on an AsyncTask worker and handing each one to the
 * subclass's onFrame on the UI thread. start launches a new load task only when the animation is
 * not already running. stop requests cancellation without interrupting, so the loop ends at its
 * next isCancelled check. A null frame passed to onFrame means the reader could not be opened,
 * returned no further frame, or threw.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.SystemClock;

public abstract class FrameAnimation implements Animatable {

	private boolean running = false;
	private FileItem3 source = null;
	private FrameLoadTask loadTask;
	
	public FrameAnimation(FileItem3 source) {
		this.source = source;
	}
	
	public abstract void onFrame(FrameAnimation reference, Bitmap frame);

	@Override
	public void start() {
		
		if(!running) {
			
			loadTask = new FrameLoadTask();
			loadTask.execute();
			running = true;
		}
	}

	@Override
	public void stop() {
		
		if(running) {
			
			if(loadTask != null) {
				// cancel(false) does not interrupt a sleep already in progress; the worker sees
				// the cancellation when its loop condition is checked again.
				loadTask.cancel(false);
			}
			
			running = false;
		}
	}

	@Override
	public boolean isRunning() {
		return running;
	}
	
	class FrameLoadTask extends AsyncTask<Void, Bitmap, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				
				String sourcePath = source.isLocal() ? source.getFile().getAbsolutePath() : source.getPath();
				
				if(isCancelled()) {
					return null;
				}
				
				SocketBitmapReader reader = SocketFileUtils.open(sourcePath);
				
				if(reader == null) {
					
					publishProgress((Bitmap) null);
					return null;
				}
				
				long timeNow = SystemClock.uptimeMillis();
				Bitmap bitmapNow = null;
				
				try {
				while(!isCancelled()) {
					
					SocketBitmapReader.ThumbnailResult result = reader.readBitmap(bitmapNow);
					
					if(result != null) {
						
						bitmapNow = result.bitmap;
						publishProgress(bitmapNow);
					}
					else {
						
						publishProgress((Bitmap) null);
						return null;
					}
					
					// wait out the rest of the frame's delay (100 ms when none is given)
					int defaultFrameLen = 100;
					int frameLen = result.delay == 0 ? defaultFrameLen : result.delay;
					// Example: a 40 ms delay with 15 ms spent since timeNow gives a 25 ms sleep;
					// if reading and publishing took longer than the delay, there is no sleep.
					long waitTime = frameLen - (SystemClock.uptimeMillis()-timeNow);
					
					if(waitTime > 0 && !isCancelled()) {
						SystemClock.sleep(waitTime);
					}
					
					timeNow = SystemClock.uptimeMillis();
				}
				
				}
				finally {
					reader.close();
				}
				
			}
			catch(Exception e) {
				publishProgress((Bitmap) null);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Bitmap...frames) {
			
			publishFrame(frames);
		}
		
		protected void publishFrame(Bitmap...frames) {
			
			onFrame(FrameAnimation.this, frames[0]);
		}
	}

}
