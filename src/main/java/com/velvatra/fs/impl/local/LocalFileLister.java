/*
 * Lists a local directory into FileEntry2 objects. listFiles builds a fresh ListingState for each
 * call and passes it to LocalFileOps.listDirectory, then returns the list that addEntry fills.
 * addListingLine turns one permission string and its numeric fields into a FileAttributes2 and
 * hands it to addEntry. Both methods take the state as an Object and cast it back, so callers must
 * pass the ListingState that listFiles created. One shared instance exists, and its context is
 * swapped on each getInstance call that passes a non-null context.
 */
package com.velvatra.fs.impl.local;

import android.content.Context;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.FileAttributes2;
import com.velvatra.fs.FileEntry2;

import app.ui.Task;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class LocalFileLister {
	private static LocalFileLister instance = null;
	private NumberFormat numberFormat = NumberFormat.getInstance();
	private Context context = null;
	
	/**
	 * Holds the state of a single listing; skipFirstDir starts true so that addEntry drops the
	 * first directory entry it receives.
	 */
	private class ListingState {
	    public boolean skipFirstDir;
	    public String path;
        public List<FileEntry2> results;
        public Queue<FileAttributes2> pendingQueue;
        public boolean streaming;
        public Map map;
        public Map seen;
        public boolean showHidden;
        public boolean useGridView;
        
        public ListingState() {
            this.skipFirstDir = true;
        }
	}

	/**
	 * Creates the singleton lazily; later calls with a null context keep the stored one.
	 */
	public static LocalFileLister getInstance(Context context) {
		if (instance == null) {
			instance = new LocalFileLister(context);
		} else {
			if (context != null) {
				instance.context = context;
			}
		}
		return instance;
	}

	private LocalFileLister(Context context) {
		this.context = context;
		this.numberFormat.setMaximumFractionDigits(1);
	}
	
	/**
	 * The first character of perms sets the type: 'd' or 'e' marks a directory, and 'l' or 'e'
	 * marks a symlink, so 'e' sets both flags; e.g. "drwxr-xr-x" gives a directory with
	 * permissions "rwxr-xr-x". perms needs at least ten characters for the substring below.
	 */
	public boolean addListingLine(String perms, long size, int epochSeconds, int count,
	        String filename, Object _state) {
	    FileAttributes2 fa = new FileAttributes2("");
	    ListingState st = (ListingState)_state;
        fa.name = filename;
        fa.isDirectory = (perms.charAt(0) == 'd' || perms.charAt(0) == 'e');

        if ((fa.isDirectory)) {
            // st.path already ends in '/', so "/sdcard/" plus "DCIM" becomes "/sdcard/DCIM/", and
            // directories also get a trailing slash.
            fa.path = st.path + fa.name + "/";
        } else {
            fa.path = st.path + fa.name;
        }

        if (fa.isDirectory) {
            fa.size = 0;
        } else {
            fa.size = size;
        }

        // Epoch seconds are scaled to milliseconds, e.g. 1700 becomes 1700000.
        fa.lastModified = epochSeconds;
        fa.lastModified *= 1000;
        fa.count = count;
        fa.permissions = perms.substring(1, 10);
        
        if (perms.charAt(0) == 'l' ||
                perms.charAt(0) == 'e') {
            fa.isSymlink = true;
        }
	    
	    return addEntry(fa, st);
	}
	
	/**
	 * In streaming mode the entry is only queued, with no filtering; otherwise it is filtered,
	 * converted to a LocalFileEntry and appended to st.results. Every path returns true.
	 */
	public boolean addEntry(FileAttributes2 fa, Object _state) {
        ListingState st = (ListingState)_state;
	    
        if (st.streaming) {
            st.pendingQueue.add(fa);
        } else {
            if (fa.isDirectory) {
                if (st.skipFirstDir) {
                    st.skipFirstDir = false;
                    // only the first directory entry is skipped
                    return true;
                }
            }

            if (!st.showHidden) {
                // With hidden files off, any name starting with '.' is dropped.
                if (fa.name.charAt(0) == '.') {
                    return true;
                }
            }

            LocalFileEntry fi = new LocalFileEntry(fa.path, fa.isSymlink);
            fi.setLastModified(fa.lastModified);
            fi.setName(fa.name);
            if ((fa.isDirectory)) {
                fi.setFileType(AccessLevel.FOLDER);
            } else {
                fi.setFileType(AccessLevel.FILE);
            }
            fi.setSize(fa.size);
            fi.setPermissions(fa.permissions);

            // The current task, if one exists, is passed each accepted entry with code 11 before
            // the entry joins the results.
            Task task = Task.currentTask();
            if (task != null) {
                task.cancelWithArgs(11, new Object[]{fi});
            }

            st.results.add(fi);
        }
        
        return true;
	}

	/**
	 * Returns null for a null path. Exceptions are printed, not thrown: a failure before results
	 * is created returns null, and a failure during the listing returns whatever entries were
	 * collected so far.
	 */
	public List<FileEntry2> listFiles(String currentPath) {
		if (currentPath == null) {
			return null;
		}
		List<FileEntry2> results = null;

        try {
			boolean showHidden = AppSettings.getInstance().isShowHidden();
			boolean useGridView = AppSettings.getInstance().getViewMode() == 2;
			Map seen = new HashMap();
			results = new LinkedList<>();
			
			ListingState st = new ListingState();
			
			// Adds a trailing slash unless the path is "/" or already ends in one, e.g. "/sdcard"
			// becomes "/sdcard/".
			if (currentPath.equals("/") == false &&
			        currentPath.endsWith("/") == false) {
			    st.path = currentPath + "/";
			} else {
			    st.path = currentPath;
			}
			
			st.map = null;
			st.useGridView = useGridView;
			st.showHidden = showHidden;
			st.seen = seen;
			st.streaming = false;
			st.results = results;

	        try {
	            LocalFileOps.listDirectory(currentPath, st);
	        } catch (Exception ex) {
	            ex.printStackTrace();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}

    /**
     * A path exists exactly when LocalFileOps.stat returns non-null attributes.
     */
    public boolean exists(String path) {
        FileAttributes2 fa = LocalFileOps.stat(path);
        return fa != null;
    }
}
