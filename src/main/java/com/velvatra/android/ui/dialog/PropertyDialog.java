/*
 * Shows file properties in a dialog whose content view comes from a FilePropertyPanel. A caller
 * can pass a file entry directly, or pass a path. A non-local path with no cached entry is
 * resolved on a background thread while a loading dialog is shown. The setters for the task
 * listener, restore skipping, custom buttons and the usage row must be called before show, because
 * showDialog reads those fields once when it assembles the builder. On dismissal the panel is
 * released, and if the panel reports a change, the main activity's tabs are refreshed.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.BackgroundThread;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import app.ui.DownloadNotifier;
import app.ui.FileScanner;
import app.ui.FileTaskLauncher;
import app.ui.Task;
import app.ui.TaskStatusListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 文件属性窗口
 */
public class PropertyDialog{

    /**
     * Null until an entry is known; show uses this to choose between showing at once and loading
     * by path.
     */
    private FilePropertyPanel pageController = null;
    /**
     * Set only when the entry must be fetched in the background.
     */
    private String pathString = null;
    private boolean isOverlay = false;
    private FileScanner taskListener = null;
    private boolean skipRestore = false;//不进行还原
    private boolean useCustomButtons = false;//使用Button
    private boolean showUsageAnalyse = true;
    
    private int neutralTextRes;
    private int positiveTextRes;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnClickListener positiveListener;
    
    private Activity activity;
    /**
     * One builder creates both the loading dialog and the properties dialog, so anything show sets
     * on it is on the same builder that showDialog uses later.
     */
    BaseDialog.DialogBuilder dialogBuilder;
    
    public PropertyDialog(Activity activity,FileEntry2 file){
    	this.pageController = new FilePropertyPanel(activity, file);
    	this.activity = activity;
    	dialogBuilder = new BaseDialog.DialogBuilder(this.activity).setTitle(R.string.property_title);
    }
    
    public PropertyDialog(Activity activity,FileEntry2 file,boolean overlay){
    	// With overlay, the panel and builder use the application context, to match the
    	// system-alert window type the dialog is given later.
    	this.pageController = new FilePropertyPanel(overlay ? FexApplication.getInstance() : activity, file,overlay);
    	this.activity = activity;
    	this.isOverlay = overlay;
    	dialogBuilder = new BaseDialog.DialogBuilder(overlay ? FexApplication.getInstance() : this.activity).setTitle(R.string.property_title);
    }
    
    /**
     * 使用此构造函数时，可能会造成主界面假死现象，建议优化此逻辑
     */
	public PropertyDialog(Activity activity , String path, boolean overlay){
    	this.isOverlay = overlay;
    	this.activity = activity;
    	dialogBuilder = new BaseDialog.DialogBuilder(this.activity).setTitle(R.string.property_title);
		// Local paths, and paths with a cached entry, are looked up right away on the calling
		// thread, while other paths wait for show. If the lookup fails, a toast appears and
		// neither pageController nor pathString is set.
		if(!PathUtils.isLocalPath(path) && DownloadNotifier.getInstance().getCachedEntry(path) == null){
            this.pathString = path;
		}else{
			FileEntry2 file = FileSystem.getInstance().getFileEntry(path);
			if(file == null){
				ToastUtils.show(activity, R.string.access_failed, Toast.LENGTH_LONG);
			}else{
				pageController = new FilePropertyPanel(activity, file,overlay);
			}
		}
    }

	/**
	 * 设置tasklistener
	 */
	public void setTaskListener(FileScanner listener) {
		this.taskListener = listener;
	}


    public void show(){
        if( this.pageController != null){
        	showDialog();
        }else if(!StringUtils.isEmpty(this.pathString)){
			// Loading branch: a progress dialog is shown first and the entry is fetched on a
			// background thread.
			final View progressView = ThemedLayoutInflater.wrap(activity).inflate(R.layout.progressbar, null);
            ((TextView) progressView.findViewById(R.id.message)).setText(R.string.progress_loading);

            dialogBuilder.setView(progressView);
            final BaseDialog dialog = dialogBuilder.create();
			final BackgroundThread loadThread = new BackgroundThread("Getting FileEntry2"){
				public void run() {			
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					final FileEntry2 file = FileSystem.getInstance().getFileEntry(pathString);
                    if(this.isCancelled()){
						// Results come back through runOnUiThread because dialogs and views may
						// only be touched on the main thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	if(file == null){
    								if(dialog.isShowing()){
    		                			dialog.dismiss();
    		                		}
                            		ToastUtils.show(activity, R.string.access_failed, Toast.LENGTH_LONG);
                            	}else{
                            		// If the user already closed the loading dialog, the fetched
                            		// entry is dropped; otherwise the progress view is hidden and
                            		// a second dialog with the properties is shown.
                            		if(dialog.isShowing()){
                            			progressView.setVisibility(View.GONE);
                            			pageController = new FilePropertyPanel(activity, file, PropertyDialog.this.isOverlay);
                            			showDialog();
                            		}
                            	}
                            }
                        });
                    }
				}
			};
			loadThread.start();
			
			dialogBuilder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling stops the loader only if it is still running, then closes the
					// loading dialog.
					if(loadThread.isAlive()){
						loadThread.cancel();
					}
					dialog.dismiss();
				}
			});
			
			// An overlay dialog gets the system-alert window type, so its window sits above
			// application windows.
			if(this.isOverlay){
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			dialog.show();
		}
    }
    
	public void showDialog(){
		// The listener is copied onto the panel only here, so setTaskListener has no effect after
		// the dialog is shown.
		pageController.setTaskListener(taskListener);
		View view = pageController.createView() ;
		
		// 不显示统计
		if (!showUsageAnalyse) {
			view.findViewById(R.id.usage_analyse_row).setVisibility(View.GONE);
		}
		
        // Only local paths are checked for the recycle bin. Restore is offered for files in it
        // unless setSkipRestore(true) was called.
        boolean restorable = false;
        if (PathUtils.isLocalPath(pageController.file.getPath())) {
        	restorable = PathUtils.isInRecycleBin(pageController.file.getPath());
        }
		
		dialogBuilder.setView(view);
		if(restorable && !skipRestore){//可以恢复的文件
			dialogBuilder.setNeutralButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialogBuilder.setPositiveButton(R.string.action_restore, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					FileExplorerActivity activity = FileExplorerActivity.getInstance();
					if(activity != null) {
						List<FileEntry2> paths = new LinkedList<FileEntry2>();
						paths.add(pageController.file);
						// Restores through the main activity. When the task reports status 4 or 5,
						// the list refresh is posted to the activity rather than called directly
						// from the status callback.
						FileTaskLauncher.restoreFiles(activity, paths, new TaskStatusListener() {
							public void onTaskStatusChange(Task task, int processed, int status) {
								if(status == 4 || status == 5){
									activity.post(new Runnable() {
										public void run() {
											activity.refreshList();
										}
									});
								}
							}
						});
					}
				}
			});
		}else{
			// Custom buttons replace the default cancel button, and a text resource of 0 means
			// that button was never set, so it is skipped.
			if(useCustomButtons){
				if(positiveTextRes != 0){
					dialogBuilder.setPositiveButton(positiveTextRes, positiveListener);
				}
				
				if(neutralTextRes != 0){
					dialogBuilder.setNeutralButton(neutralTextRes, neutralListener);
				}
			}else{
				dialogBuilder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			
		}
		dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Every dismissal releases the panel; the main activity's tabs are refreshed only
				// when the panel reports a change and the activity exists.
				if(pageController.isModified()){
					FileExplorerActivity activity = FileExplorerActivity.getInstance();
					if(activity != null){
						ActivityTabs activityTabs = activity.getActivityTabs();
						if(activityTabs != null){
							activityTabs.refresh(true);
						}
					}
				}
				pageController.release();
			}
		});
		
		BaseDialog dialog = dialogBuilder.create();
		// The panel gets a reference to the dialog that holds it.
		pageController.dialog = dialog;
		if(isOverlay){
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

	/**
	 * 是否跳过还原
	 */
	public void setSkipRestore(boolean skipRestore) {
		this.skipRestore = skipRestore;
	}
	
	/**
	 * 使用自定义按钮
	 * 
	 */
	public void setUseCustomButtons(boolean useCustomButtons) {
		this.useCustomButtons = useCustomButtons;
	}

	/**
	 * 设置Netural按钮
	 */
	public void setNeutralButton(int textRes , DialogInterface.OnClickListener listener){
		this.neutralTextRes = textRes;
		this.neutralListener = listener;
	}
	
	/**
	 * 设置Positive按钮
	 */
	public void setPositiveButton(int textRes , DialogInterface.OnClickListener listener){
		this.positiveTextRes = textRes;
		this.positiveListener = listener;
	}
	
	/**
	 * 设置统计标识的可见性
	 */
	public void setUsageAnalyseVisible(boolean visibale){
		showUsageAnalyse = visibale;
	}
	
}
