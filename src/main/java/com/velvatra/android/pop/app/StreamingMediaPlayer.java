/*
 * Plays a remote video while it downloads. A worker thread looks up the file size through
 * FileSystem, then a second thread copies the stream into a cache file in 256 KB chunks. Once more
 * than 1 MB has arrived, playback starts from the cache file on the UI handler, and later chunks
 * or end-of-file completions reload the growing file and seek back to the old position. The
 * download thread, the player listeners and the handler share downloadedBytes, bufferedBytes,
 * cancelled and the error flags. Every dialog goes through showDialogSafely, which shows nothing
 * once the activity is finishing.
 */
package com.velvatra.android.pop.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.VideoMediaController;
import com.velvatra.android.ui.view.ESVideoView;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileAttributes2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamingMediaPlayer extends BaseActivity {
    
    // Views
    private ESVideoView videoView;
    private VideoMediaController mediaController;
    
    // Model
    private FileSystem fileSystem = FileSystem.getInstance(this);
    private String mediaUri;
    /**
     * Running total written to the cache file; the copy loop compares it with totalSize to stop,
     * and it feeds the progress bar.
     */
    private long downloadedBytes = 0;
    /**
     * Size reported by getAttributes before the copy starts; isFullyDownloaded and the buffering
     * dialog's maximum both depend on it.
     */
    private long totalSize;
    private Thread downloadThread;  
    /**
     * Set by interruptDownload and by the back key; once true, isDownloading returns false, the
     * copy loop stops after its current chunk, and IOException dialogs are suppressed.
     */
    private boolean cancelled;
    
    // Media playing
    private int playbackPosition = 0;
    /**
     * Becomes true only in startPlayback; until then pause, resume and the reload logic leave the
     * video view alone.
     */
    private boolean started = false;
    
    // Media caching
    private File cacheFile;
    /**
     * Bytes added since the player last started; the download thread adds to it and startPlayback
     * and resetPlayer zero it, all under the activity's lock. The completion listener uses it to
     * decide whether enough new data exists to reload.
     */
    private volatile long bufferedBytes = 0;
    private final String cacheFileName = "downloadingMedia.dat";

    private final Handler handler = new Handler();
    /**
     * Set in onPause when the activity is finishing, after which showDialogSafely shows nothing.
     */
    private boolean finishing = false;

    // Dialog
    private final int networkErrorDialogId = 1;
    private final int sdcardErrorDialogId = 2;
    private final int transportErrorDialogId = 3;
    private final int unsupportedDialogId = 4;
    private final int bufferingDialogId = 5;
    private final int loadingDialogId = 6;
    /**
     * Kept from onCreateDialog so the error listener and updateProgressDialog can set its
     * progress.
     */
    private ProgressDialog bufferingDialog = null;
    private ProgressDialog loadingDialog = null;


    @Override
    protected void onPreCreate() {
        // requestWindowFeature only takes effect before setContentView, so the title is dropped
        // here rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(2000, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pop_video_player);

        // The launching intent must carry a data URI, since toString is called on it directly.
        mediaUri = getIntent().getData().toString();
        
        mediaController = new VideoMediaController(this);
        videoView	  = (ESVideoView) findViewById(R.id.video);
        videoView.setMediaController(mediaController);
        mediaController.requestFocus();
        // When playback reaches the end of the cached file, a reload happens only if data has
        // arrived since the last start. With less than 256 KB new and the download unfinished, a
        // thread polls every 200 ms until the download stops or completes or 256 KB more is
        // buffered, then reloads; with 256 KB or more, or the download complete, it reloads at
        // once. A zero counter means nothing new, so nothing happens.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (bufferedBytes != 0) {
                    // we need to wait till the full buffer will be filled or the file will be downloaded
                    if (bufferedBytes < 256 * 1024 && (bufferedBytes <= 0 || !isFullyDownloaded())) {
                        if (!errorOccurred) {
                            // The loading dialog is skipped while an error is pending, because the
                            // error listener shows the buffering dialog instead.
                            showDialogSafely(loadingDialogId);
                        }
                        //starting to wait for the downloading ends or the buffer will be filled.
                        Thread downloadLoadingWaitThread = new Thread(new Runnable()
                        {
                            public void run()
                            {
                                while(isDownloading() && !isFullyDownloaded() && bufferedBytes < 256 * 1024) {
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                    }
                                }

                                // The reload is skipped if the download was cancelled while
                                // waiting.
                                if(isDownloading()) {
                                    resetPlayer(false);
                                }
                            }
                        });
                        downloadLoadingWaitThread.start();
                    } else {
                        resetPlayer(false);
                    }
                }
            }
        });
        // Errors are handled on the UI handler. With the download complete, an extra of -15 shows
        // the unsupported dialog and any other value clears errorOccurred again; while still
        // downloading, the buffering dialog is shown instead. Returning true marks the error as
        // handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, final int what, final int extra) {
                // Set at once, before the posted runnable runs, so resetPlayer stops reloading the
                // partial file while the download is incomplete.
                errorOccurred = true;
                handler.post(new Runnable() {
                    public void run() {
                        if (downloadComplete) {
                            if (extra == -15) {
                                showDialogSafely(unsupportedDialogId);
                            } else {
                                errorOccurred = false;//restore this flag
                            }
                        } else {
                            showDialogSafely(bufferingDialogId);
                            // A progress of zero means the dialog was just created, so its maximum
                            // becomes totalSize and the bar jumps to the bytes already downloaded;
                            // later updates come from updateProgressDialog.
                            if (bufferingDialog.getProgress() == 0) {// Freshly shown dialog: fill in the current progress
                                bufferingDialog.setMax((int)totalSize);
                                bufferingDialog.incrementProgressBy((int)downloadedBytes);
                            }
                        }
                    }
                });
                return true;
            }
        });

        // Types that cannot be streamed are rejected before any network work, and onCreate returns
        // without starting the size lookup.
        if (MimeTypeUtils.isUnsupportedForStreaming(PathUtils.normalizePath(mediaUri))) {
            showDialogSafely(unsupportedDialogId);
            return;
        }
        // getAttributes runs off the UI thread; a null result, including one caused by an
        // exception, shows the network error dialog, otherwise totalSize is recorded and
        // startDownload launches the copy thread from this worker.
        new Thread()  {
            public void run() {
                FileAttributes2 attrs = null;
                long fileSize = -1;
                try {
                    attrs = fileSystem.getAttributes(mediaUri);
                    fileSize = attrs.size;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (attrs == null) {
                    handler.post(new Runnable() {
                        public void run() {
                            showDialogSafely(networkErrorDialogId);
                        }
                    });
                } else {
                    totalSize = fileSize;
                    startDownload(mediaUri, fileSize);
                }
            }
        }.start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Marks the download cancelled before the default back handling runs.
            createDiskAnalysisShortcut();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the playback position is saved; onRestoreInstanceState reads it back with 0 as
        // fallback.
        outState.putInt("playback_position", playbackPosition);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        playbackPosition = savedInstanceState.getInt("playback_position", 0); 
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The position is captured only after playback has started, so onResume can seek back to
        // it.
        if (started) {
            if(videoView.isPlaying()) {
                videoView.pause();
            }
            playbackPosition = videoView.getCurrentPosition();
        }

        // Recording this lets late posts from background threads skip showing dialogs on a closing
        // activity.
        if (isFinishing()) {
            finishing = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            videoView.seekTo(playbackPosition);
            videoView.start();
        }
    }
    
    @Override
    public void onDestroy() {
        // The download is cancelled and interrupted before the cache file is removed.
        interruptDownload();
        //Deleting the cache file, if it exists
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
        super.onDestroy();
    }
       
    private void interruptDownload() {
        // The flag is set even when no thread is alive; the copy loop checks it after each chunk,
        // and the interrupt reaches only a thread still running.
        cancelled = true;
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }
    }
    
    /**
     * Posts the loading dialog, then runs downloadToFile on a new thread kept in downloadThread so
     * interruptDownload can reach it. An IOException shows the transport error only if the user
     * has not cancelled.
     */
    private void startDownload(final String url, long fileSize) {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    handler.post(new Runnable() {
                        public void run() {
                            showDialogSafely(loadingDialogId);
                        }
                    });
                    downloadToFile(url);
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (!cancelled) {
                                showDialogSafely(transportErrorDialogId);
                            }
                        }
                    });
                }
            }
        };
        
        downloadThread = new Thread(r);
        downloadThread.start();
    }
    
    /**
     * Copies the stream into the cache file, filling the 256 KB buffer before each write except at
     * end of stream. After each chunk it updates the counters, may start or reload playback and
     * refreshes the progress. The loop ends at end of stream, when downloadedBytes reaches
     * totalSize, or on cancellation, and only an uncancelled copy ends with finishDownload.
     */
    public void downloadToFile(String uri) throws IOException {    
        InputStream fis = null;
        FileOutputStream f = null;
        try {
            try {
                fis = fileSystem.openStream(uri);
            } catch (FileSystemException e) {
                e.printStackTrace();
            }
            // A failed open, whether by exception or null stream, shows the network error unless
            // the activity is finishing, and returns before any cache file is created.
            if (fis == null) {
                handler.post(new Runnable() {
                    public void run() { // Opening the stream was unsuccessful
                        if(StreamingMediaPlayer.this != null && !finishing) {
                            showDialogSafely(networkErrorDialogId);
                        }
                    }
                });
                return;
            }
            
            // The cache file has a fixed name in the app cache directory, so an earlier copy is
            // deleted and a fresh empty file created; failure shows the sdcard error dialog and
            // stops.
            cacheFile = new File(getCacheDir(), cacheFileName);
            // Destroying the old file, if it exists
            if (cacheFile.exists()) { 
                cacheFile.delete();
            }
            try {
                File parent = cacheFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                cacheFile.createNewFile();
            } catch (IOException e) {
                handler.post(new Runnable() {
                    public void run() {
                        showDialogSafely(sdcardErrorDialogId);
                    }
                });
                return;
            }
            
            f = new FileOutputStream(cacheFile);
            
            byte[] buffer = new byte[256 * 1024];
            long totalBytesRead = 0;
            int offset = 0;
            int partLength = buffer.length;
            int bytesRead = -1;
            while((bytesRead = fis.read(buffer, offset, partLength)) >= 0) {
                //Calculate bytes read
                while (bytesRead < 256 * 1024) {
                    // read may return fewer bytes than asked, so this keeps reading into the rest
                    // of the buffer until it is full or the stream ends. For example, a first read
                    // of 100000 bytes is followed by reads of at most 162144 more.
                    int bytesNewRead = fis.read(buffer, bytesRead, partLength - bytesRead);
                    if (bytesNewRead >= 0) {
                        bytesRead += bytesNewRead;
                    } else {
                        break;
                    }
                }
                offset = 0;
                
                f.write(buffer, offset, bytesRead);
                totalBytesRead += bytesRead;
                downloadedBytes = totalBytesRead;
                // Locked because the UI thread zeroes this counter in startPlayback and
                // resetPlayer.
                synchronized (this) {
                    bufferedBytes += bytesRead;
                }
                
                maybeStartPlayback();

                // updating the progress dialog
                updateProgressDialog();
                
                // Stops once the byte count reaches the reported size or the user cancelled; a
                // stream ending earlier exits through the loop condition.
                if (!(downloadedBytes < totalSize  &&  isDownloading())) {
                    break;
                }
            }
            fis.close();
            fis = null;
            f.close();
            f = null;

            // Only an uncancelled copy triggers the final reload.
            if (isDownloading()) {
                finishDownload();
            }
        } finally {
            // Closes any stream still open after an early return or exception; the normal path
            // nulls them after closing so they are not closed twice.
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { }
            }
            if (f != null) {
                try { f.close(); } catch (IOException e) { }
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each error dialog cannot be cancelled and finishes the activity on OK; the buffering
        // dialog's cancel button also interrupts the download, and the loading dialog can be
        // dismissed with back.
        switch(id) {
            case networkErrorDialogId: { return new AlertDialog.Builder(StreamingMediaPlayer.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.message_error)
                .setCancelable(false)
                .setMessage(R.string.streaming_network_error)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create(); 
                }
            case sdcardErrorDialogId: { return new AlertDialog.Builder(StreamingMediaPlayer.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.message_error)
                .setCancelable(false)
                .setMessage(R.string.no_sdcard)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create(); 
                }
            case transportErrorDialogId: { return new AlertDialog.Builder(StreamingMediaPlayer.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.message_error)
                .setMessage(R.string.streaming_transport_error)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create(); 
                }
            case unsupportedDialogId: { return new AlertDialog.Builder(StreamingMediaPlayer.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.message_error)
                .setCancelable(false)
                .setMessage(R.string.streaming_not_support_error)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create(); 
                }
            case bufferingDialogId: 
                // Stored in the field so the error listener can seed its progress and
                // updateProgressDialog can advance it.
                bufferingDialog = new ProgressDialog(this);
                bufferingDialog.setIcon(android.R.drawable.ic_dialog_alert);
                bufferingDialog.setTitle(R.string.streaming_buffering_title);
                bufferingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                bufferingDialog.setCancelable(false);
                bufferingDialog.setMessage(getText(R.string.streaming_buffering_text));
                bufferingDialog.setButton2(getText(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        interruptDownload();
                        finish();
                    }
                });
                return bufferingDialog;
            case loadingDialogId:
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(getText(R.string.progress_loading));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(true);
                return loadingDialog;
            default: return null;
        } 
   }
   
   /**
    * Set by the error listener and cleared there again after completion for extras other than -15;
    * resetPlayer skips reloads while it is set and data is incomplete, and finishDownload passes
    * it as downloadError.
    */
   private boolean errorOccurred;
   /**
    * Set only by finishDownload; the error listener and resetPlayer read it.
    */
   private boolean downloadComplete;
   
   // Checking whether downloading was interrupted
   private boolean isDownloading() {
       if (cancelled) {
           return false;
       }
       return true;
   }
   
   /**
    * Called on the download thread after each chunk. Playback starts once more than 1048576 bytes
    * are in: with full 256 KB chunks, four give exactly 1048576, so the fifth chunk at 1310720
    * starts it. After that, the player reloads when within 1000 ms of the loaded file's end.
    */
   private void maybeStartPlayback() {
       try {
            if(!started && downloadedBytes > 1024*1024) {
                startPlaybackFromCache();
            } else if (started) {
                if(videoView.isPlaying() && videoView.getDuration() - videoView.getCurrentPosition() <= 1000) {
                    // Playback has nearly reached the end of the cached data, so restart it with the new data.
                    resetPlayer(false);
                }
            }
        } catch (IllegalStateException e) {
            //The video was interrupted by user and therefore the videoView has been destroyed
        } catch (NullPointerException e) {
            //The video was interrupted by user and therefore the videoView has been destroyed
        }   
   }
   
   /**
    * Posted to the UI handler; the started check inside the runnable keeps several quick chunk
    * posts from loading the file more than once.
    */
   private void startPlaybackFromCache() {
       Runnable updatePlanner = new Runnable() {
           public void run() {
               if (started) {
                   return;
               }
               if (loadingDialog != null && loadingDialog.isShowing()) {
                   dismissDialog(loadingDialogId);
               }
               videoView.setVideoPath(cacheFile.getAbsolutePath());
               startPlayback();
           }
       };
       handler.post(updatePlanner);
   }
   
   /**
    * Exact equality, so it turns true only when the byte count matches the reported size.
    */
   private boolean isFullyDownloaded() {
       return downloadedBytes == totalSize;
   }
    
   /**
    * Reloads the growing cache file on the UI thread and seeks back to the old position. It does
    * nothing while an error is pending and data is incomplete. Playback restarts and bufferedBytes
    * resets only for a download error, when the player was playing, or when the seek lands at or
    * past the new duration; otherwise the file loads paused.
    */
   private void resetPlayer(boolean downloadError) {
       handler.post(new Runnable() {
           public void run() {
               if (errorOccurred && !isFullyDownloaded()) {
                   return;
               }
               
               if (bufferingDialog != null && bufferingDialog.isShowing()) {
                   dismissDialog(bufferingDialogId);
               }

               if(loadingDialog != null && loadingDialog.isShowing()) {
                   dismissDialog(loadingDialogId);
               }
                               
               boolean isPlaying = videoView.isPlaying();
               int currentPosition = videoView.getCurrentPosition();
               if (isPlaying) {
                   videoView.pause();
               }
               if (downloadError && downloadComplete) {
                   // After an error on the final reload, the view's playback is cleared before the
                   // path is set again.
                   videoView.clearPlayback();
               }
               videoView.setVideoPath(cacheFile.getAbsolutePath());
               videoView.seekTo(currentPosition);
               boolean atEndOfFile = videoView.getDuration() - videoView.getCurrentPosition() <= 0;
               if (downloadError || isPlaying || atEndOfFile) {
                   videoView.start();
                   synchronized (StreamingMediaPlayer.this) {
                       bufferedBytes = 0;
                   }
               }
           }
       });
   }
   
   /**
    * Updates the bar only while the buffering dialog is showing, in bytes to match the maximum set
    * from totalSize.
    */
   private void updateProgressDialog() {
       long downloadedKb = downloadedBytes;
       long totalSizeKb = totalSize;
       if (bufferingDialog != null && bufferingDialog.isShowing()) {
           bufferingDialog.setProgress((int)downloadedBytes);
       }
   }
   
   /**
    * Starts from the beginning and zeroes bufferedBytes so the completion listener counts only
    * data that arrives after this start.
    */
   private void startPlayback() {
       videoView.seekTo(0);
       videoView.start();
       synchronized (this) {
           bufferedBytes = 0;
       }
       started = true;
   }
   
   /**
    * The completion flag is set before the final reload so resetPlayer and the error listener see
    * it; passing errorOccurred makes that reload restart playback after an error.
    */
   private void finishDownload() {
       downloadComplete = true; 
       resetPlayer(errorOccurred);
   }
   
   // the back button had been pressed
   public void createDiskAnalysisShortcut() {
       // Sets the flag that isDownloading reads, so the copy loop stops after its current chunk
       // and transport error dialogs are suppressed.
       cancelled = true;
       isDownloading();
   }


   /**
    * Shows nothing once onPause recorded finishing, and catches any exception from showDialog so a
    * late post does not crash the activity.
    */
   public void showDialogSafely(int dialogId) {
        try {
            if (!finishing) {
                showDialog(dialogId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
