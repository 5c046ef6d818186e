/*
 * Decrypts a set of selected entries as a background task. A nested scanner first walks the
 * entries and collects those whose path ends in ".eslock". A decision request then supplies the
 * output path and a confirmation flag, and FileDecryptor decrypts each collected entry. Outputs go
 * into outputPaths, and media outputs are scanned so that onFinished can update the MediaStore.
 * While decryption runs, a helper thread re-sends progress every second until the finally block
 * sets finished.
 */
package app.ui;

import android.app.Activity;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.utils.DialogUtils2;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.media.MediaStoreHelper;
import com.velvatra.fs.impl.media.MediaStoreInsertException;
import com.velvatra.fs.util.EncryptException;
import com.velvatra.fs.util.FileDecryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DecryptTask extends Task {
   
	private Activity activity;
	private List<FileEntry2> files;
	/**
	 * These four lists are filled by DialogUtils2.scanFile for decrypted media outputs; only
	 * mediaRefreshPaths is read again, in scanMedia.
	 */
	private List<String> directories = new ArrayList<String>();
	private List<String> resultFiles = new ArrayList<String>();
	private List<String> hiddenFiles = new ArrayList<String>();
	private List<String> mediaPaths = new ArrayList<String>();
	private List<String> mediaRefreshPaths = new ArrayList<String>();
	private List<String> outputPaths = new ArrayList<String>();
	/**
	 * Accumulates every scanFile result by bitwise OR, starting from 1.
	 */
	private int scanStatus = 1;
	private String firstPath = null;
	/**
	 * Volatile because the refresher thread polls it while doWork sets it on another thread.
	 */
	private volatile boolean finished = false;
	
	public DecryptTask(Activity activity, List<FileEntry2> files) {
		this.activity = activity;
		this.files = files;
		
		// Joins names with " , " and cuts off after the fifth; with 7 files the loop appends "e ,
		// ..." at i = 4 and breaks, but with exactly 5 the last name ends it cleanly.
		final int size = this.files.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			sb.append(files.get(i).getName());
			if (i + 1 == size)
				continue;

			sb.append(" , ");
			if (i >= 4) {
				sb.append("...");
				break;
			}
		}
		
		progress.title = sb.toString();
		progress.showProgress = false;
		progress.cancelled = false;
	}
	
	@Override
	public boolean doWork() {
		boolean ok = false;
		List<String> pwdErrorList = new ArrayList<String>();

		try {
			if (!scanEncryptedFiles()) {
				return false;
			}
			
			// Reset before the refresher thread starts, so its loop actually runs.
			finished = false;
			notifyProgress(progress);
			FileDecryptor decryptor;
			DecisionListener.CryptoParams ret = requestDecision(DecisionListener.CryptoParams.class);
			// A null path means no destination was chosen; status 1 goes to the base handler and
			// nothing is decrypted.
			if(ret.path == null) {
				handleResult(1, (Object) null);
				return false;
			}
			
			// refreshes the progress periodically until the work is finished
			new Thread(){
				int sleepMillis = 1000;

				@Override
				public void run() {
					while(!finished){
						try {
							Thread.sleep(sleepMillis);
						} catch (Exception e) {
						}
						
						notifyProgress(progress);
					}
				}
			}.start();
			for (int i = 0; i < scanner.encryptedFiles.size(); i++) {
				// A true result stops the task with no error result set.
				if(waitIfPaused())
				{
					ok = false; 
					return ok;
				}
				FileEntry2 entry = scanner.encryptedFiles.get(i);
				progress.currentName = entry.getName();
				notifyProgress(progress);
				
				decryptor = new FileDecryptor(entry, ret.path, ret.confirmed);
				try {
					ok = decryptor.decrypt();
				} catch (EncryptException e) {
					JSONObject param = new JSONObject();
					// Only this exact message counts as a wrong password; either way the failure
					// is logged and the entry is skipped, not aborted.
					if( "Password is incorrect".equals(e.getMessage()) )
					{
						pwdErrorList.add(entry.getName());
						try
						{
							param.put("sd_decrypt_fail", 0 );
							StatisticsManager.getInstance().logEvent("encrypt_lb", param);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}else{
						try
						{
							param.put("sd_decrypt_fail", 1 );
							StatisticsManager.getInstance().logEvent("encrypt_lb", param);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					continue;
				}

				// A plain false from decrypt stops all remaining entries.
				if (!ok)
					return false;
				
				if(firstPath == null)
					firstPath = decryptor.getOutputPath();
				
				// The encrypted source path is queued for MediaStore removal, and the decrypted
				// output is scanned for refresh.
				if(PathUtils.isMediaPath(entry.getPath()))
				{
					mediaPaths.add(entry.getPath());
					
					scanStatus |= DialogUtils2.scanFile(
							new File(decryptor.getOutputPath()), directories, resultFiles, 
							hiddenFiles, mediaRefreshPaths);
				}

				outputPaths.add(decryptor.getOutputPath());
				progress.doneCount = i+1;
			}
			
			// A single wrong password turns the whole run into error 10000, even if other entries
			// decrypted.
			if(pwdErrorList.size() > 0)
			{
				Exception e = new Exception(FexApplication.getInstance()
						.getResources().getString(R.string.msg_wrong_password));
				setResult(10000, new TaskResult.ErrorInfo(e.getMessage(), e));
				return false;
			}

			handleResult(0, (Object) null);
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			setResult(10000, new TaskResult.ErrorInfo(e.getMessage(), e));
			return ok;
		}
		finally {
			// Runs on every exit, including early returns, so the refresher thread stops and the
			// notifier receives whatever outputs exist.
			finished = true;
			DownloadNotifier.getInstance().notifyFinished(outputPaths);
		}
	}

	private boolean scanEncryptedFiles() {
		scanner = new EncryptedFileScanner(files, FileSystem.create(activity));
		scanner.addProgressListeners(getProgressListeners());
		scanner.startTask(false);

		// Status 4 is the only scanner status treated as completed; any other status and payload
		// are forwarded unchanged.
		if (scanner.getStatus() != 4) {
			TaskResult result = scanner.getResult();
			handleResult(result.status, result.payload);
			return false;
		}
		if (scanner.encryptedFiles.size() == 0) {
			Exception e = new Exception(FexApplication.getInstance()
					.getResources().getString(R.string.no_encrypted_files));
			setResult(10000, new TaskResult.ErrorInfo(e.getMessage(), e));
			return false;
		}
		progress.totalCount = scanner.encryptedFiles.size();
		progress.totalItems = scanner.encryptedFiles.size();
		return true;
	}

	@Override
	public void handleResult(int what, Object... extras) {
		switch (what) {
		case 2:
			// bytes processed and current file
			progress.doneBytes += (Long) extras[0];
			progress.currentName = (String) extras[1];
			break;
		case 9:
			// total size and done size
			progress.totalBytes = (Long) extras[0];
			progress.doneBytes = (Long) extras[1];
			break;
		default:
			super.handleResult(what, extras);
			break;
		}
	}
	
	@Override
	public void cancel() {
		// Reads the field once so the null check and the cancel call see the same scanner.
		EncryptedFileScanner currentScanner = scanner;
		if (currentScanner != null)
			currentScanner.cancel();
		super.cancel();
	}

	@Override
	public boolean isReportable() {
		return false;
	}

	@Override
	protected void onFinished() {
		super.onFinished();
		scanMedia();
	}
	
	/**
	 * Removes the encrypted source entries, then refreshes the collected outputs; an insert
	 * failure shows an error dialog.
	 */
	protected void scanMedia(){
		try {
			MediaStoreHelper.removeMediaPaths(mediaPaths);
			MediaStoreHelper.refreshMediaPaths(mediaRefreshPaths, null);
		} catch (MediaStoreInsertException e) {
			e.printStackTrace();
			DialogUtils2.showMediaError();
		}
	}
	
	public String getFirstPath(){
		return firstPath;
	}
	
	public List<FileEntry2> getFiles(){
		return files;
	}
	
	/**
	 * Returns the live list itself, not a copy, and does not clear it.
	 */
	public List<String> popTask() { return outputPaths; }
	
	static class EncryptedFileScanner extends FileScanner {
		List<FileEntry2> encryptedFiles = new ArrayList<FileEntry2>();

		public EncryptedFileScanner(List<FileEntry2> files, FileSystem fs) {
			super(files, fs, false);
		}

		@Override
		protected boolean accept(FileEntry2 entry) {
			if (entry.getPath().endsWith(".eslock"))
				encryptedFiles.add(entry);
			return true;
		}
	}
	
	/**
	 * Null until scanEncryptedFiles runs, which is why cancel checks it.
	 */
	EncryptedFileScanner scanner = null;
}
