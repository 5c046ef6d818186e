/*
 * Shows a cancelable spinner dialog while one archive entry is extracted on a background thread
 * into a cache folder named after the archive, then reports back through a Handler. Construct it
 * with either a browser view or an editable host view, call setEntry (and optionally setPassword
 * and setCharset), then show it; onStart starts the worker. On success, message 1 carries the
 * extracted file's absolute path. On cancel, the partial file is deleted. On failure, a toast is
 * posted; for an encrypted-RAR error with a host view, the host reopens the archive and a fresh
 * task retries. The volatile cancelled flag is shared between the cancel button and the worker's
 * callback.
 */
package com.velvatra.android.pop.app.compress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.ArchiveBrowserView;
import com.velvatra.android.view.EditableFileView;
import com.velvatra.fs.util.SizeFormatter;
import com.velvatra.io.archive.sevenzip.SevenZipArchive;
import com.velvatra.io.archive.sevenzip.SevenZipUtils;
import com.velvatra.io.model.ArchiveEntryFile;

import app.ui.Archive;
import app.ui.ArchiveExtractor;

import java.io.File;
import java.io.IOException;

public class ExtractTask 
    extends ProgressDialog
{
	
	private Handler handler;
    private ArchiveBrowserView parentView;
    private EditableFileView host;
    /**
     * Volatile because the cancel button writes it on the UI thread while the worker thread reads
     * it through isCancelled.
     */
    volatile boolean cancelled = false;
    private String charset;
    private String password;
    private String targetPath;
    private ArchiveEntryFile entry;
    private Context context;
    private Archive archive;
    /**
     * Starts true; the worker sets it false after finishing without an exception and back to true
     * on a wrong-password error.
     */
    private boolean loaded = true;
    
    
    public ExtractTask(final ArchiveBrowserView parentView, Context context, Handler handler, Archive archive)
    {
    	super(context);
    	this.context = context;
    	this.parentView = parentView;
    	this.handler = handler;
        this.archive = archive;
        
        setMessage(context.getText(R.string.wait_loading_file));
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Besides setting the flag the extraction polls, a SevenZipArchive is also asked to cancel
        // directly before the dialog closes.
        setButton2(context.getText(R.string.confirm_cancel), new OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				cancelled = true;
				
				if(ExtractTask.this.archive instanceof SevenZipArchive)
					((SevenZipArchive)ExtractTask.this.archive).cancel();
				
				ExtractTask.this.dismiss();
			}
		});
    }
    
    /**
     * Same as the other constructor but keeps the host, which is what enables the RAR retry path
     * below; parentView stays null.
     */
    public ExtractTask(final EditableFileView host, Context context, Handler handler, Archive archive)
    {
    	super(context);
    	this.context = context;
    	this.host = host;
    	this.handler = handler;
        this.archive = archive;
        
        setMessage(context.getText(R.string.wait_loading_file));
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setButton2(context.getText(R.string.confirm_cancel), new OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				cancelled = true;
				
				if(ExtractTask.this.archive instanceof SevenZipArchive)
					((SevenZipArchive)ExtractTask.this.archive).cancel();
				
				ExtractTask.this.dismiss();
			}
		});
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean hasPassword()
    {
        // Both null and an empty string count as no password.
        return password != null && password.length() > 0;
    }

    /** The entry path the extraction was started for. */
    public void setTargetPath(String targetPath)
    {
        this.targetPath = targetPath;
    }
    
    public boolean isLoaded()
    {
    	return loaded;
    }
    
    @Override
	public void onStart()
    {
    	new Thread()
    	{
    		public void run()
    		{
    	    	// onStart runs each time the dialog starts, so the flag is cleared before a new
    	    	// extraction.
    	    	cancelled = false;
    			File file = null;
    			try
    			{
	    			file =
    				archive.extractEntry(entry,
					new ArchiveExtractor.ExtractCallback()
					{
						@Override
						public boolean isCancelled()
						{
							return cancelled;
						}

						@Override
						public String getTargetDirectory()
						{
							// One cache folder per archive file name; the returned path ends with
							// a slash.
							File cacheFolder = SizeFormatter.ensureDir(AppConfig.ARCHIVE_CACHE_DIR + "/" + PathUtils.toCacheDirName(PathUtils.getName(archive.getFilePath())));
							// Remove a stale copy of the entry left from an earlier extraction
							File cacheFile = new File(cacheFolder, Archive.getEntryName(entry.getPath()));
							// Deletes only when the entry name resolves inside the cache folder,
							// so a name with ".." that points elsewhere is left alone.
							if(cacheFile.exists() && isInsideFolder(cacheFolder, cacheFile)) SizeFormatter.deleteFile(cacheFile);
							return cacheFolder.getAbsolutePath() + "/";
						}

						@Override
						public String getPassword()
						{
							return password;
						}
					});
    				
    				// A cancel during extraction deletes whatever was written and sends no
    				// message.
    				if(cancelled)
    				{
    					if(file != null && file.exists()) file.delete();
    				}
    				else
    				{
    					if(file == null)
    					{
    						// A null result is treated as a failure; the empty message later
    						// produces no parenthesised detail in the toast.
    						throw new Exception("");
    					}
    					
    					handler.sendMessage(handler.obtainMessage(1, file.getAbsolutePath()));
    				}
    				
    				// Reached both after success and after a cancel.
    				loaded = false;
    			}
    			catch(final Exception e)
    			{
    				e.printStackTrace();
    				
    				// A cancelled task shows no error.
    				if(cancelled) return;

    				String msg = e.getMessage();
    				// A wrong password only marks the task loaded and then falls through to the
    				// generic failure toast below.
    				if(e.getMessage() != null && e.getMessage().contains("WRONG PASSWORD"))
    				{
    					loaded = true;
    				}
    				else if(msg != null && msg.contains("rarEncryptedException"))
    				{
    					// The one-element array lets checkPlugin report back whether the user
    					// aborted.
    					final boolean[] aborted = new boolean[] { false };
	                    // With a host view, when the RAR plugin check passes and was not aborted, the
	                    // host reopens the archive and a new task retries with the same entry,
	                    // charset and password. Otherwise a toast says it cannot continue.
	                    if (host != null && SevenZipUtils.checkPlugin(null, SevenZipUtils.RAR_PLUGIN, aborted) && !aborted[0])
	                    {
	                    	// Reopen the archive in the host view and retry the extraction there
	                    	handler.post(new Runnable(){
	    	    				@Override
	    	    				public void run()
	    	    				{
	                    			// Captured before reopening so the new view can be pointed at
	                    			// the same file.
	                    			final File file = host.getArchiveFile();
	                    			host.reopenArchive(new EditableFileView.ArchiveViewListener()
	    								{
	    									@Override
	    	    	        				public void onArchiveOpened(EditableFileView view)
	    	    						    {
	    	    	                    		if(view != null && file != null)
	    	    	                    		{
	    	    	                    			view.setArchivePath(file.getPath());
	    	    	                    			view.reload();
	    	    	                    			// The retry task uses the reopened view's archive
	    	    	                    			// and copies entry, charset and password; it is
	    	    	                    			// shown only if the context is still alive.
	    	    	                    			ExtractTask task = new ExtractTask(view, context, handler, view.getArchive());
	    	    	    	                        task.setCharset(charset);
	    	    	    	                        task.setEntry(entry);
	    	    	    	                        task.setPassword(password);
	    	    			                    	if(StringUtils.isContextAlive(context))
	    	    			                    	{
	    	    			                    		task.show();
	    	    			                    	}
	    	    	                    		}
	    	    						    }
	    								});
	    	    				}
	                    	});
	                    	
	                    	// Skips the generic toast; the finally block still dismisses this
	                    	// dialog.
	                    	return;
	                    }

	                    // Reached when there is no host view, the plugin check fails, or the user
	                    // aborted it.
	                    handler.post(new Runnable(){
	    	    			@Override
	    	    			public void run()
	    	    			{
	    						ToastUtils.show(ExtractTask.this.getContext(), R.string.download_plugin_failure_message_cannot_continue, Toast.LENGTH_LONG);
	    	    			}
	                    });
	                    
	                    return;
    				}
    				
    				handler.post(new Runnable(){
    					@Override
    					public void run()
    					{
							// For example, the message "CRC error" becomes "(CRC error)", a null
							// message becomes the exception's class name in parentheses, and a
							// blank message adds nothing.
							String tmsg = e.getMessage();
							if(tmsg == null) tmsg = e.getClass().getName();
							if(tmsg.trim().length() > 0)
							{
								tmsg = "(" + tmsg + ")";
							}

							ToastUtils.showText(getContext(), getContext().getString(R.string.failed_to_open) + ": " + entry + tmsg, Toast.LENGTH_LONG);
    					}
    				});
    			}
    			finally
    			{
    				// Runs on every path, including the early returns in the catch block.
    				dismiss();
    			}
    		}
    	}.start();
    }

	/**
	 * Canonical paths resolve ".." and symbolic links; the trailing separator keeps "/cache/a"
	 * from matching a sibling such as "/cache/ab/x". An IOException yields false, so nothing is
	 * deleted.
	 */
	private static boolean isInsideFolder(File folder, File file)
	{
		try
		{
			String base = folder.getCanonicalPath();
			if(!base.endsWith(File.separator)) base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	public void setEntry(ArchiveEntryFile entry)
	{
		this.entry = entry;
	}
}
