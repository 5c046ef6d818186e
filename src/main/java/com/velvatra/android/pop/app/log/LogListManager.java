/*
 * Loads grouped file-activity log entries into a RecyclerView, either through its own card adapter
 * or as the content part of a HomeAdapter, and tracks which files the user has checked. loadLogs
 * and loadMore do the query on a worker thread that holds the class lock, then send TYPE_REFRESH
 * or TYPE_LOAD_MORE to the handler, which clears the busy flag, sorts the cards and notifies the
 * adapter. fillLogs merges local log groups (from LogCallbacks in full log mode, else
 * NetLogRepository) with cloud-drive files from the same time window, gives each group a
 * relative-time title, and appends the results to logItems and fileItems. The time window
 * [endTime, currentTime] and lastLogTime are shared by the query methods, and endTime moves back
 * to the oldest loaded item so the next page continues from there. Checked files are kept in
 * selectedFiles and reported to the hosting FileExplorerActivity.
 */
package com.velvatra.android.pop.app.log;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.biz.cards.cardfactory.CmsCardChangeListener;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileEntry2;

import app.ui.AccountLoader;
import app.ui.CloudFileInfo;
import app.ui.HomeAdapter;
import app.ui.LogCallbacks;
import app.ui.LogCardAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogListManager {

	/**
	 * What codes of handler messages: a full or filtered load finished (1), or one more page was
	 * appended (2).
	 */
	private static final int TYPE_REFRESH = 1;

	private static final int TYPE_LOAD_MORE = 2;

	/**
	 * Default number of entries asked for per page, and the page size that loadMore always uses.
	 */
	private static final int REFRESH_PAGE_SIZE = 200;

	private Context context;

	private LogCardAdapter logAdapter;

	private RecyclerView recyclerView;

	/**
	 * Files the user has checked, filled by selectionListener and emptied by clearSelection.
	 */
	private List<FileEntry2> selectedFiles;

	private boolean inSelectionMode;

	/**
	 * Copy-on-write list: its iterators work on a snapshot, so the UI thread can read it while a
	 * worker thread appends without getting a ConcurrentModificationException.
	 */
	private List<LogItem> logItems;

	/**
	 * Flat list of every file of every loaded item, in load order; getFiles returns it.
	 */
	private List<FileEntry2> fileItems;

	/**
	 * Both flags are set before a worker thread starts and are cleared only by the handler when
	 * its result arrives; while either one is set, loadLogs returns at once and scrolling does not
	 * start loadMore.
	 */
	private boolean loading;

	private boolean loadingMore;
	
	/**
	 * Files counted as newer than lastLogTime by the last fillLogs; it is reset to 0 on each call
	 * and reported through onCountChanged.
	 */
	private int newLogCount;

	private LogCallback callback;

	// time range [endTime, currentTime]
	private long endTime;

	private long currentTime;

	// load more
	private int pageSize;

	/**
	 * Page counter, set to 0 by reloadData and by the filter reset in fillLogs, and advanced by
	 * each loadMore.
	 */
	private int pageIndex;
	
	/**
	 * Set once a fillLogs call yields no entries, which stops the scroll listener from asking for
	 * more until reloadData clears it.
	 */
	private boolean reachedEnd;
	
	/**
	 * Time titles already given to a group; a group whose title is already here continues the
	 * earlier header instead of opening a new one.
	 */
	private List<String> headerLabels;
	
	/**
	 * True when the RecyclerView already held a HomeAdapter at init.
	 */
	private boolean homeMode;
	
	private boolean includeSub = false;
	
	private String keyword;
	
	private boolean cloudOnly;
	
	private int filterType = 0;
	
	private HashMap filterMap;
	
	/**
	 * Modification time of the newest file of the first item at the last non-home load, saved
	 * under "last_log_time"; -1 when nothing was saved.
	 */
	private long lastLogTime;
	
	private ArrayList filterPaths;
	
	private LogCallbacks.LogChangeListener cardListener = null;
	
	private NetLogRepository.NetLogListener netListener = null;

	private String adCategory;

	private boolean showAd;
	
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that built the
	 * manager, and the results are applied on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TYPE_REFRESH:
				// A refresh result is applied only while a refresh is pending; the count callback
				// is told before the empty view or keyword is set.
				if (loading) {
					loading = false;
					if (callback != null) {
						callback.onCountChanged(logItems.size(), newLogCount);
					}
					logAdapter.sortCards(logItems);
					if (logItems.size() > 0) {
						logAdapter.setKeyword(keyword, includeSub);
					}else{
						logAdapter.showEmptyView();
						logAdapter.resetFooter();
					}
					notifyChanged();
				}
				break;
			case TYPE_LOAD_MORE:
				if (loadingMore) {
					loadingMore = false;
					logAdapter.sortCards(logItems);
					notifyChanged();
				}
				break;
			default:
				break;
			}
		}

	};

	public void setFilterPaths(ArrayList<String> filterPaths) {
		this.filterPaths = filterPaths;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public void setFilterMap(HashMap<Integer, Integer> paramsMap) {
		this.filterMap = paramsMap;
	}

	/**
	 * With refresh true, the list is rebuilt from scratch through reloadData; with false, only
	 * entries whose files no longer exist on disk are removed. The call is ignored while any load
	 * runs, and onLoadingChanged is sent only for a refresh.
	 */
	public void loadLogs(final boolean refresh) {
		if (loading) {
			return;
		}
		if (loadingMore) {
			return;
		}
		loading = true;
		loadingMore = false;
		if (callback != null && refresh) {
			callback.onLoadingChanged(cloudOnly);
		}
		new Thread() {
			@Override
			public void run() {
				// Locking on LogListManager.class serialises workers across all instances, so a
				// refresh and a load-more never fill the shared lists at the same time.
				synchronized (LogListManager.class) {
					if (refresh) {
						reloadData();
					} else {
						removeMissingFiles();
					}
					Message message = new Message();
					message.what = TYPE_REFRESH;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	public void setKeyword(String keywords, boolean includeChild) {
		this.keyword = keywords;
		this.includeSub = includeChild;
		
	}

	public void setCloudOnly(boolean cloudOnly) {
		this.cloudOnly = cloudOnly;
		
	}

	/**
	 * Removes whichever listener init registered; the other one is still null.
	 */
	public void release() {
		logAdapter.release();
		LogCallbacks.getInstance().removeListener(cardListener);
		NetLogRepository.removeListener(netListener);
	}

	public List<FileEntry2> getFiles() {
		return fileItems;
	}

	/**
	 * The cast holds because selectionListener only ever adds LogFileEntry objects to
	 * selectedFiles.
	 */
	public void clearSelection() {
		inSelectionMode = false;
		for (FileEntry2 fileEntry : selectedFiles) {
			((LogFileEntry) fileEntry).checked = false;
		}
		selectedFiles.clear();
		notifyChanged();
	}

	public void setCallback(LogCallback callback) {
		this.callback = callback;
	}

	public List<FileEntry2> getSelectedFiles() {
		return selectedFiles;
	}

	/**
	 * filterMap and filterPaths start empty so the first query gets non-null filters until the
	 * setters replace them.
	 */
	public LogListManager(Context context, RecyclerView recyclerView) {
		this.context = context;
		this.recyclerView = recyclerView;
		filterMap = new HashMap();
		filterPaths = new ArrayList();
		init();

	}

	/**
	 * Home mode is chosen only if a HomeAdapter was set on the RecyclerView before this manager
	 * was built; in simple mode the home adapter is not linked to the log adapter.
	 */
	private void init() {
		pageSize = REFRESH_PAGE_SIZE;
		logAdapter = new LogCardAdapter(context);
		logItems = new CopyOnWriteArrayList<LogItem>();
		fileItems = new ArrayList<FileEntry2>();
		selectedFiles = new ArrayList<FileEntry2>();
		headerLabels = new ArrayList<String>();
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
		recyclerView.setNestedScrollingEnabled(false);
		
		if(recyclerView.getAdapter() instanceof HomeAdapter){
			homeMode = true;
			logAdapter.setRecyclerView(recyclerView);
			if(!StringUtils.isSimpleMode()) {
				HomeAdapter adapter = (HomeAdapter) recyclerView.getAdapter();
				adapter.setContentAdapter(logAdapter);
				logAdapter.setAdapter(adapter);
			}
		}else{
			homeMode = false;
			recyclerView.setAdapter(logAdapter);
		}
		

		// In full log mode, scrolling down near the end loads the next page. For example, with 30
		// adapter rows and HomeAdapter.itemCount 5, the total is 25, so loadMore starts once the
		// last visible position reaches 23.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if(!FexApplication.fullLogMode) {
					return;
				}
				if (dy > 0) {
					if (logItems.size() > 0) {
						LinearLayoutManager layoutManager = (LinearLayoutManager) LogListManager.this.recyclerView
								.getLayoutManager();
						int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
						int totalItemCount = LogListManager.this.recyclerView.getAdapter().getItemCount();
						if (LogListManager.this.recyclerView.getAdapter() instanceof HomeAdapter) {
							totalItemCount = totalItemCount - HomeAdapter.itemCount;
						}
						if (!loadingMore && !loading && !reachedEnd
								&& lastVisibleItem >= totalItemCount - 1 - 1) {
							loadMore();
						}
					}
				}
			}

		});
		// In full log mode, each LogCallbacks change posts a full refresh to the handler's thread;
		// otherwise a NetLogRepository listener is registered instead.
		if(FexApplication.fullLogMode) {
			cardListener = new LogCallbacks.LogChangeListener() {
	
				@Override
				public void onChanged() {
					handler.post(new Runnable() {
	
						@Override
						public void run() {
							loadLogs(true);
						}
						
					});
				}
				
			};
			LogCallbacks.getInstance().addListener(cardListener);

		} else {
			netListener = new NetLogRepository.NetLogListener() {
				
			};
			NetLogRepository.addListener(netListener);
		}
	}

	/**
	 * Whether the page may show the ad cards of its card category. No ad service serves this
	 * build, so the choice is only kept.
	 */
	public void setAdConfig(String category, boolean showAd) {
		this.adCategory = category;
		this.showAd = showAd;
	}

	/** A page that is left ends its selection. */
	public void onInactive() {
		if (inSelectionMode) {
			clearSelection();
		}
	}

	public void setCardListener(CmsCardChangeListener changeListener) {
		this.logAdapter.setChangeListener(changeListener);
	}

	public RecyclerView.Adapter getAdapter() {
		return logAdapter;
	}

	/**
	 * Shows the adapter's loading footer, then on a worker thread advances pageIndex and appends
	 * the next page through fillLogs. logItems is not cleared, and the endTime left by the
	 * previous fill marks where this page begins.
	 */
	private void loadMore() {
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		if(logAdapter != null) {
			logAdapter.setLoadingMore(true);
		}
		new Thread() {
			@Override
			public void run() {
				synchronized (LogListManager.class) {
					pageIndex++;
					pageSize = REFRESH_PAGE_SIZE;
					fillLogs();
					Message message = new Message();
					message.what = TYPE_LOAD_MORE;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * pageSize is taken from the current item count before the list is cleared, so a refresh
	 * reloads as many entries as were shown: 350 items loaded over two pages gives a request for
	 * 350, and an empty list gives 200.
	 */
	private void reloadData() {
		initTime();
		pageIndex = 0;
		pageSize = logItems.size() > 0 ? logItems.size() : REFRESH_PAGE_SIZE;
		logItems.clear();
		fileItems.clear();
		headerLabels.clear();
		reachedEnd = false;
		fillLogs();
	}

	/**
	 * Removes files that are gone from disk, then removes items left with no files while keeping
	 * the group markers consistent. When the removed item was a group head (expanded), the next
	 * item becomes expanded; if it was also first, the next item takes over hasChildren and
	 * visible. When a non-first plain item sits just before a group head, the previous item is
	 * marked selected, which is the flag fillLogs puts on each group's last item.
	 */
	private void removeMissingFiles() {
		for (LogItem item : logItems) {
			for (FileEntry2 entry : item.files) {
				if (entry instanceof LogFileEntry) {
					LogFileEntry temp = (LogFileEntry) entry;
					File file = new File(temp.getPath());
					if (!file.exists()) {
						item.files.remove(temp);
					}
				}
			}
			if (item.files == null || item.files.size() <= 0) {
				int curIndex = logItems.indexOf(item);
				if (item.expanded) {
					if (curIndex < logItems.size() - 1) {
						LogItem nextItem = logItems.get(curIndex + 1);
						if (!nextItem.expanded) {
							nextItem.expanded = true;
						}
						if (curIndex == 0) {
							nextItem.hasChildren = true;
							nextItem.visible = homeMode;
						}
					}
				} else {
					if (curIndex != 0 && curIndex < logItems.size() - 1) {
						LogItem nextItem = logItems.get(curIndex + 1);
						if (nextItem.expanded) {
							logItems.get(curIndex - 1).selected = true;
						}
					}
				}
				logItems.remove(item);
			}
		}
	}
	
	private void fillLogs() {
		newLogCount = 0;
		// When the home page log is turned off by the "show_home_log" setting, the list is emptied
		// and nothing is queried.
		if(homeMode && !AppSettings.getInstance().getBoolean("show_home_log", true)) {
			logItems.clear();
			return;
		}
		List<Pair<Long, List<LogItem>>> logs = null;
		if(FexApplication.fullLogMode) {
			// Filter types 1 and 2 restart paging from the first page; because the list was just
			// cleared, pageSize becomes REFRESH_PAGE_SIZE.
			if(filterType == 1
					|| filterType == 2) {
				//reset
				pageIndex = 0;
				newLogCount = 0;
				logItems.clear();
				pageSize = logItems.size() > 0 ? logItems.size() : REFRESH_PAGE_SIZE;
			}
			logs = LogCallbacks.getInstance().queryLogs(filterMap, currentTime,
					endTime, pageSize, labelResolver, filterPaths);
		} else {
			logs = NetLogRepository.queryLogs(endTime, labelResolver);
		}

		List<Pair<Long, List<LogItem>>> cloudlogs = null;
		// Cloud files are fetched only for the span from endTime back to the time of the last item
		// in the last local group, which relies on that group holding at least one item; with no
		// local logs there is no cloud query.
		if (logs != null && logs.size() > 0) {
			int index = logs.size() - 1;
			List<LogItem> items = logs.get(index).second;
			long cloudBegin = items.get(items.size() - 1).time;
			cloudlogs = queryLogs(endTime, cloudBegin);
		}
		if (cloudlogs != null && cloudlogs.size() > 0) {
			Pair<Long, List<LogItem>>[] localArray = new Pair[logs.size()];
			logs.toArray(localArray);
			for (Pair<Long, List<LogItem>> cloud : cloudlogs) {
				// The binary search finds a local group with the same time key and requires
				// localArray to be in ascending key order already. A match merges the cloud items
				// into that group and re-sorts it newest first; otherwise the cloud group is
				// appended and placed by the sort below.
				int found = Arrays.binarySearch(localArray, cloud, timeOrderComparator);
				if (found < 0) {
					logs.add(cloud);
				} else {
					logs.get(found).second.addAll(cloud.second);
					Collections.sort(logs.get(found).second, logItemComparator);
				}
			}
		}

		int size = 0;
		if (logs != null) {
			// Groups are put in ascending key order, so the smallest age comes first.
			Collections.sort(logs, timeOrderComparator);
			for (Pair<Long, List<LogItem>> item : logs) {
				size += item.second.size();
				String timeTitle;
				// The key is read as a span in milliseconds: 150000 gives "2 minutes", anything
				// under 60000 gives the moment string, 7200000 gives "2 hours", and a day or more
				// is shown in whole days.
				if (item.first < 60 * 60 * 1000) {// <1hour
					int minutes = (int) Math.floor(item.first * 1.0f / (60 * 1000));
					if (minutes >= 1)
						timeTitle = context.getResources().getQuantityString(R.plurals.log_time_title_minute,
								minutes, minutes);
					else
						timeTitle = context.getResources().getString(R.string.log_time_title_monment);
				} else if (item.first < 24 * 60 * 60 * 1000) {// <1day
					int hours = (int) Math.floor(item.first * 1.0f / (60 * 60 * 1000));
					timeTitle = context.getResources().getQuantityString(R.plurals.log_time_title_hour, hours, hours);
				} else {
					int days = (int) Math.floor(item.first * 1.0f / (24 * 60 * 60 * 1000));
					timeTitle = context.getResources().getQuantityString(R.plurals.log_time_title_day, days, days);
				}
				LogItem lastItem = null;
				for (int k = 0; k < item.second.size(); k++) {
					lastItem = item.second.get(k);
					// If the first item of a group repeats a title already used, the group
					// continues the earlier header, so the previous last item loses its selected
					// mark; otherwise the item opens a new header and its title is recorded.
					if (k == 0) {
						if (headerLabels.contains(timeTitle)) {
							if (logItems.size() > 0) {
								logItems.get(logItems.size() - 1).selected = false;
							}
						} else {
							lastItem.expanded = true;
							headerLabels.add(timeTitle);
						}
					}
					lastItem.label = timeTitle;
					lastItem.fileListener = selectionListener;
					lastItem.groupListener = itemStateListener;
					lastItem.checkable = false;
					// Outside home mode, an item whose first file is newer than lastLogTime
					// becomes checkable and adds to newLogCount. With no saved time (-1), its
					// whole count is added; otherwise each newer file counts once. For example,
					// lastLogTime 1000 with files at 1500, 1200 and 900 adds 2.
					if (!homeMode
							&& lastItem.files != null
							&& lastItem.files.size() > 0
							&& lastItem.files.get(0).lastModified() > lastLogTime) {
						lastItem.checkable = true;
						if (lastLogTime == -1) {
							newLogCount += lastItem.count;
						} else {
							for (FileEntry2 file : lastItem.files) {
								if (file.lastModified() > lastLogTime) {
									newLogCount++;
								}
							}
						}
					}
					fileItems.addAll(lastItem.files);
				}
				// The last item of each group is marked selected as the group's end marker.
				if (lastItem != null) {
					lastItem.selected = true;
				}
				logItems.addAll(item.second);
			}
		}
		// An empty result ends paging and hides the loading footer.
		if(size == 0){
			reachedEnd = true;
			if(logAdapter != null) {
				logAdapter.setLoadingMore(false);
			}
		}
		
		// endTime moves back to the oldest loaded item so the next page starts there. Outside home
		// mode, the first item's newest file time is stored for the next initTime.
		if (logItems.size() > 0) {
			logItems.get(0).hasChildren = true;
			logItems.get(0).visible = homeMode;
			endTime = logItems.get(logItems.size() - 1).time;
			
			if(!homeMode) {
				if (logItems.get(0).files != null && logItems.get(0).files.size() > 0) {
					lastLogTime = logItems.get(0).files.get(0).lastModified();
				}
				AppSettings2.getInstance().putLong("last_log_time", lastLogTime);
			}
		}
	}

	/**
	 * Starts a fresh window at the present time, with endTime equal to currentTime, and reloads
	 * the saved lastLogTime.
	 */
	private long initTime() {
		currentTime = new Date().getTime();
		endTime = currentTime;
		lastLogTime = AppSettings2.getInstance().getLong("last_log_time", -1l);
		return currentTime;
	}

	/**
	 * onCountChanged receives the item count and newLogCount after each refresh, and
	 * onLoadingChanged receives cloudOnly when a refresh starts.
	 */
	public interface LogCallback {
		void onCountChanged(int totalCount, int newCount);

		void onLoadingChanged(boolean cloudOnly);
	}

	/**
	 * The context must be a FileExplorerActivity, because the cast throws otherwise.
	 */
	public void clearAndRefresh() {
		clearSelection();
		((FileExplorerActivity) context).onSelectionCleared();
	}

	/**
	 * Nothing is notified while the list scrolls or computes a layout, since RecyclerView throws
	 * when notified during layout; a skipped change is not retried here. In home mode, only the
	 * rows after HomeAdapter.itemCount header rows are refreshed, or everything when the list is
	 * empty, and exceptions are logged and dropped.
	 */
	private void notifyChanged() {
		final RecyclerView.Adapter adapter = recyclerView == null ? null :recyclerView.getAdapter();

		if(adapter == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
				|| recyclerView.isComputingLayout()) {
			return;
		}
						try {
							
							if(adapter instanceof HomeAdapter) {
								if(logItems.size()>0){
									adapter.notifyItemRangeChanged(HomeAdapter.itemCount,logAdapter.getItemCount());
								
									}else{
									adapter.notifyDataSetChanged();
								}
							}else {
								logAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							Logger.e("text", e.toString());
						}
	}

	/**
	 * Known folder names map to localized labels; any other string is treated as a package name
	 * and replaced by the installed app's label, and if that lookup fails the string comes back
	 * unchanged.
	 */
	private LogCallbacks.LogLabelResolver labelResolver = new LogCallbacks.LogLabelResolver() {
		@Override
		public String resolve(String path) {
			if ("DCIM".equals(path)) {
				path = context.getResources().getString(R.string.log_txt_dcim);
			} else if ("Screenshots".equals(path)) {
				path = context.getResources().getString(R.string.log_txt_screenhot);
			} else if ("Download".equals(path)) {
				path = context.getResources().getString(R.string.log_txt_download);
			} else if ("Backups".equals(path)) {
				path = context.getResources().getString(R.string.log_txt_backup);
			} else if ("SDCards".equals(path)) {
				path = context.getResources().getString(R.string.log_txt_root);
			} else {
				try {
					String pkgName = path;
					path = context.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo
							.loadLabel(context.getPackageManager()).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return path;
		}
	};

	/**
	 * The first checked file starts selection mode in the activity, and each change sends the
	 * observer a copy of the list. An empty list only clears the local flag and does not tell the
	 * activity to stop.
	 */
	private LogItem.FileCheckListener selectionListener = new LogItem.FileCheckListener() {
		@Override
		public void onFileChecked(LogFileEntry file, boolean selected) {
			if (selected) {
				selectedFiles.add(file);
			} else {
				selectedFiles.remove(file);
			}
			if (selectedFiles.size() > 0) {
				if (!inSelectionMode) {
					inSelectionMode = true;
					((FileExplorerActivity) context).startSelection();
				}
			} else {
				inSelectionMode = false;
			}
			((FileExplorerActivity) context).selectionObserver
					.onChanged(new ArrayList<FileEntry2>(selectedFiles));
		}
	};

	/**
	 * A group reported as new loses its checkable flag, and the list is refreshed.
	 */
	private LogItem.GroupCheckListener itemStateListener = new LogItem.GroupCheckListener() {
		@Override
		public void onGroupUpdated(LogItem item, boolean isNew) {
			if (isNew){
				item.checkable = false;
				notifyChanged();
			}
		}
	};

	/**
	 * Orders by ascending key and returns only the sign of the long difference instead of casting
	 * it to int.
	 */
	private Comparator<Pair<Long, List<LogItem>>> timeOrderComparator = new Comparator<Pair<Long, List<LogItem>>>() {
		@Override
		public int compare(Pair<Long, List<LogItem>> lhs, Pair<Long, List<LogItem>> rhs) {
			long offset = rhs.first - lhs.first;
			if (offset == 0) {
				return 0;
			} else if (offset < 0) {
				return 1;
			} else
				return -1;
		}
	};

	/**
	 * Newest first by modifiedTime; both arguments must be CloudFileInfo or the cast throws.
	 */
	private Comparator<FileEntry2> fileTimeComparator = new Comparator<FileEntry2>() {
		@Override
		public int compare(FileEntry2 lhs, FileEntry2 rhs) {
			long offset = ((CloudFileInfo) rhs).modifiedTime - ((CloudFileInfo) lhs).modifiedTime;
			if (offset == 0) {
				return 0;
			} else if (offset < 0) {
				return -1;
			} else
				return 1;
		}
	};

	/**
	 * Newest first by item time.
	 */
	private Comparator<LogItem> logItemComparator = new Comparator<LogItem>() {
		@Override
		public int compare(LogItem lhs, LogItem rhs) {
			long offset = rhs.time - lhs.time;
			if (offset == 0) {
				return 0;
			} else if (offset < 0) {
				return -1;
			} else
				return 1;
		}
	};

	/////////////////////////////////////////////////////
	//////// cloud related                   ///////////
	/////////////////////////////////////////////////////
	private List<Pair<Long, List<LogItem>>> queryLogs(long end, long begin) {
		// Only cloud-drive entries (type 51) are gathered, and their groups come back in ascending
		// key order.
		List<Pair<Long, List<LogItem>>> logs = new ArrayList<Pair<Long, List<LogItem>>>();
		logs
				.addAll(queryLogsByType(end, begin, 51));
		Collections.sort(logs, timeOrderComparator);
		return logs;
	}

	private List<Pair<Long, List<LogItem>>> queryLogsByType(long end, long begin,
			int type) {
		List<Pair<Long, List<LogItem>>> logs = new ArrayList<Pair<Long, List<LogItem>>>();
		long startTime = -1;
		long unitMinute = 60l * 1000l, unitHour = 60l * unitMinute, unitDay = 24l * unitHour;
		List<LogItem> itemTemp = null;
		String strScehme = "net://";
		switch(type) {
		case 51:
			strScehme = "net://";
			break;
		case 52:
			strScehme = "ftp://";
			break;
		default:
			strScehme = "net://";
			break;
		}
		
		List<FileEntry2> files = AccountLoader.listFiles(context, strScehme);
		
		Collections.sort(files, fileTimeComparator);

		for (FileEntry2 file : files) {
			if (!(file instanceof CloudFileInfo)) {
				continue;
			}
			long itemTime = ((CloudFileInfo) file).modifiedTime;
			if (itemTime == 0 || itemTime == -1 || itemTime > end || itemTime < begin) {
				continue;
			}
			long current = end - itemTime;
			long gap = unitDay;
			if (current <= unitHour) {
				gap = unitMinute;
			} else if (current <= unitDay) {
				gap = unitHour;
			}
			int offset = (int) (current % gap);
			int leftover = (int) (offset == 0 ? (current / gap) : (current / gap) + 1);
			long time = leftover * gap;

			// Because the files are sorted newest first, equal keys are adjacent, so a file with
			// the same key joins the last item of the current group instead of starting a new one.
			if (startTime == time && logs.size() > 0) {
				itemTemp = logs.get(logs.size() - 1).second;
				LogItem lastData = itemTemp.get(itemTemp.size() - 1);
				lastData.files.add(file);
				lastData.count = lastData.files.size();
			} else {
				itemTemp = new ArrayList<LogItem>();
				LogItem itemData = createLogItem(file, type);
				if (itemData != null) {
					itemTemp.add(itemData);
					logs.add(new Pair<Long, List<LogItem>>(time, itemTemp));
					startTime = time;
				}
			}
		}
		return logs;
	}

	/**
	 * Returns null for entries that are not CloudFileInfo; type 52 gets the FTP label, and every
	 * other type falls back to cloud drive with type 51.
	 */
	protected LogItem createLogItem(FileEntry2 item, int type) {
		if (!(item instanceof CloudFileInfo)) {
			return null;
		}
		LogItem logEntry = new LogItem();
		logEntry.time = ((CloudFileInfo) item).modifiedTime;
		logEntry.files.add(item);
		logEntry.count = logEntry.files.size();
		switch(type) {
		case 51:
			logEntry.extension = "net://";
			logEntry.appName = context.getResources().getString(R.string.cloud_drive);
			logEntry.type = 51;
			break;
		case 52:
			logEntry.extension = "ftp://";
			logEntry.appName = context.getResources().getString(R.string.log_txt_ftp);
			logEntry.type = 52;
			break;
		default:
			logEntry.extension = "net://";
			logEntry.appName = context.getResources().getString(R.string.cloud_drive);
			logEntry.type = 51;
			break;
		}

		
		return logEntry;
	}
}
