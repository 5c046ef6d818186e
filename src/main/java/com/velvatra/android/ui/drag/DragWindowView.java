/*
 * Shows one window of the file explorer's window group, with its snapshot and display path, and
 * acts as a drop target that copies dragged items into that window's directory. The window is
 * chosen by its index, position. Entering a drag highlights the image to show whether the path
 * accepts drops, and shows a copy label when the target differs from the current window. After the
 * copy task reports status 4, the tabs that show the target path are refreshed or marked for
 * refresh on the UI thread.
 */
package com.velvatra.android.ui.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import app.ui.Task;
import app.ui.TaskStatusListener;
import app.ui.WindowGroup;
import app.ui.WindowItem;

import java.util.List;

public class DragWindowView extends LinearLayout implements DragTarget{
	
	private ImageView dragImage;
	private TextView pathView;
	private TextView copyFlagView;
	
	private Context context;
	/**
	 * Index into the window group. It must be set before drag callbacks arrive, because only
	 * updateView checks it against the window count.
	 */
	private int position;
	private FileExplorerActivity activity;

	public DragWindowView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DragWindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		View view = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.drag_window_item, null);
		this.addView(view);
		copyFlagView = (TextView) view.findViewById(R.id.drag_copy_flag);
		copyFlagView.setText(R.string.action_copy);
		dragImage = (ImageView) view.findViewById(R.id.drag_image);
		pathView = (TextView) view.findViewById(R.id.drag_path);
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setActivity(FileExplorerActivity activity) {
		this.activity = activity;
	}
	
	public void updateView(){
		int windowSize = getWindowListManager().getWindowCount();
		// If the index is past the window count, the view keeps its old content.
		if (position >= windowSize) {
			return;
		}
		
		WindowItem windowItem = getWindowListManager().getWindow(position);
		
		//hide copy flag, in case it's not hidden
		copyFlagView.setVisibility(View.INVISIBLE);
		
		//set drag image
		if(activity != null) {
			Bitmap drawingCache = activity.getWindowSnapshot(position);
			if(drawingCache != null){
				dragImage.setImageBitmap(drawingCache);
			}
		}
		
		// Changing the background can replace the view's padding with the drawable's padding.
		// Saving the padding first and restoring it afterwards keeps the snapshot inset the same.
		int pTop = dragImage.getPaddingTop();
		int pBottom = dragImage.getPaddingBottom();
		int pLeft = dragImage.getPaddingLeft();
		int pRight = dragImage.getPaddingRight();
		dragImage.setBackgroundDrawable(null);
		dragImage.setPadding(pLeft, pTop, pRight, pBottom);
		//set path
		pathView.setText(windowItem.getDisplayPath(context));
	}

	@Override
	public void onDrop(DragSession dragSession, int x, int y, int xOffset,
			int yOffset, DragOptions options, Object dragItem) {
		// A window with a null current path, or a drop onto the window already shown, starts no
		// copy.
		String currentPath = getWindowListManager().getCurrentWindow().getPath();
		if (currentPath == null) {
			return;
		}
		
		WindowItem windowItem = getWindowListManager().getWindow(position);
		final String path = windowItem.getPath();
		if (currentPath.equals(windowItem.getPath())) {
			return;
		}
		FileEntry2 file = FileSystem.getInstance().getFileEntry(windowItem.getPath());
		// The activity set by setActivity takes priority, and the context is used only if it is a
		// FileExplorerActivity. With neither, the copy still runs but nothing is refreshed
		// afterwards.
		final FileExplorerActivity explorer = activity != null ? activity
				: (context instanceof FileExplorerActivity ? (FileExplorerActivity) context : null);
		// The drag item must be a List of entries and the context must be an Activity, or these
		// casts throw ClassCastException.
		ActionLogUtil.copyFiles((Activity)this.getContext(), (List) dragItem, file, true,
				true, new TaskStatusListener() {
					@Override
					public void onTaskStatusChange(
							Task task,
							int oldStatus,
							int newStatus) {
						// Only status 4 triggers the refresh; every other status change is
						// ignored.
						if (newStatus == 4 && explorer != null) {
							explorer.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									try {
										// Holds the lock on the list while it walks the tabs, so
										// the list is not changed during the walk.
										synchronized(explorer.browserViews) {
											List<ActivityTabs> landBrowserViews = 
													explorer.browserViews;
											for (int i = 0; i < landBrowserViews.size(); 
													i++) {
												ActivityTabs landBrowserView = 
														landBrowserViews.get(i);
												 if (path.equals(landBrowserView.getPath())) {
													 // The visible tab reloads at once, and other tabs
													 // with the same path reload later through their
													 // needs-refresh flag.
													 if (i == getWindowListManager().getCurrentIndex()) {
														 landBrowserView.refresh();
													 } else {
														 landBrowserView.setNeedsRefresh(true);
													 }
												 } 
											}
											// A local target path also raises the global
											// local-content-changed flag.
											if(PathUtils.isLocalPath(path)) {
												FileExplorerActivity.setLocalContentChanged(true);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}, true);
	}

	@Override
	public void onDragOver(DragSession dragSession, int x, int y, int xOffset,
			int yOffset, DragOptions options, Object dragItem) {}

	@Override
	public void onDragEnter(DragSession dragSession, int x, int y, int xOffset,
			int yOffset, DragOptions options, Object dragItem) {
		WindowItem windowItem = getWindowListManager().getWindow(position);
		// first check if drop allowed
		int pTop = dragImage.getPaddingTop();
		int pBottom = dragImage.getPaddingBottom();
		int pLeft = dragImage.getPaddingLeft();
		int pRight = dragImage.getPaddingRight();
		// Disallowed targets get the unavailable background, and the copy label stays hidden.
		if(!isDropAllowed(windowItem)) {
			dragImage.setBackgroundResource(R.drawable.drag_multiwindow_unavailable_bg);
			dragImage.setPadding(pLeft, pTop, pRight, pBottom);		
		} else {
			dragImage.setBackgroundResource(R.drawable.multiwindow_current_bg);
			dragImage.setPadding(pLeft, pTop, pRight, pBottom);
			String currentPath = getWindowListManager().getCurrentWindow().getPath();
			// When the current path is unknown, the target is highlighted but the copy label is
			// not shown.
			if (currentPath == null) {
				return;
			}
			if (!currentPath.equals(windowItem.getPath())) {
				copyFlagView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDragExit(DragSession dragSession, int x, int y, int xOffset,
			int yOffset, DragOptions options, Object dragItem) {
		int pTop = dragImage.getPaddingTop();
		int pBottom = dragImage.getPaddingBottom();
		int pLeft = dragImage.getPaddingLeft();
		int pRight = dragImage.getPaddingRight();
		dragImage.setBackgroundDrawable(null);
		dragImage.setPadding(pLeft, pTop, pRight, pBottom);		
		copyFlagView.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean canDrop(DragSession dragSession, int x, int y, int xOffset,
			int yOffset, DragOptions options, Object dragItem) {
		// Uses the same rule as the highlight in onDragEnter, so the look and the drop decision
		// agree.
		return isDropAllowed(getWindowListManager().getWindow(position));
	}
	
	private boolean isDropAllowed(WindowItem windowItem) {
		String path = windowItem.getPath();
		// A null path rejects the drop, and so does any path that matches none of the cases below.
		// A remote path is accepted unless it is the remote root, and a cloud path is accepted
		// only when it resolves to an account.
		if (path == null) {
			return false;
		}
		else if (PathUtils.isLocalPath(path)) {
			return true;			
		} else if(PathUtils.isRemotePath(path) && !PathUtils.isRemoteRoot(path)) {
			return true;
		} else if(PathUtils.isCloudPath(path) && PathUtils.getCloudAccount(path) != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public WindowGroup getWindowListManager() {
		if (activity != null) {
			return activity.getWindowListManager();
		}
		if (context instanceof FileExplorerActivity) {
			return ((FileExplorerActivity) context).getWindowListManager();
		}
		// Each call returns a fresh WindowGroup, so without an activity, state set through one
		// call is not seen by the next.
		return new WindowGroup();
	}
}
