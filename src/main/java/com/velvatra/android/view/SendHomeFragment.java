/*
 * Shows the file-transfer page in two modes: a home view of transfer history grouped by period,
 * and a classify view that lists one category's history records in a grid. Background threads in
 * loadGroupedFiles and loadCategoryFiles store their results in fields, then post message 2 or 3
 * to a main-thread Handler, which pushes the data into the adapters. Selection callbacks from list
 * entries fill selectedFiles and selectedItems and notify the hosting FileExplorerActivity; hiding
 * the view clears both. showFiles and the loaders rely on initViews having created the handler,
 * adapters and views. The send button turns off an active hotspot and keeps its configuration for
 * restorePendingHotspot.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.filetransfer.ApkShareActivity;
import com.velvatra.android.pop.app.filetransfer.FileTransferReceiveActivity;
import com.velvatra.android.pop.app.filetransfer.FileTransferSendActivity;
import com.velvatra.android.pop.app.filetransfer.TransferFileSelectActivity;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.esclasses.ESHorizontalScrollView;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.addressbar.AddressBarBuilder;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.topclassify.ClassifyNode;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.ClipboardUtil;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.ThreadUtilsHolder;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystemException;

import app.ui.AddressBarPaths;
import app.ui.BaseSelectAdapter;
import app.ui.BrowserConfig;
import app.ui.ClassifyAdapter;
import app.ui.ClassifyItemAdapter;
import app.ui.EventTracker;
import app.ui.FeedbackPrompts;
import app.ui.LocalFileEntry;
import app.ui.GroupAdapter;
import app.ui.HistoryRecord;
import app.ui.TransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendHomeFragment extends BaseFolderGridView
{
	/**
	 * Each LocalFileEntry built by the loaders holds this callback in its selectionListener field;
	 * groupInfo is the position data refreshSelectedItems later needs to remove the entry from the
	 * grouped adapter.
	 */
	public interface SelectionListener
	{
		void onSelectionChanged(FileEntry2 entry, boolean selected, BaseSelectAdapter.GroupInfo groupInfo);
	}

	private LinearLayout tipLayout;
	private RecyclerView recyclerView;

	private Button sendButton;
	private Button receiveButton;
	private TextView noInstallText;
	private GroupAdapter transferAdapter;
	private ClassifyAdapter fileAdapter;
	private Handler handler;
	/**
	 * Written by the loader thread and read by the message-2 handler on the main thread; the
	 * LinkedHashMap keeps groups in the order the record map yields them.
	 */
	private Map<CategoryGroup, List<LocalFileEntry>> groupedFiles;
	private List<LocalFileEntry> classifiedFiles;// 顶层分类列表
	private ClassifyItemAdapter topClassifyAdapter;// 顶层分类adapter
	/**
	 * Both lists are filled and emptied together by the selection listener and
	 * onVisibilityChanged; refreshSelectedItems uses selectedFiles on the category page and
	 * selectedItems on the home page.
	 */
	private List<FileEntry2> selectedFiles;
	private List<BaseSelectAdapter.GroupInfo> selectedItems;

	private GridLayoutManager gridLayoutManager;
	private RecyclerView classifyRecyclerView;
	private LinearLayout arrowLayout;
	private LinearLayout progressLayout;

	/**
	 * Stays 0 until a ClassifyNode is shown; onDataChanged reloads category data only when it is
	 * non-zero, and updateSpanCount and showEmptyState switch on it.
	 */
	private int category;// 1,2,3,4,5文件投递里面的类型

	/**
	 * Static, so every instance shares it; it lets startSelectMode run once per selection session
	 * and is reset in initViews and when the view is hidden.
	 */
	public static boolean selectMode;
	public boolean needsScrollReset;
	private SelectionListener selectionListener;

	/**
	 * Static holder for the configuration the send button switched off; restorePendingHotspot
	 * nulls it after use, so it is restored at most once.
	 */
	public static WifiConfiguration pendingHotspotConfig;

	private View homeView;
	private View classifyView;
	private AdvancedAddressBar addressBar;

	public SendHomeFragment(Activity context2, BrowserConfig config, FileViewCallback cb)
	{
		super(context2, config, cb);
	}

	@Override
	protected void initViews()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Message 2 comes from loadGroupedFiles; its obj is the per-category count map
				// from loadCategoryCounts and may be null.
				if (msg.what == 2)
				{

					if (null != groupedFiles)
					{
						if (groupedFiles.isEmpty())
						{ // 没有文件时隐藏回到顶部的箭头
							arrowLayout.setVisibility(View.GONE);
						}
						else
						{
							tipLayout.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
						}
						if (msg.obj != null)
						{
							Map<Integer, Integer> obj = (Map<Integer, Integer>)msg.obj;
							fileAdapter.applyCounts(obj);
						}

						// Only key 0 is set to true, matching the first group, which the loader
						// marks expanded.
						SparseBooleanArray map = new SparseBooleanArray(groupedFiles.size());
						map.put(0, true);
						transferAdapter.setData(groupedFiles, map);
						fileAdapter.notifyDataSetChanged();
					}

					// Hidden on every message 2, even when groupedFiles is null, so the spinner
					// started in showFiles is always dropped here.
					progressLayout.setVisibility(View.GONE);
				}
				else if (msg.what == 3)
				{// 分类列表数据请求成功
					// Message 3 comes from loadCategoryFiles; the adapter check drops a late
					// result after navigateToRoot has nulled topClassifyAdapter.
					if (null != classifiedFiles && null != topClassifyAdapter)
					{
						topClassifyAdapter.setItems(classifiedFiles);
					}
				}
			}
		};

		selectedFiles = new ArrayList<FileEntry2>();
		selectedItems = new ArrayList<BaseSelectAdapter.GroupInfo>();
		selectMode = false;

		selectionListener = new SelectionListener()
		{
			@Override
			public void onSelectionChanged(FileEntry2 entry, boolean selected, BaseSelectAdapter.GroupInfo groupInfo)
			{
				// Removal uses the lists' equality lookup, so a deselect only takes out an entry
				// that was added by an earlier select.
				if (selected)
				{
					selectedFiles.add(entry);
					selectedItems.add(groupInfo);
				}
				else
				{
					selectedFiles.remove(entry);
					selectedItems.remove(groupInfo);
				}

				// Only the first selection while selectMode is false enters select mode; later
				// changes just pass a copy of the current list to the activity's observer.
				if (selectedFiles.size() > 0 && !selectMode)
				{
					selectMode = true;
					((FileExplorerActivity)context).startSelectMode();
				}

				((FileExplorerActivity)context).selectionObserver.onChanged(new ArrayList<FileEntry2>(selectedFiles));
			}
		};

		// 用于监听数据变化
		TransferManager.getInstance().setListener(new TransferManager.TransferListener()
		{
			@Override
			public void onDataChanged()
			{
				ThreadUtilsHolder.run(new Runnable()
				{
					@Override
					public void run()
					{
						// Both loaders start their own threads and report back through the
						// handler, so this runnable only starts them.
						loadGroupedFiles();

						// 处于分类页时才去加载分类数据
						if (category != 0 && topClassifyAdapter != null)
						{
							loadCategoryFiles(category);
						}

					}
				});

			}
		});

		progressLayout = (LinearLayout)findView(R.id.progress_layout);
		arrowLayout = (LinearLayout)findView(R.id.file_transfer_lin_arrow);
		// The arrow is shown by the scroll listener below once the first visible row is past
		// position 0, and a click jumps straight back to row 0.
		arrowLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				recyclerView.scrollToPosition(0);
			}

		});

		tipLayout = (LinearLayout)findView(R.id.file_transfer_lin_tip);
		recyclerView = (RecyclerView)findView(R.id.file_transfer_recyclerview);

		fileAdapter = new ClassifyAdapter(context);
		transferAdapter = new GroupAdapter(context, null);
		// transferAdapter is wrapped by fileAdapter, which is the adapter actually set on
		// recyclerView, so changes reported by the inner adapter are forwarded as
		// fileAdapter.notifyDataSetChanged calls below.
		transferAdapter.setSelectionEnabled(false);
		fileAdapter.setWrappedAdapter(transferAdapter);

		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setAdapter(fileAdapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				int firstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				if (firstVisibleItemPosition > 0)
				{
					arrowLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					arrowLayout.setVisibility(View.GONE);
				}
			}
		});

		transferAdapter.setItemClickListener(new BaseSelectAdapter.ItemClickListener<CategoryGroup, LocalFileEntry>()
		{
			@Override
			public void onGroupClick(int position, BaseSelectAdapter.GroupHeader header, CategoryGroup group)
			{

			}

			@Override
			public void onChildClick(int position, BaseSelectAdapter.GroupInfo groupInfo, LocalFileEntry child)
			{
				EventTracker.getInstance().track("sender", "history", true);
				// Returns early without opening anything while no FileExplorerActivity instance
				// exists, since both branches below go through it.
				if (FileExplorerActivity.getInstance() == null)
				{// 判空 避免异常
					return;
				}
				try
				{
					// When exists() throws, the exception is only printed and the click still goes
					// on to open the entry.
					if (!((FileEntry2) child).exists())
					{
						ToastUtils.show(context,R.string.sender_file_not_exist, Toast.LENGTH_SHORT);
						return;
					}
				}
				catch (FileSystemException e)
				{
					e.printStackTrace();
				}
				String path = child.getAbsolutePath();
				if (child.getFileType().isDirectory())
				{ // 这是一个文件夹
					FileExplorerActivity.getInstance().openFolder(path);
				}
				else
				{// 这是一个文件
					FileExplorerActivity.getInstance().openFile(child.getName(), path);
				}
			}
		});

		transferAdapter.setDataChangeListener(new BaseSelectAdapter.DataChangeListener()
		{
			@Override
			public void onItemRemoved(int id)
			{
				fileAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemInserted(int insertGroupId)
			{
				fileAdapter.notifyDataSetChanged();
			}

		});

		sendButton = (Button)findView(R.id.btn_send);
		receiveButton = (Button)findView(R.id.btn_receive);
		noInstallText = (TextView)findView(R.id.tv_no_install_es);
        noInstallText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noInstallText.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View view)
			{
				EventTracker.getInstance().track("sender", "noES", true);	
				context.startActivity(new Intent(context, ApkShareActivity.class));
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				EventTracker.getInstance().track("sender", "send", true);
				// When a hotspot is on, its configuration is read before it is disabled and then
				// kept in pendingHotspotConfig for restorePendingHotspot.
				if (ClipboardUtil.isHotspotEnabled())
				{
					WifiConfiguration d = ClipboardUtil.getHotspotConfig();
					ClipboardUtil.disableHotspot();
					pendingHotspotConfig = d;
				}
				Intent intent = new Intent(context, TransferFileSelectActivity.class);
				context.startActivity(intent);
			}
		});

		receiveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				EventTracker.getInstance().track("sender", "receive", true);
				Intent intent = new Intent(context, FileTransferReceiveActivity.class);
				context.startActivity(intent);
			}
		});

		homeView = findView(R.id.file_send_home_view);
		classifyView = findView(R.id.file_send_classify_view);

		classifyRecyclerView = (RecyclerView)findView(R.id.recyclerview_classify);
		gridLayoutManager = createGridLayoutManager();
		classifyRecyclerView.setLayoutManager(gridLayoutManager);

		addressBar = (AdvancedAddressBar)findView(R.id.address_bar);

		bindViews();

		// 只有在第一次进入投递时才去发送投递页
		launchSendIfNeeded();
	}

	/**
	 * Opens FileTransferSendActivity only while the settings flag is unset; the flag is set right
	 * after, so later calls do nothing.
	 */
	private void launchSendIfNeeded()
	{
        if(!AppSettings.getInstance().hasEnteredSend())
        {
		     FileTransferSendActivity.start(getActivity(), false, null);
		     AppSettings.getInstance().setEnteredSend();
        }

	}

	@Override
	protected void showFiles(FileEntry2 folder, TypedMap arguments)
	{
		hideEmptyState();

		FileExplorerActivity.getInstance().refreshToolbar();

		currentFolder = folder.getPath();
		// Send-root paths show the home view; ClassifyNode folders show a category page; any other
		// folder only hides the empty state and updates currentFolder.
		if (PathUtils.isFileSendPath(folder.getPath()))
		{
			showHomeView();
            // When transfer has been used, the history list is loaded; the progress bar appears
            // only on devices DeviceUtils flags, and message 2 hides it.
            if(AppSettings2.getInstance().isTransferUsed())
            {
				 tipLayout.setVisibility(View.GONE);
	             loadGroupedFiles();
	             if(DeviceUtils.needsLoadingProgress(context))
	             {
            	     progressLayout.setVisibility(View.VISIBLE);
	             }
            }
            else
            {
       		    // When transfer has never been used, the tip replaces the list and the arrow and
       		    // progress views are hidden.
       		    recyclerView.setVisibility(View.GONE);
			    tipLayout.setVisibility(View.VISIBLE);
			    arrowLayout.setVisibility(View.GONE);
			    progressLayout.setVisibility(View.GONE);
            }

		}
		else if (folder instanceof ClassifyNode)
		{// 分类节点

			showClassifyView();
			
			ClassifyNode node = (ClassifyNode)folder;
			category = node.getType();
			
			// A fresh adapter is made for each category page; its observer shows or hides the
			// empty state by item count on every full data change.
			topClassifyAdapter = new ClassifyItemAdapter(context);
			classifyRecyclerView.setAdapter(topClassifyAdapter);
			topClassifyAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
			{
				@Override
				public void onChanged()
				{
					super.onChanged();
					if (topClassifyAdapter.getItemCount() == 0)
					{
						showEmptyState();
					}
					else
					{
						hideEmptyState();
					}
				}
			});
			
			// The adapter is created before updateSpanCount, so category 2 can pass the computed
			// item width to it.
			topClassifyAdapter.setViewType(node.getType());
			updateSpanCount(category);
			loadCategoryFiles(node.getType());
			updateAddressBar(folder.getPath());
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDetachView()
	{
		
		super.onDetachView();
		// Release and the feedback prompt run on every detach, after the base handling.
		TransferManager.getInstance().release();
		FeedbackPrompts.showSenderScene(context);

	}

	//投递根目录
	@Override
	public FileEntry2 getRootFolder()
	{
		// Created lazily on first call and then reused.
		if (null == rootFolder)
		{
			rootFolder = new CustomNameFile("filesend://");
		}
		return rootFolder;
	}

	@Override
	public void setTouchInterceptor2(int count)
	{
		// The count argument is ignored; columns are recomputed only on a category page.
		if (null != currentFolder && !PathUtils.isFileSendPath(currentFolder))
		{
			updateSpanCount(category);
		}
	}

	/**
	 * isLandscape holds the tablet flag, not the orientation, and isVertical holds portrait
	 * orientation; tablets keep 4 columns in categories 1 and 5, and values outside 1 to 5 leave
	 * the span count unchanged.
	 */
	private void updateSpanCount(int category)
	{
		final Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();

		boolean isLandscape = DeviceUtils.isTablet(context);
		boolean isVertical = (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		int defaultSpanCount = 4;
		switch (category)
		{
			case 1:
			case 5:
				if (!isLandscape)
				{
					// widthPixels / densityDpi is float division, then scaled by 25.4. For
					// example, 1080 / 420 gives about 2.57, so the value is about 65.3 and a
					// portrait phone gets 5 columns (3 below 50, 4 from 50 to 60).
					float widthInches = (float)dm.widthPixels / dm.densityDpi * 25.4f;
					if (isVertical)
					{
						if (widthInches < 50)
						{
							defaultSpanCount = 3;
						}
						else if (widthInches > 60)
						{
							defaultSpanCount = 5;
						}
					}
					else
					{
						// Landscape phone example: 2340 px at 420 dpi gives 5.57 × 25.4 ≈ 141.5,
						// and 141.5 / 13 + 0.5 ≈ 11.4 rounds down to 11, so the default theme gets
						// 10 columns and other themes get 9.
						int mBaseSpanCount = (int)(widthInches / 13.0f + 0.5f);
						if (!ThemeManager.getInstance().isDefaultTheme())
						{
							defaultSpanCount = mBaseSpanCount - 2;
						}
						else
						{
							defaultSpanCount = mBaseSpanCount - 1;
						}
					}
				}
				gridLayoutManager.setSpanCount(defaultSpanCount);
				break;
			// Category 2 also sets the item width, so a row fills the screen edge to edge.
			case 2:
				// 动态计算gridview每个item的宽度
				int[] screenInfo = DeviceUtils.getScreenSize(context);
				int minWidth = Math.min(screenInfo[0], screenInfo[1]);
				int maxWdith = Math.max(screenInfo[0], screenInfo[1]);

				int itemWidth = 0;
				// For portrait or tablets, columns stay 4 and the width is the shorter side
				// divided by 4, e.g. 1080 / 4 = 270; for a landscape phone of 2340 × 1080, 2340 /
				// 1080 × 4 ≈ 8.67 truncates to 8 columns of 2340 / 8 = 292 px.
				if (isVertical || isLandscape)// 竖屏或平板需要正好显示4列
				{
					itemWidth = minWidth / defaultSpanCount;
				}
				else
				{
					defaultSpanCount = (int) (maxWdith / (double)minWidth * defaultSpanCount);
					itemWidth = maxWdith / defaultSpanCount;
				}

				if (topClassifyAdapter != null)
				{
					topClassifyAdapter.setItemWidth(itemWidth);
				}
				gridLayoutManager.setSpanCount(defaultSpanCount);
				break;
			// Categories 3 and 4 use a single-column list.
			case 3:
			case 4:
				gridLayoutManager.setSpanCount(1);
				break;
		}
	}

	@Override
	public void onResumeShow()
	{
		super.onResumeShow();

		// The flag is consumed once; the scroll to row 1 happens only when the list has items.
		if (needsScrollReset)
		{
			needsScrollReset = false;
			if (null != transferAdapter && transferAdapter.getItemCount() > 0)
			{
				recyclerView.smoothScrollToPosition(1);
			}
		}
	}

	@Override
	public void onConfigChanged(Configuration newConfig)
	{
		super.onConfigChanged(newConfig);
		fileAdapter.notifyDataSetChanged();
		if (topClassifyAdapter != null)
		{
			topClassifyAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onVisibilityChanged(boolean isVisible)
	{
		super.onVisibilityChanged(isVisible);

		// Hiding clears the selected flag on every grouped and category entry and empties both
		// selection lists, so nothing stays selected when the page returns.
		if (!isVisible)
		{
			selectMode = false;

			if (null != groupedFiles && groupedFiles.size() > 0)
			{
				List<LocalFileEntry> fileNodes = null;
				for (Map.Entry<CategoryGroup, List<LocalFileEntry>> entry : groupedFiles.entrySet())
				{
					fileNodes = entry.getValue();
					if (null != fileNodes && fileNodes.size() > 0)
					{
						for (LocalFileEntry fileNode : fileNodes)
						{
							fileNode.isSelected = false;
						}
					}
				}
			}
			selectedFiles.clear();
			selectedItems.clear();
			
			if (null != classifiedFiles)
			{
				for (LocalFileEntry fileNode : classifiedFiles)
				{
					fileNode.isSelected = false;
				}
			}
		}
		// Runs on both show and hide, so the adapters redraw the cleared or current state.
		fileAdapter.notifyDataSetChanged();
		if (topClassifyAdapter != null)
		{
			topClassifyAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public List<FileEntry2> getSelectedFiles()
	{
		// Returns a copy, so callers can't change the internal list.
		return new ArrayList<FileEntry2>(selectedFiles);
	}

	private void loadGroupedFiles()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// Runs on a worker thread; the map is built locally and only assigned to
				// groupedFiles once it is complete.
				Map<CategoryGroup, List<LocalFileEntry>> groupedNodes = new LinkedHashMap<>();
				boolean firstFlag = true;
				Map<String, List<HistoryRecord>> recordMap = TransferManager.getInstance().getRecords();
				if (null != recordMap)
				{
					Set<String> periods = recordMap.keySet();
					List<HistoryRecord> periodList = null;
					List<LocalFileEntry> fileNodes = null;
					LocalFileEntry fileNode = null;
					CategoryGroup group = null;

					for (String period : periods)
					{
						periodList = recordMap.get(period);
						group = new CategoryGroup();
						group.count = null != periodList ? periodList.size() : 0;
						// Each period key must contain an underscore; the title is everything
						// before the first one.
						group.title = period.substring(0, period.indexOf("_"));

						if (firstFlag)
						{// 初次默认展开第一组
							group.expanded = true;
							firstFlag = false;
						}

						fileNodes = new ArrayList<>();
						if (null != periodList)
						{
							File file = null;
							for (HistoryRecord entry : periodList)
							{
								if (null != entry && null != entry.filePath)
								{
									file = new File(entry.filePath);
									fileNode = new LocalFileEntry(file);
									if (file.isDirectory())
									{
										fileNode.isFolder = true;
										// listFiles returns null for an unreadable folder, in
										// which case childCount stays unset.
										if (null != file.listFiles())
										{
											fileNode.childCount = file.listFiles().length;
										}
									}

									fileNode.transferName = entry.displayName;
									fileNode.transferTime = entry.transferTime;
									fileNode.transferFlag = entry.transferFlag;
									fileNode.selectionListener = selectionListener;
									fileNodes.add(fileNode);
								}
							}
						}

						groupedNodes.put(group, fileNodes);
					}
				}

				// The counts are also computed on the worker thread, and groupedFiles is assigned
				// before the message is sent, so the handler reads the new map.
				Map<Integer, Integer> countMap = loadCategoryCounts();
				groupedFiles = groupedNodes;
				Message message = new Message();
				message.what = 2;
				message.obj = countMap;
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Pairs each category 1 to 5 with its last-view timestamp and hands the map to
	 * countNewRecords; the result reaches fileAdapter.applyCounts through message 2.
	 */
	private Map<Integer, Integer> loadCategoryCounts()
	{
		Map<Integer, Long> countMap = new HashMap<>();
		countMap.put(1, getLastTimestamp(1));
		countMap.put(2, getLastTimestamp(2));
		countMap.put(3, getLastTimestamp(3));
		countMap.put(4, getLastTimestamp(4));
		countMap.put(5, getLastTimestamp(5));

		Map<Integer, Integer> rslt = TransferManager.getInstance().countNewRecords(countMap);
		return rslt;
	}

	/**
	 * -1 means no view time has been stored, so the value falls back to three days before now.
	 */
	private long getLastTimestamp(int type)
	{
		long lastTime = AppSettings.getInstance().getLastViewTime(type);
		if (lastTime == -1)
		{
			// 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
			lastTime = new Date().getTime() - 3 * 24 * 60 * 60 * 1000;
		}
		return lastTime;
	}

	// 加载某个分类的数据
	private void loadCategoryFiles(final int category)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// Unlike loadGroupedFiles, records and their paths are used without null checks,
				// and missing files are skipped.
				List<HistoryRecord> records = TransferManager.getInstance().getRecordsByType(category);
				List<LocalFileEntry> fileList = new ArrayList<>();
				LocalFileEntry fileNode = null;
				for (HistoryRecord record : records)
				{
					File file = new File(record.filePath);
					// 文件不存在时不去加入record
					if (!file.exists())
					{
						continue;
					}

					fileNode = new LocalFileEntry(file);

					if (file.isDirectory())
					{
						fileNode.isFolder = true;
						if (null != file.listFiles())
						{
							fileNode.childCount = file.listFiles().length;
						}
					}

					// 设置key
					fileNode.transferName = record.displayName;
					fileNode.transferTime = record.transferTime;
					fileNode.transferFlag = record.transferFlag;

					fileNode.selectionListener = selectionListener;
					fileList.add(fileNode);
				}

				Message msg = new Message();
				msg.what = 3;// 分类数据请求成功
				// The field is assigned before the message is sent, so the message-3 handler reads
				// this list.
				classifiedFiles = fileList;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.file_transfer_page;
	}

	/**
	 * Overridden with an empty body, so the base class's onDestroyView does not run.
	 */
	@Override
	public void onDestroyView()
	{

	}

	/* ui related */
	public class CategoryGroup
	{
		/**
		 * Header data for one period group: count starts at the record count and is decremented by
		 * refreshSelectedItems as children are removed, and expanded is true only for the first
		 * group loaded.
		 */
		public String title;
		public int count;
		public boolean expanded;
	}
	
	public void showFileList()
	{
		tipLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * On a category page it removes each selected file from topClassifyAdapter; on the home page
	 * it removes each selected GroupInfo from the grouped adapter. Neither path clears the
	 * selection lists.
	 */
	public void refreshSelectedItems()
	{
		if (isInFolder())
		{
			if (null != selectedFiles)
			{
				for (FileEntry2 entry : selectedFiles)
				{
					topClassifyAdapter.removeItem(entry);
				}
			}
		}
		else
		{
			if (null != selectedItems)
			{
				// Header refreshes are batched: for example, three items under one header trigger
				// a single notifyItemChanged, on the third item; an item whose header differs from
				// the tracked one is notified at once and becomes the new tracked header.
				BaseSelectAdapter.GroupHeader triggerUpdateItem = null;
				Object group = null;
				int count = 0;
				for (BaseSelectAdapter.GroupInfo item : selectedItems)
				{
					transferAdapter.removeItem(item);

					group = transferAdapter.getGroup(item.header.position);
					if (group != null && group instanceof CategoryGroup)
					{// 因为一次性把child从parent里面移除的
						((CategoryGroup)group).count--;
					}

					if (null == triggerUpdateItem)
					{
						triggerUpdateItem = item.header;
					}

					if (triggerUpdateItem == item.header)
					{
						count++;
						if (count != selectedItems.size())
						{
							continue;
						}
					}

					transferAdapter.notifyItemChanged(item.header.position);
					triggerUpdateItem = item.header;
				}
			}
		}
	}

	@Override
	public void refreshAdapter()
	{
		fileAdapter.notifyDataSetChanged();
	}

	/**
	 * Static so other screens can call it without an instance; it does nothing unless the send
	 * button stored a configuration.
	 */
	public static void restorePendingHotspot()
	{
		WifiConfiguration wifiConfig = pendingHotspotConfig;
		if(wifiConfig != null)
		{
			ClipboardUtil.setHotspotEnabled(wifiConfig, true);
			pendingHotspotConfig = null;
		}
	}

	private void showHomeView()
	{
		homeView.setVisibility(View.VISIBLE);
		classifyView.setVisibility(View.GONE);
	}

	private void showClassifyView()
	{
		homeView.setVisibility(View.GONE);
		classifyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Restyles the address bar, fills the parallel lists paths and displayPaths for rootPath with
	 * the same fillPaths call, and maps a crumb click index back to paths.
	 */
	public void updateAddressBar(final String rootPath)
	{
		AddressBarBuilder.AddressBarStyle style = new AddressBarBuilder.AddressBarStyle();

		style.background = context.getResources().getDrawable(R.color.transparent);
		style.pressedBackground = context.getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
		style.textColor = R.color.window_addressbar_text;
		style.showIcon = false;
		style.iconRes = 0;
		style.arrow = context.getResources().getDrawable(R.drawable.arrow_gray);
		addressBar.setDrawableRes(style);
		addressBar.setIsBroadMode(true);

		final ArrayList<String> paths = new ArrayList<String>();
		final ArrayList<String> displayPaths = new ArrayList<String>();
		AddressBarPaths.fillPaths(context, rootPath, paths, displayPaths);

		// The scroll to the right end is posted, so it runs on a later message-loop turn after the
		// crumbs are laid out.
		final ESHorizontalScrollView fcs = (ESHorizontalScrollView)findView(com.file.explorer.es.cleaner.manager.R.id.scrollView);
		(new Handler()).post(new Runnable()
		{
			@Override
			public void run()
			{
				fcs.fullScroll(View.FOCUS_RIGHT);
			}
		});

		addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener()
		{
			@Override
			public void onAddressBarClick(View v, int index, int totalCount)
			{
				// Clicking the last crumb, the current folder, does nothing.
				if (index < totalCount - 1)
				{
					String position = paths.get(index);
					browseTo(position);
				}
			}
		});

		String[] bar = displayPaths.toArray(new String[displayPaths.size()]);
		addressBar.setDisplayPaths(bar);

	}

	@Override
	public FileEntry2 getCurrentFolder()
	{
		return super.getCurrentFolder();
	}

	@Override
	public FileEntry2 navigateToRoot()
	{
		// On a category page it clears and drops the category adapter, then browses to the send
		// root; on the home page it returns null; with no current folder it defers to the base
		// class.
		if (currentFolder != null)
		{
			if (!PathUtils.isFileSendPath(currentFolder))
			{
				topClassifyAdapter.setItems((List<LocalFileEntry>)null);
				topClassifyAdapter = null;
				browseTo("filesend://");
				return new CustomNameFile("filesend://");
			}
			else
			{
				return null;
			}
		}
		else
		{
			return super.navigateToRoot();
		}
	}

	// 当前是否处于分类页
	private boolean isInFolder()
	{
		return currentFolder != null && !PathUtils.isFileSendPath(currentFolder);
	}

	@Override
	public void refreshAdapter(boolean autoScroll)
	{
	}

	@Override
	protected void bindViews()
	{
		// These views are read by showEmptyState and hideEmptyState, which check them for null
		// first.
		emptyView = findView(android.R.id.empty);
		emptyImage = (ImageView)findView(R.id.content_empty_iv);
	}

	@Override
	protected void showEmptyState()
	{
		if (null != emptyView && null != emptyImage)
		{
			emptyView.setVisibility(View.VISIBLE);

			// The folder image is the default for category 0 and any other value outside 1 to 4.
			int imageResId = R.drawable.none_folder;
			switch (category)
			{
				case 1:// apps
					imageResId = R.drawable.none_app;
					break;

				case 2:// image
					imageResId = R.drawable.none_image;
					break;

				case 3:// music
					imageResId = R.drawable.none_music;
					break;

				case 4:// video
					imageResId = R.drawable.none_video;
					break;

				case 5:
					imageResId = R.drawable.none_folder;
					break;

				default:
					break;
			}

			emptyImage.setImageResource(imageResId);
		}
	}

	@Override
	protected void hideEmptyState()
	{
		if (null != emptyView )
		{
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPagePath()
	{
		// Same path as the root folder built in getRootFolder.
		return "filesend://";
	}

	@Override
	public void setTouchInterceptor(View.OnTouchListener listener)
	{
	}
}
