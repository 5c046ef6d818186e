/*
 * Browses and extracts the contents of an archive file inside a grid view. showFiles and
 * setOpenListener start opening on a background thread. openAsArchive shows a password dialog when
 * one is needed; otherwise OpenArchiveThread opens the archive, sets currentFile to its root and
 * sends message 0 so handler refreshes. Moving inside the archive only changes currentFile, and
 * reloadEntries lists its children. Opening a file extracts it with ExtractTask and caches the
 * result in extractedFiles. clearCache deletes those files and the temp folder, and closes the
 * archive unless a CompressTask is running, in which case onFinish closes it later.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppPaths;
import com.velvatra.android.pop.app.AppIntents;
import com.velvatra.android.pop.app.compress.CompressListener;
import com.velvatra.android.pop.app.compress.CompressTask;
import com.velvatra.android.pop.app.compress.ExtractDialog;
import com.velvatra.android.pop.app.compress.ExtractTask;
import com.velvatra.android.pop.app.compress.PasswordDialog;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.view.utils.InstallHelper;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.AppConstants;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.widget.ListItemWrapper;
import com.velvatra.fs.FileEntry;
import com.velvatra.fs.impl.compress.ArchiveFileEntry;
import com.velvatra.fs.util.SizeFormatter;
import com.velvatra.io.archive.sevenzip.SevenZipUtils;
import com.velvatra.io.archive.sevenzip.rar.RarArchive;
import com.velvatra.io.model.ArchiveEntryFile;

import app.ui.Archive;
import app.ui.ArchiveFactory;
import app.ui.ArchiveOptions;
import app.ui.BrowserConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Цей клас реалізує функціональність перегляду архівів.
 */
public class ArchiveBrowserView extends BaseFolderGridView{

	/**
	 * Path type chosen in the extract dialog: 3 uses the path the user typed, 1 uses the archive's
	 * own folder, and any other value uses a subfolder named after the archive's base name.
	 */
	private int archiveType;
	private String extractPath;
	/**
	 * Entry now shown; null until a loader succeeds, and while it is null reloadEntries does
	 * nothing.
	 */
	private File currentFile = null;
	private Archive archive = null;
	/**
	 * Path of the archive file itself; currentPath inside the archive is built from it.
	 */
	public String archivePath = null;
	private PasswordDialog passwordDialog;
	/**
	 * Set from result.askMore; once true, startExtraction skips the dialog and reuses archiveType
	 * and extractPath.
	 */
	private boolean settingsLoaded = false;
	/**
	 * Maps an entry path inside the archive to its extracted local copy, so a second tap opens the
	 * copy without extracting again.
	 */
	private Map<String, File> extractedFiles = new HashMap<String, File>(10);
	/**
	 * Entry path being extracted right now; message 1 stores the extracted file under this key.
	 */
	private String pendingPath = "";
	public String defaultEncoding = AppConstants.ENCODINGS[0];
	private ExtractTask extractTask;
	/**
	 * Set only after checkPassword accepts it; the loader gives it to the archive and the extract
	 * tasks reuse it.
	 */
	protected String password;
	private ListItemWrapper viewWrapper = null;
	private SparseBooleanArray selectedItems = new SparseBooleanArray();
	
	/**
	 * Called on the main thread after each open attempt, whether it succeeded, failed or was
	 * cancelled.
	 */
	public static interface ArchiveOpenListener {
		/**
		 * Архів відкрито.
		 */
		abstract void onArchiveOpened(ArchiveBrowserView view);
	}
	
	private ArchiveOpenListener openListener;
	/**
	 * True from CompressTask start to finish; while true clearCache leaves the archive open and
	 * onFinish closes it.
	 */
	protected boolean loadingInProgress = false;
	/**
	 * Latest loader; any previous one is cancelled before a new open starts.
	 */
	private OpenArchiveThread loaderThread = null;

	public ArchiveBrowserView(Activity context, BrowserConfig config, final FileViewCallback callback) {
		super(context, config, callback,false);
		setOnItemClickListener(new FeaturedGridViewWrapper.OnItemClickListener(){
			@Override
			public void onItemClick(RecyclerView adapter, View v, int position) {
				// Grid positions are mapped back to FileEntry items and handed to onItemClick.
				ArchiveBrowserView.this.onItemClick((FileEntry) getItem(position),v,position);
			}
		});
		viewWrapper = new ListItemWrapper(this.context){};
	}
	
	/**
	 * Returns true once it has taken over opening, either by showing the password dialog or by
	 * starting the loader. Returns false when the caller should start a plain loader, also when
	 * the archive cannot be read here: the loader then tells why.
	 */
	private boolean openAsArchive(String path){
		// Goes on only for types MimeTypeUtils supports, or for a name ending in ".rar" in any
		// case that RarArchive reports as encrypted; RarArchive is built only when the first test
		// fails.
		if(!MimeTypeUtils.isSupportedArchive(path) && (!path.toLowerCase().endsWith(".rar")
				|| !new RarArchive(path,"AUTO", null).isEncrypted())){
			return false;
		}
		try {
			// This local archive only checks the password; OpenArchiveThread creates the one the
			// view keeps.
			final Archive archive = ArchiveFactory.create(path, defaultEncoding, true);
			if(archive.needsPassword()){
				// The caller runs on a background thread, so the dialog is built and shown on the
				// UI thread.
				StringUtils.runOnUiThread(new Runnable(){
					public void run(){
						final PasswordDialog dialog = new PasswordDialog(context, false, true);
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialogInterface, int i) {
								String password = dialog.getPassword();
								// A wrong password keeps the dialog open with a toast so the user
								// can try again; a correct one starts the loader.
								if(archive.checkPassword(password)){
									ArchiveBrowserView.this.password = password;
									dialog.dismiss();
									loaderThread = new OpenArchiveThread();
									loaderThread.start();
								} else{
									ToastUtils.show(context, R.string.msg_wrong_password, Toast.LENGTH_LONG);
								}
							}
						});
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_cancel), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialogInterface, int i) {
								dialog.dismiss();
								FileExplorerActivity.getInstance().onArchiveCancel(ArchiveBrowserView.this);
							}
						});
						dialog.show();
					}
				});
			} else{
				loaderThread = new OpenArchiveThread();
				loaderThread.start();
			}
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void showFiles(String path, TypedMap params){
		// Same root path means the archive is already open, so only currentFile moves and nothing
		// is reopened.
		if(currentPath!=null && PathUtils.getRootPath(currentPath).equals(PathUtils.getRootPath(path))){
			currentPath = path;
			try{
				String relativePath;
				if(PathUtils.isRootPath(path)){
					relativePath = "/";
				}
				else{
					relativePath = PathUtils.getRelativePath(path);
				}
				// While the loader is still running, currentPath changes but the listing stays as
				// it is.
				if(archive==null){
					return;
				}
				ArchiveEntryFile entry = archive.getEntry(relativePath);
				// An unknown entry keeps the previous currentFile, although currentPath has
				// already changed.
				if(entry!=null){
					currentFile = entry;
				}
			}catch(IOException e){
				e.printStackTrace();
				return;
			}
			refresh();
			if(pathListener!=null) pathListener.onPathChanged(getCurrentPath(), true);
			return;
		}
		// An extract task belongs to the previous archive, so it is dropped and onItemClick builds
		// a new one.
		if(extractTask!=null){
			extractTask = null;
		}
		archivePath = path;
		currentPath = path;
		if(pathListener!=null) pathListener.onPathChanged(getCurrentPath(), true);
		showProgress(getString(R.string.wait_loading_file));
		// The old loader stops at its next cancelled check, so it no longer replaces the archive
		// or sends messages.
		if(loaderThread!=null){
			loaderThread.cancel();
		}
		// Deletes the previous archive's extracted files and closes that archive before the new
		// one opens.
		if(archive!=null){
			clearCache();
		}
		final String filePath = PathUtils.normalizePath(archivePath);
		new Thread(new Runnable(){
			public void run(){
				if(openAsArchive(filePath)){
					return;
				}
				loaderThread = new OpenArchiveThread();
				loaderThread.start();
			}
		}).start();
	}

	/**
	 * Jumps to an entry by its path inside the archive without refreshing; the archive must
	 * already be open.
	 */
	public void setArchiveEntry(String archiveEntry){
		try {
			ArchiveEntryFile entry = archive.getEntry(archiveEntry);
			if(entry!=null){
				currentFile = entry;
				currentPath = entry.getAbsolutePath();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Also reopens archivePath with the same steps as showFiles, so archivePath must be set first.
	 */
	public void setOpenListener(ArchiveOpenListener listener) {
		this.openListener = listener;
		showProgress(getString(R.string.wait_loading_file));
		if(loaderThread!=null){
			loaderThread.cancel();
		}
		if(archive!=null){
			clearCache();
		}
		final String filePath = PathUtils.normalizePath(archivePath);
		new Thread(new Runnable(){
			public void run(){
				if(openAsArchive(filePath)){
					return;
				}
				loaderThread = new OpenArchiveThread();
				loaderThread.start();
			}
		}).start();
	}

	/**
	 * Installable files of unknown type go to InstallHelper.installPackage; others are opened with
	 * a resolved intent, and any failure is shown as a toast.
	 */
	private void openEntryExternally(String path){
		try {
			if(PathUtils.isInstallable(path) && MimeTypeUtils.getFileType(path)==-1){
				Activity activity = getActivity();
				if(activity!=null){
					InstallHelper.installPackage(activity, path);
				}
				return;
			}
			Intent intent = AppIntents.resolveIntent(context, path);
			if(intent==null){
				ToastUtils.show(context, getText2(R.string.app_type_error),Toast.LENGTH_SHORT);
				return;
			}
			if(MimeTypeUtils.isApk(path)){
				startActivitySafely(intent);
			}
			else{
				// With no component the intent is implicit, so the system picks the handling app.
				intent.setComponent(null);
				Activity activity = getActivity();
				if(activity!=null){
					InstallHelper.startInstall(activity, intent, path);
				}
			}
		}catch(Exception e){
			if(e instanceof ActivityNotFoundException){
				ToastUtils.show(context, getText2(R.string.app_type_error),Toast.LENGTH_SHORT);
			}
			else{
				ToastUtils.show(context, getText2(R.string.msg_operation_exception) + ":" + e.getMessage(),Toast.LENGTH_SHORT);
			}
		}
	}
	
	@Override
	public FileEntry getParentEntry(){
		// Delegates to navigateUp, so asking for the parent also moves the view there.
		if(currentFile!=null && !"/".equals(currentFile.getPath())){
			return navigateUp();
		}
		else return null;
	}
	
	@Override
	public FileEntry navigateUp(){
		// The archive root has the path "/", so at the root nothing moves and null is returned.
		if(currentFile!=null && !"/".equals(currentFile.getPath())){
			currentFile = currentFile.getParentFile();
			refresh();
			if(pathListener!=null) pathListener.onPathChanged(getCurrentPath(), true);
			return new ArchiveFileEntry(currentFile);
		}
		else return null;
	}
	
	/** Up (and Back) inside the archive goes to the entry's parent; from its root, to the archive's folder. */
	@Override
	public boolean goUp(){
		if(navigateUp()!=null) return true;
		FileExplorerActivity activity = FileExplorerActivity.getInstance();
		if(activity==null || archivePath==null) return false;
		activity.openPath(new File(archivePath).getParent());
		return true;
	}
	
	@Override
	public void refresh(){
		reloadEntries(false);
	}

	/**
	 * Rebuilds currentPath from archivePath and the entry path, then lists the entry's children.
	 */
	@Override
	public void reloadEntries(boolean resetList) {
		if(currentFile==null) return;
		if(currentFile==null || "/".equals(currentFile.getPath())){
			currentPath = archivePath;
		}
		else{
			currentPath = archivePath+"*"+currentFile.getPath();
		}
		selectedItems.clear();
		items.clear();
		// Children come from the archive entry and are wrapped as ArchiveFileEntry for the grid.
		File[] files  = currentFile.listFiles();
		List<FileEntry> entries = new ArrayList<FileEntry>();
		for(File file:files){
			entries.add(new ArchiveFileEntry(file));
		}
		showEntries(entries);
		showContent();
	}

	@Override
	public boolean isLoadingVisible() {
		return progressView.getVisibility()==android.view.View.VISIBLE;
	}
	
	/**
	 * fillItems fills items; when it stays empty, the empty text depends on the path: a special
	 * Bluetooth path, another special path, unmounted storage, or an empty folder.
	 */
	protected void showEntries(List<FileEntry> list){
		showContent();
		fillItems(list);
		if(items.size()==0){
			if(PathUtils.isSpecialPath(getCurrentPath())){
				if(PathUtils.isBluetoothPath(getCurrentPath())){
					setEmptyTextRes(R.string.list_empty_bt);
				} else{
					setEmptyTextRes(R.string.list_empty);
				}
			}
			else{
				String statusText = Environment.getExternalStorageState();
				if(!Environment.MEDIA_MOUNTED.equals(statusText)){
					setEmptyTextRes(R.string.sdcard_unmounted);
				} else{
					setEmptyTextRes(R.string.folder_empty);
				}
			}
		}
		else{
			setData(items);
		}
	}

	@Override
	public String getCurrentPath() {
		return currentPath;
	}
	
	/**
	 * Folders are entered, nested archives are refused, files already extracted open from their
	 * local copy, and any other file is extracted first.
	 */
	protected void onItemClick(FileEntry entry,View view, int position){
		ArchiveFileEntry archiveEntry = (ArchiveFileEntry)entry;
		File file = archiveEntry.getFile();
		final String path = file.getPath();
		if(file.isDirectory()){
			currentFile = file;
			refresh();
			if(pathListener!=null) pathListener.onPathChanged(getCurrentPath(), true);
		}
		else{
			if(MimeTypeUtils.isNestedArchive(file.getName())){
				ToastUtils.show(context, getText2(R.string.msg_can_not_open_nested_zip),Toast.LENGTH_SHORT);
				return;
			}
			File origFile = extractedFiles.get(path);
			if(origFile==null){
				pendingPath = path;
				// Kept across taps so one task serves several extractions; showFiles clears it
				// when another archive opens.
				if(extractTask==null){
					extractTask = new ExtractTask(this,context,handler,archive);
				}
				ArchiveEntryFile archiveFile = (ArchiveEntryFile)file;
				extractTask.setTargetPath(pendingPath);
				extractTask.setEntry(archiveFile);
				// A known password skips the dialog; the task is shown only while the context is
				// active.
				if(password!=null){
					extractTask.setPassword(password);
					if(StringUtils.isActive(context)){
						extractTask.show();
					}
				} else{
					// The dialog is built once; its OK button gives the typed password to
					// extractTask and starts it.
					if(passwordDialog==null){
						passwordDialog = new PasswordDialog(context, false, true);
						passwordDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialogInterface, int i) {
								extractTask.setPassword(passwordDialog.getPassword());
								if(StringUtils.isActive(context)){
									extractTask.show();
								}
								passwordDialog.dismiss();
							}
						});
						passwordDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_cancel), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialogInterface, int i) {
								passwordDialog.dismiss();
							}
						});
					}
					// The dialog appears only for an encrypted entry when the task has no password
					// or the dialog has none set; otherwise extraction starts without asking.
					if(archiveFile.isEncrypted() && (!extractTask.hasPassword() || !passwordDialog.isPasswordSet())){
						passwordDialog.show();
					}
					else{
						if(StringUtils.isActive(context)){
							extractTask.show();
						}
					}
				}
			}
			else{
				// Reuses the copy that message 1 stored for this entry.
				openEntryExternally(origFile.getAbsolutePath());
			}
		}
	}
	
	private void deleteTempDir() {
		if(archive != null){
			// The temp folder is TEMP_ROOT plus the sanitized last segment of the archive path, so
			// each archive name has its own folder.
			String tmpDir = AppPaths.TEMP_ROOT + "/"+ PathUtils.sanitize(PathUtils.getLastSegment(archive.getArchivePath()));
			SizeFormatter.deleteFile(SizeFormatter.toFile(tmpDir));
		}
	}
	
	/**
	 * The first call asks for settings in ExtractDialog; later calls use the stored ones only if
	 * askMore was set.
	 */
	public void startExtraction(final List<FileEntry> entries, final boolean isDefaultPath){
		clearSelection();
		final String path = PathUtils.normalizePath(archivePath);
		if(settingsLoaded){
			doExtraction(entries, isDefaultPath);
		}
		else{
			new ExtractDialog(context, true, path,defaultEncoding, null, new ExtractDialog.ExtractListener(){
				public void onResult(ExtractDialog extractDialog, ExtractDialog.ExtractResult result) {
					if(result!=null){
						File file = new File(path);
						settingsLoaded = result.askMore;
						archiveType = result.pathType;
						// For "/sdcard/a.zip", type 1 gives "/sdcard" and a type other than 1 or 3
						// gives "/sdcard/" plus the archive's base name.
						if(3==archiveType){
							extractPath = result.path;
						}
						else if(1==archiveType){
							extractPath = file.getParent();
						}
						else{
							extractPath = file.getParent()+"/"+SizeFormatter.getBaseName(path);
						}
						doExtraction(entries,isDefaultPath);
					}
				}
			}).show();
		}
	}
	
	/**
	 * Turns the selected entries into their paths and runs one CompressTask with the stored path
	 * type, target and password.
	 */
	private void doExtraction(final List<FileEntry> list, final boolean isDefaultPath){
		final String path = PathUtils.normalizePath(archivePath);
		List<String> entryList = new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			entryList.add(list.get(i).getPath());
		}
		CompressTask task = new CompressTask(this,
				context,
				path,
				defaultEncoding,
				extractPath,
				password==null? null:password,
				entryList,
				isDefaultPath,
				true,
				archiveType,
				null
				);
		task.setListener(new CompressListener(){
			public void onStart() {
				loadingInProgress = true;
			}
			public void onFinish() {
				loadingInProgress = false;
				// A close requested while extracting is carried out here, once the task has
				// finished with the archive.
				if(isPendingClose()){
					closeArchive();
				}
			}
		});
		task.start();
	}

	@Override
	public void onRelease(){
		// Extracted files and the archive are released before the base view releases its own
		// state.
		clearCache();
		super.onRelease();
	}
	
	/**
	 * Deletes extracted copies, the temp folder, and for an archive opened as a temp file that
	 * file too, then closes the archive unless an extraction is running.
	 */
	private void clearCache(){
		for(File file:extractedFiles.values()){
			if(file.exists()){
				file.delete();
			}
		}
		extractedFiles.clear();
		deleteTempDir();
		boolean isTmpFile = false;
		Activity activity = getActivity();
		if(activity!=null){
			// With the "isTmpFile" extra the archive file is deleted, and then its folder, which
			// File.delete removes only when it is empty.
			isTmpFile = activity.getIntent().getBooleanExtra("isTmpFile", false);
		}
		if(isTmpFile){
			final String filePath = PathUtils.normalizePath(archivePath);
			if(filePath==null) return;
			File tmpFile = new File(filePath);
			tmpFile.delete();
			File tmpFolder = tmpFile.getParentFile();
			tmpFolder.delete();
		}
		if(!loadingInProgress){
			closeArchive();
		}
	}
	
	/**
	 * Stops, releases and closes the archive; the field keeps the closed object until a loader
	 * replaces it.
	 */
	protected void closeArchive(){
		if(archive!=null){
			archive.stop();
			archive.release();
			try {
				archive.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens archivePath off the UI thread; messages to handler report the result and the listeners
	 * are always posted last.
	 */
	class OpenArchiveThread extends Thread{
		/**
		 * Volatile so a cancel from another thread is seen between the loader's steps.
		 */
		volatile boolean cancelled = false;
		public void run(){
			openArchiveFile(PathUtils.normalizePath(archivePath),null);
		}
		
		private void openArchiveFile(String path, String encoding){
			try{
				Archive opened = ArchiveFactory.create(path,defaultEncoding,true, encoding);
				// A cancelled loader closes the archive it just made instead of putting it in the
				// field.
				if(cancelled){
					opened.close();
					return;
				}
				archive = opened;
				// Clears stale extracted files left in this archive's temp folder.
				deleteTempDir();
				if(cancelled) return;
				if(password!=null){
					archive.setPassword(password);
				}
				archive.open();
				if(cancelled) return;
				currentFile = archive.getRootFile();
				if(cancelled) return;
				// Message 0 makes handler refresh, showing the root entry on the handler's thread.
				handler.sendEmptyMessage(0);
			} catch(Throwable e){
				Logger.error("ArchiveFileGridViewWrapper", "Failed to open the archive file: " + path, e);
				if(cancelled) return;
				String msg = e.getMessage();
				if(msg!=null){
					// For an unsupported algorithm (not the strength case), the open is retried
					// with ArchiveOptions.DEFAULT when SevenZipUtils reports support; otherwise
					// the code in the message is replaced by a readable text.
					if(msg.contains("NOT_SUPPORTED_ENC_ALG") && !msg.contains("NOT_SUPPORTED_ENC_ALG_STRENGTH")){
						if(!SevenZipUtils.isAvailable(null, SevenZipUtils.ENCODING)){
							msg = msg.replaceAll("NOT_SUPPORTED_ENC_ALG",getString(R.string.msg_not_supported_crypto_alg));
						}
						else{
							openArchiveFile(path,ArchiveOptions.DEFAULT);
							return;
						}
					}
					else if(msg.contains("NOT_SUPPORTED_ENC_ALG_STRENGTH")){
						msg = msg.replaceAll("NOT_SUPPORTED_ENC_ALG_STRENGTH",getString(R.string.msg_not_supported_crypto_alg_strength));
					}
					else if(msg.contains("not a WinZip AES")){
						if(!SevenZipUtils.isAvailable(null, SevenZipUtils.ENCODING)){
							msg = getString(R.string.msg_not_supported_crypto_alg);
						}
						else{
							openArchiveFile(path,ArchiveOptions.DEFAULT);
							return;
						}
					}
					else if(msg.contains("rarEncryptedException")){
						if(!SevenZipUtils.isAvailable(null, SevenZipUtils.ENCODING)){
							msg = getString(R.string.msg_not_supported_crypto_alg);
						}
						else{
							if(openAsArchive(path)){
								return;
							} else{
								openArchiveFile(path,ArchiveOptions.DEFAULT);
								return;
							}
						}
					}
					// permission denied
					else if(msg.contains("Permission denied") && !PathUtils.canAccess(path)){
						msg = getString(R.string.permission_denied_compress_decompress);
					}
				}
				// The path is appended and message 2 shows it as a toast and hides the progress
				// view.
				msg += ": "+path;
				handler.sendMessage(handler.obtainMessage(2, msg));
			} finally{
				// listeners are notified on every outcome, including cancel and error
				mainHandler.post(new Runnable(){
					public void run(){
						if(openListener!=null) openListener.onArchiveOpened(ArchiveBrowserView.this);
						if(loadListener!=null) loadListener.onLoaded(ArchiveBrowserView.this, true);
					}
				});
			}
		}

		protected void cancel(){
			cancelled = true;
		}
	}
	
	/**
	 * Message 0 refreshes the listing, 1 means an extraction finished with the local file path in
	 * obj, and 2 shows the error text in obj.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try{
				if(1==msg.what){
					if(extractTask!=null) extractTask.dismiss();
					// Caches the copy under the tapped entry's path before opening it, so the next
					// tap skips extraction.
					extractedFiles.put(pendingPath, new File(msg.obj.toString()));
					openEntryExternally(msg.obj.toString());
				}
				else if(2==msg.what){
					ToastUtils.show(context, msg.obj.toString(), Toast.LENGTH_SHORT);
					showContent();
				}
				else if(msg.what==0){
					refresh();
				}
			}catch(NullPointerException e){
			}
		}
	};

	public File getCurrentArchiveEntry() {
		return currentFile;
	}
	
	public Archive getArchive(){
		return archive;
	}
}
