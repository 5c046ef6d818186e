/*
 * Keeps a single panel that lists clipboard groups, newest first, and pastes them into the
 * activity's current folder. The groups sit in a static list, so they outlive release; a new
 * instance points each group back at itself and redraws. addItem replaces any equal group and puts
 * the new one at the front. onItemDeleted, removeFiles and the paste-all action drop groups, and
 * refreshList rebuilds the container on the UI thread. pasteItems does not paste right away: it
 * registers a drawer-close callback, and the paste runs when that callback fires.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.navigation.NavigationDrawer;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ClipboardView {

    /**
     * Created with the first activity passed in; later calls return this same instance whatever
     * activity they pass, until release.
     */
    private static ClipboardView instance;
    /**
     * Static, so groups stay across release and are reattached by the next instance.
     */
    private static LinkedList<ClipboardGroupView> clipboardItems = new LinkedList<ClipboardGroupView>();
    /**
     * Kept true when groups exist by addItem and onItemDeleted, and false by clearAll and
     * onItemDeleted.
     */
    public static boolean hasItems;

    private Activity activity;

    public static boolean selectionMode = false;

    private View rootView;

    private ViewGroup listContainer; // All the copy groups will be added to this container

    private ClipboardGroupView latestItem = null; // The latest item copied

    private View emptyView; // View to display in case no clipboard items are
            // found

    public static ClipboardView getInstance(Activity activity) {
        if (instance == null) {
            instance = new ClipboardView(activity);
        }
        return instance;
    }

    private ClipboardView(Activity activity) {
        this.activity = activity;
        rootView = ThemedLayoutInflater.wrap(this.activity).inflate(R.layout.content_clipboard, null);
        listContainer = (ViewGroup) rootView.findViewById(R.id.clipboard_listview);

        emptyView = rootView.findViewById(R.id.none_clipboard_view);

        // Groups made under an earlier instance still point to the old controller, so they are
        // moved to this one.
        if (clipboardItems.size() > 0) {
            for (int i = 0; i < clipboardItems.size(); i++) {
                clipboardItems.get(i).setController(this);
            }
            refreshList();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public synchronized ClipboardGroupView addItem(List<FileEntry2> files, boolean move) {
        ClipboardGroupView item = new ClipboardGroupView(this, files, move);
        // A group with the same files is removed first, so copying the same files again moves them
        // to the front instead of listing them twice; this holds even when one was cut and the
        // other copied.
        removeItem(item);
        clipboardItems.add(0, item); // Add at the front to keep the most recent
                                     // data first
        latestItem = item;
        refreshList();
        hasItems = true;
        if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity)activity).getFileFragment().refresh();
        }
        return item;
    }

    public void removeItem(ClipboardGroupView item) {
        ClipboardGroupView findItem = null;
        // The loop keeps the last match, and only that one is removed.
        for (ClipboardGroupView it : clipboardItems) {
            if (it.equals(item)) {
                findItem = it;
            }
        }
        if (findItem != null) {
            clipboardItems.remove(findItem);
        }
    }

    public synchronized void onItemDeleted(ClipboardGroupView item) {
        // This is read before the removal: was the deleted group the newest one at the front?
        boolean needCloseClipboard = (clipboardItems.size() > 0) && clipboardItems.get(0 ) == item;
        
    	if(latestItem == item)
            latestItem = null;
        clipboardItems.remove(item);
        FileExplorerActivity container = (FileExplorerActivity) activity;
        // Both branches refresh the file fragment; only the hasItems value differs.
        if (clipboardItems.size() > 0) {
            hasItems = true;
            container.getFileFragment().refresh();
        } else {
            hasItems = false;
            container.getFileFragment().refresh();

        }
        refreshList();

        if (clipboardItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        
        // The open clipboard closes when its front group is deleted or when no groups remain.
        if(needCloseClipboard || clipboardItems.isEmpty()){
        	if(activity instanceof FileExplorerActivity) {
        		FileExplorerActivity fileActivity = (FileExplorerActivity)activity;
        		
        		if(fileActivity.isClipboardOpen()) {
        			fileActivity.closeClipboard();
        		}
        	}
        }
    }

    public void clearView() {
    	// This empties the on-screen list only; the static group list is left unchanged.
    	latestItem = null;
        if (listContainer != null) {
            listContainer.removeAllViews();
        }
        emptyView.setVisibility(View.VISIBLE);

    }

    public View getView() {
        return rootView;
    }

    public void setNavigationListener(NavigationDrawer.DrawerCloseCallback callback) {
        FileExplorerActivity c = (FileExplorerActivity) activity;
        c.setRightCloseCallback(callback);
    }

    public static void release() {
        // The view is cleared before the instance is dropped; the static groups stay for the next
        // getInstance.
        if (instance != null) {
            instance.clearView();
        }
        instance = null;
    }

    private void refreshList() {
        // Posted to the UI thread because callers may hold this object's lock on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(clipboardItems.isEmpty() ? View.VISIBLE : View.GONE);
                listContainer.removeAllViews();
                for (int i = 0; i < clipboardItems.size(); i++) {
                    View v = clipboardItems.get(i).getRootView();
                    // A View can have only one parent, so a group view still attached to an
                    // earlier container is detached before being added here.
                    if (v.getParent() != null) {
                        ((ViewGroup) (v.getParent())).removeView(v);
                    }
                    listContainer.addView(v);
                }
            }
        });

    }

    public ClipboardGroupView getLatestItem() {
        return latestItem;
    }

    /**
     * Clears the data only; callers pair this with clearView to update the screen.
     */
    public static void clearAll() {
        clipboardItems.clear();
        hasItems = false;

    }

    /**
     * Wraps one group into the two lists, matched by index, that pasteItems expects.
     */
    public void addItemWithFlag(List<FileEntry2> files, Boolean isMove) {
        List<List<FileEntry2>> sources = new ArrayList<List<FileEntry2>>();
        List<Boolean> cutMode = new ArrayList<Boolean>();
        sources.add(files);
        cutMode.add(isMove);
        pasteItems(sources, cutMode);
    }

    public void pasteItems(final List<List<FileEntry2>> sources, final List<Boolean> cutMode) {
        // The paste is deferred until the navigation drawer reports that it has closed.
        setNavigationListener(new NavigationDrawer.DrawerCloseCallback() {
            @Override
            public void onClosed(View v) {
                FileExplorerActivity c = (FileExplorerActivity) activity;

                String targetPath = PathUtils.normalizePath(c.getCurrentPath());

                // sources and cutMode are read in step, so entry i of one belongs with entry i of
                // the other.
                for (int i = 0; i < sources.size(); i++) {
                    List<FileEntry2> files = sources.get(i);
                    boolean isMove = cutMode.get(i);
                    // A paste is refused when there is no target, when the current path is blank,
                    // or when the group's first file has a blank parent path and the target cannot
                    // be written. A refusal stops the loop, so groups already pasted stay pasted
                    // and later ones are skipped.
                    if (c.getPasteTarget() == null
                            || PathUtils.isBlank(targetPath)
                            || (PathUtils.isBlank(files.get(0).getParentPath())
                            && !PathUtils.isWritablePath(targetPath))) {
                        ToastUtils.showToast(activity, R.string.paste_not_allow_msg, Toast.LENGTH_SHORT);
                        return;
                    }

                    ActionLogUtil.paste((Activity) c, files, c.getPasteTarget(), isMove);
                }

                FileExplorerActivity c1 = (FileExplorerActivity) activity;

                if (c1.isClipboardOpen()) {
                    c1.closeClipboard();
                }
            }
        });
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clear wipes both the data and the view, then closes the clipboard if it is open.
            if (v.getId() == R.id.clipboard_clear) {
                clearAll();
                clearView();
                if (activity instanceof FileExplorerActivity) {
                    FileExplorerActivity c = (FileExplorerActivity) activity;
                    if (c.isClipboardOpen())
                        c.closeClipboard();
                }
            } else if (v.getId() == R.id.clipboard_paste) {
                // With no groups there is nothing to paste.
                if (clipboardItems.size() <= 0)
                    return;
                FileExplorerActivity c = (FileExplorerActivity) activity;

                if (!c.canPaste()) {
                    c.showMessage(R.string.paste_not_allow_msg);
                    return;
                }

                List<List<FileEntry2>> sources = new ArrayList<List<FileEntry2>>();
                List<Boolean> cutMode = new ArrayList<Boolean>();

                // Iterator.remove keeps the loop free of ConcurrentModificationException. Cut
                // groups leave the clipboard once queued, as their files move; copied groups stay listed.
                Iterator<ClipboardGroupView> iter = clipboardItems.iterator();
                while (iter.hasNext()) {
                    ClipboardGroupView clip = iter.next();
                    sources.add(clip.getFiles());

                     boolean isMove = clip.isCutMode();
                     cutMode.add(isMove);

                     if (isMove) {
                         iter.remove();
                     }
                }
               
                pasteItems(sources,cutMode);

                FileExplorerActivity container = (FileExplorerActivity) activity;
                // This runs as soon as the paste is scheduled, before the drawer-close callback
                // performs it.
                container.onPasteDone();

                // If only cut groups were listed, nothing remains and the panel is reset.
                // Otherwise the copied groups are redrawn.
                if (clipboardItems.isEmpty()) {
                    clearAll();
                    clearView();
                } else {
                    refreshList();
                }
            }
        }

    };

	public void removeFiles(List<FileEntry2> files) {
		// Holds the same lock as addItem and onItemDeleted while the groups are edited.
		synchronized(this) {
			if(clipboardItems.size()==0 || files==null) {
				return;
			}
			
			// The loop below works on a copy of the argument.
			final List<FileEntry2> removedFiles = new ArrayList<FileEntry2>(files);
			
			List<ClipboardGroupView> groupsToRemove = new ArrayList<ClipboardGroupView>();
			final List<ClipboardGroupView> changedItems = new ArrayList<ClipboardGroupView>();
			
			for (ClipboardGroupView groupView : clipboardItems) {
				// This is the group's live list, so removals here change the group itself.
				List<FileEntry2> currentGroupFiles = groupView.getFiles();
				
				boolean hasRemovedFiles = false;
				
				for (FileEntry2 removedFile : removedFiles) {
					if (currentGroupFiles.contains(removedFile)) {
						currentGroupFiles.remove(removedFile);
						hasRemovedFiles = true;
					}
				}
				
				// For groups [a, b] and [c], removing b and c trims the first group to [a] and
				// redraws it, while the second is left empty and dropped.
				if (currentGroupFiles.size() == 0) {
					groupsToRemove.add(groupView);
				} else if (hasRemovedFiles) {
					changedItems.add(groupView);
					
				}
			}
			
			
			
			for (ClipboardGroupView groupView : groupsToRemove) {
				// latestItem is cleared if it points at a dropped group.
				if(latestItem == groupView)
					latestItem = null;
		        clipboardItems.remove(groupView);
			}
			
			// Redrawing waits for the UI thread; only the groups that lost files get their grids
			// rebuilt.
			activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	for (ClipboardGroupView clipboardGroupView : changedItems) {
						clipboardGroupView.refreshGrid();
					}
	            	
	            	refreshList();
	            }
	        });
		}
	}

}
