/*
 * Drives a storage-analysis page: it has the shared AnalysisCtrl singleton analyze a path, shows a
 * list of loading steps while that runs, then swaps to a list of result cards. handleArguments
 * decides whether to resume the controller's last run or start a new one. showLoadingState
 * rebuilds both adapters and shows the loading panel, updateItem, addResult and addResults feed
 * progress and results into those adapters, and showResult reveals the cards. currentPath is the
 * shared state behind the title, the category label, the popup menu and the statistics reports.
 * initViews must run before the other methods because it binds every view they use.
 */
package com.velvatra.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.biz.cards.cardfactory.CardRegistry;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.app.analysis.AnalysisFilter;
import com.velvatra.android.pop.app.analysis.AnalysisInfo;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;

import app.ui.AnalysisAdapter;
import app.ui.BrowserConfig;
import app.ui.DisplayUtils;
import app.ui.FileImageLoader;
import app.ui.ListItem;
import app.ui.PopupAdapter;
import app.ui.ScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisPage extends BaseFolderGridView {
	private Context hostContext;
	private AnalysisAdapter cardAdapter;
	/**
	 * Loading steps shown by LoadingAdapter; refreshContent refills the list from the controller
	 * and findAndMarkItem flags steps as done.
	 */
	private List<AnalysisInfo> items;
	/**
	 * Null or empty means no analysis has been chosen yet; handleArguments uses that to decide
	 * whether to resume the controller's last path.
	 */
	private String currentPath=null;
	
	public AnalysisPage(Context context, BrowserConfig config, FileViewCallback fileViewCallback) {
		super(context, config, fileViewCallback);
		this.hostContext = context;
	}
	
	/**
	 * Never null after handleArguments, which maps a missing value to ""; it is sent with each
	 * statistics report and copied onto each new card adapter.
	 */
	private String openFrom = "";

	@Override
	protected void initViews()
	{
	    // Registers this instance with the singleton controller so the controller can reach the
	    // page.
	    AnalysisCtrl.getInstance().setPage(this);
		items = new ArrayList<AnalysisInfo>();

		loadingView = findView(R.id.analysis_loading_popview_rlt_loading);
		loadingRecyclerView = (RecyclerView) findView(R.id.analysis_loading_popview_lst);
		loadingRecyclerView.setHasFixedSize(true);
		pathTextView = (TextView) findView(R.id.analysis_loading_popview_txt_path);
		titleText = (TextView) findView(R.id.tv_title);
		layoutManager = new WrapContentLinearLayoutManager(context);
		loadingRecyclerView.setLayoutManager(layoutManager);
		loadingAdapter = new LoadingAdapter();
		loadingRecyclerView.setAdapter(loadingAdapter);
		loadingRecyclerView.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.c_es_base_bg));

		rootView = findView(R.id.analysis_container);
		categoryContentView = (LinearLayout) findView(R.id.ll_analysis_catgory_content);
		arrowView = (ImageView) findView(R.id.iv_icon_down_arrow);
		// 180 degrees is the closed state of the dropdown arrow; showMenu turns it to 0 and the
		// popup's dismiss listener turns it back.
		android.support.v4.view.ViewCompat.setRotation(arrowView, 180);
		categoryTextView = (TextView) findView(R.id.tv_analysis_catgory);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.addOnScrollListener(new ScrollListener(FileImageLoader.getImageLoader()));
        cardAdapter = new AnalysisAdapter(context);
        recyclerView.setAdapter(cardAdapter);
        
        // Tapping the category header opens the path popup and records the click.
        categoryContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenu(v);
                StatisticsManager.getInstance().report("analyze_list_click", "click");
            }

        });
	}
	
    /**
     * Resets the page for a run that is starting or still in progress: shows the loading panel,
     * reports it with openFrom, then replaces both adapters so no rows or cards from an earlier
     * run remain.
     */
    public void showLoadingState()
    {
		CardRegistry.getInstance().onPageOpened("analysis");
		loadingView.setVisibility(View.VISIBLE);

		JSONObject jsonObject = new JSONObject();
		// If building the JSON fails, the trace is printed and this one report is skipped; the
		// rest of the method still runs.
		try
		{
		    jsonObject.put("eventValue", "show");
			jsonObject.put("from", openFrom);
			StatisticsManager.getInstance().report("analyze_loading_show", jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// updateItem uses this field, so progress marks go to the new adapter from now on.
		loadingAdapter = new LoadingAdapter();
		loadingRecyclerView.setAdapter(loadingAdapter);
        // Must follow the adapter swap, because refreshContent calls notifyDataSetChanged on
        // loadingAdapter.
        refreshContent();
        rootView.setVisibility(View.GONE);
        // The old card adapter is recycled before it is dropped, and its replacement starts empty
        // until showResult fills it.
        cardAdapter.recycle();
        cardAdapter = new AnalysisAdapter(context);
        cardAdapter.openFrom = openFrom;
        recyclerView.setAdapter(cardAdapter);
        updateCategoryText(currentPath);
    }
    
	@Override
	protected int getLayoutId() {
		return R.layout.analysis_grid_layout;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        
    }

    @Override
	public void onHide()
	{
		// Only a finished run on a local path is reported as hidden; a run still loading, or a
		// category path, is left alone here.
		if (AnalysisCtrl.getInstance().isFinished())
		{
			boolean isLocalPath = PathUtils.isLocalPath(currentPath);
			if (isLocalPath)
			{
				AnalysisCtrl.getInstance().onPageHidden();
			}
		}
	}

	@Override
	public void onProgress(int position) {
	}

	@Override
	public String getPath() {
		// A fixed pseudo-path, whatever currentPath is.
		return "analysis://";
	}
	
	@Override
	protected void onLoad() {
	}
	
	/**
	 * With extras, the controller is reset and the page resumes only if it has no path yet and the
	 * controller's last path equals the requested one; in every other case it normalizes the new
	 * path and starts a fresh analysis. Example: the last run was on "/sdcard" and has finished,
	 * and the page opens again with path "/sdcard", so currentPath becomes "/sdcard" and the
	 * cached results are shown with animation.
	 */
	@Override
	protected void handleArguments(FileEntry2 file, TypedMap extras){
	    if(extras != null){
	    	resetAnalysis();
	        String keyPath = extras.getString("path");
	        String appName = extras.getString("appName");
	    	String packageName = extras.getString("packageName");
	    	// A null scene passes the cast; a value of another type would throw
	    	// ClassCastException.
	    	AnalysisFilter scene = (AnalysisFilter)extras.get("scene");
	    	String openFrom = extras.getString("openFrom");
	    	//上报上个界面（页面出现时）
			this.openFrom = openFrom == null ? "" : openFrom;
			Logger.e("analysisopen", "openFrom : " + openFrom);
	    	
	    	if (TextUtils.isEmpty(currentPath))
			{
				String lastPath = AnalysisCtrl.getInstance().getLastPath();
				if (!TextUtils.isEmpty(lastPath))
				{
					if (lastPath.equals(keyPath))
					{
						currentPath = lastPath;
						// If the controller is neither loading nor finished, currentPath is set
						// but nothing is shown.
						if (AnalysisCtrl.getInstance().isLoading())
						{
							showLoadingState();
						}
						else if (AnalysisCtrl.getInstance().isFinished())
						{
							updateCategoryText(currentPath);
							if (AnalysisCtrl.getInstance().getResults() != null)
							{
								showResult(true);
							}
						}
					}
					else
					{
						// A resumed path keeps the controller's stored form, while a new path is
						// normalized first.
						currentPath = PathUtils.normalizePath(keyPath);
						AnalysisCtrl.getInstance().startAnalysis(keyPath, appName, packageName, scene);
						showLoadingState();
					}
				}
				else
				{
					currentPath = PathUtils.normalizePath(keyPath);
					AnalysisCtrl.getInstance().startAnalysis(keyPath, appName, packageName, scene);
					showLoadingState();
				}
			}
			else
			{
				currentPath = PathUtils.normalizePath(keyPath);
				AnalysisCtrl.getInstance().startAnalysis(keyPath, appName, packageName, scene);
				showLoadingState();
			}
	    }
	    else
	    {
			// Without extras, the page only resumes the controller's last run, and only when it
			// has no path of its own; otherwise it does nothing.
			if (TextUtils.isEmpty(currentPath))
			{
				String lastPath = AnalysisCtrl.getInstance().getLastPath();
				if (!TextUtils.isEmpty(lastPath))
				{
					currentPath = lastPath;
					if (AnalysisCtrl.getInstance().isLoading())
					{
						showLoadingState();
					}
					else if (AnalysisCtrl.getInstance().isFinished())
					{
						updateCategoryText(currentPath);
						if (AnalysisCtrl.getInstance().getResults() != null)
						{
							showResult(true);
						}
					}
				}
			}
	    }
	}

    /**
     * Hands the controller's cached results to the card adapter, skipping that step when there are
     * none, and shows the result panel. With animate, the loading panel fades out while the result
     * panel slides up.
     */
    public void showResult(boolean animate)
	{
		reportPageShow();
		CopyOnWriteArrayList<ListItem> itemList = AnalysisCtrl.getInstance().getResults();
		if (itemList != null)
		{
			cardAdapter.setItems(itemList);
			cardAdapter.setCategory("analysis", true);
		}
		rootView.setVisibility(View.VISIBLE);
		if (animate)
		{
			AnimationSet animationSet = new AnimationSet(true);

			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
			alphaAnimation.setInterpolator(new LinearInterpolator());
			alphaAnimation.setDuration(500L);
			// Scales from full to half size; the value 1 is Animation.RELATIVE_TO_SELF, so the 0.5
			// pivots put the center of the view at the center of the shrink.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, 1, 0.5F, 1, 0.5F);
			scaleAnimation.setDuration(500L);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(scaleAnimation);

			loadingView.startAnimation(animationSet);
			Animation slideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
			slideAnimation.setInterpolator(new LinearInterpolator());
			slideAnimation.setDuration(500L);

			rootView.startAnimation(slideAnimation);
		}
		// The loading panel is hidden whether or not the animation ran.
		loadingView.setVisibility(View.GONE);
	}

    /**
     * Reports which category was shown, using the first matching path test; the order differs from
     * updateCategoryText, which tests app before music. The category stays "" if no test matches.
     */
    private void reportPageShow()
    {
    	if (TextUtils.isEmpty(currentPath))
    	{
    		return;
    	}
    	try
    	{
    		String category = "";
    		if (PathUtils.isMusicPath(currentPath))
    		{
    			category = "music";
    		}
    		else if (PathUtils.isAppPath(currentPath))
    		{
    			category = "app";
    		}
    		else if (PathUtils.isDocumentPath(currentPath))
    		{
    			category = "doc";
    		}
    		else if (PathUtils.isVideoPath(currentPath))
    		{
    			category = "video";
    		}
    		else if (PathUtils.isImagePath(currentPath) || PathUtils.isPhotoPath(currentPath))
    		{
    			category = "photo";
    		}
    		else if (PathUtils.isLocalPath(currentPath))
    		{
    			List<String> sdCardPathList = PathUtils.getStoragePaths();
    			// The loop has no break, so the last storage root that matches wins. Example:
    			// roots ["/storage/emulated/0", "/storage/X"] and currentPath
    			// "/storage/emulated/0/Download": the first root lies inside the path, giving
    			// "path", and the second matches neither test, so "path" is sent.
    			for (String sdCardPath : sdCardPathList)
    			{
    				// This is a substring test, so it holds when currentPath is the storage root
    				// itself or a prefix of it.
    				if (sdCardPath.contains(currentPath))
    				{
    					category = "sdcard";
    				}
    				else if (currentPath.contains(sdCardPath))
    				{
    					category = "path";
    				}
    			}
    		}

    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("category", category);
    		jsonObject.put("from", openFrom);
    		StatisticsManager.getInstance().report("Analysis_show_pv", jsonObject);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
		// This runs first so that a run started for this page stops when another tab is in front;
		// then the controller and the cards are paused.
		stopAnalysisIfHidden();
    	AnalysisCtrl.getInstance().onPause();
    	if(cardAdapter != null){
    		cardAdapter.pause();
    	}
    }
    
	private View rootView;
	private LinearLayout categoryContentView;
	private TextView categoryTextView;
	private ImageView arrowView;

	/**
	 * Created on the first showMenu call and reused afterward.
	 */
	private PopupWindow popupWindow;
	private PopupAdapter popupAdapter;

	private RecyclerView recyclerView;


	/* loading viewholder view */
	private View loadingView;
	private RecyclerView loadingRecyclerView;
	private TextView pathTextView;
	private LoadingAdapter loadingAdapter;
	private LinearLayoutManager layoutManager;
	private TextView titleText;

	/**
	 * On the first call createPopup builds the popup and shows it. Later calls only refresh the
	 * popup's path and show it again. Both routes turn the arrow up and dim the window to half
	 * alpha, which the dismiss listener undoes.
	 */
	private void showMenu(View anchor)
	{
		if (popupWindow == null)
		{
			createPopup(anchor);
		}
		else
		{
			if (popupAdapter != null)
			{
				popupAdapter.setPath(currentPath);
			}
			popupWindow.showAsDropDown(anchor);
		}
		android.support.v4.view.ViewCompat.setRotation(arrowView, 0);
		setWindowAlpha(0.5F);
	}

	/**
	 * Changes the alpha of the whole activity window through the activity's static instance; it
	 * does nothing if there is no instance.
	 */
	private void setWindowAlpha(float value)
	{
		FileExplorerActivity app = FileExplorerActivity.getInstance();
		if (app != null)
		{
			WindowManager.LayoutParams lp = app.getWindow().getAttributes();
			lp.alpha = value;
			app.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Builds the path menu popup, 250dp wide and as tall as its content, and shows it under the
	 * anchor.
	 */
	private void createPopup(View anchor)
	{
        LayoutInflater inflater = LayoutInflater.from(context);
        View menuView = inflater.inflate(R.layout.analysis_pop, null);

		popupAdapter = new PopupAdapter(context);
		popupAdapter.setPath(currentPath);

		ListView lv = (ListView) menuView.findViewById(R.id.listview);

		lv.setAdapter(popupAdapter);
		int width = DisplayUtils.dipToPx(context, 250.0F);
		popupWindow = new PopupWindow(menuView, width, WindowManager.LayoutParams.WRAP_CONTENT);
		// On older platform versions a PopupWindow only closes on an outside touch if it has a
		// background drawable.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.toolbar_edit_more_bg));
        
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchor);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id){
                    // Choosing an entry starts a new unfiltered analysis of that path. currentPath
                    // is set before showLoadingState because refreshContent reads it for the title
                    // and path text.
                    PopupAdapter.PopupItem item = (PopupAdapter.PopupItem)parent.getAdapter().getItem(index);
                    popupWindow.dismiss();
                    currentPath = PathUtils.normalizePath(item.path);
                    AnalysisCtrl.getInstance().startAnalysis(item.path, (AnalysisFilter) null);
                    showLoadingState();
                    popupAdapter.setPath(item.path);
				}
			});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
                    android.support.v4.view.ViewCompat.setRotation(arrowView, 180);
                    setWindowAlpha(1.0F);
				}
			});
	}
    
	/**
	 * Sets the dropdown label from the first path test that matches, falling back to the
	 * disk-analysis string. The "all" branch returns early, with the same result as falling
	 * through.
	 */
	private void updateCategoryText(String path) {
		String currentCategory = "";
		if (PathUtils.isAppPath(path)) {
			currentCategory = getString(R.string.analysis_app);
		} else if (PathUtils.isMusicPath(path)) {
			currentCategory = getString(R.string.analysis_music);
		} else if (PathUtils.isImagePath(path) || PathUtils.isPhotoPath(path)) {
			currentCategory = getString(R.string.analysis_photos);
		} else if (PathUtils.isVideoPath(path)) {
			currentCategory = getString(R.string.analysis_video);
		} else if (PathUtils.isDocumentPath(path)) {
			currentCategory = getString(R.string.analysis_document);
		} else if (PathUtils.isAllPath(path)) {
			currentCategory = getString(R.string.analysis_all);
            categoryTextView.setText(currentCategory);
            return;
		} else if (PathUtils.isLocalPath(path)) {
			List<String> sdCardPathList = PathUtils.getStoragePaths();
			// Stops at the first storage root that lies inside the path, giving a label such as
			// "<storage name> <flag>". A root the path lies under only sets the directory label
			// and keeps looping, so a later root can override it. If no root matches, the label is
			// empty.
			for (String sdCardPath : sdCardPathList) {
				if (sdCardPath.contains(path)) {
					String sdCard = PathUtils.getStorageName(sdCardPath);
					// Built-in storage is named internal or external; other storage uses the name
					// from PathUtils.
					String sdcardInfo = PathUtils.isBuiltInStorage(sdCardPath) ? (PathUtils.isInternalStorage(AppContextHolder.getContext(), sdCardPath) ? FexApplication.getInstance().getString(R.string.storage_internal) : FexApplication.getInstance().getString(R.string.storage_external)) : sdCard;
					currentCategory = sdcardInfo + " "
							+ getString(R.string.analysis_flag);
					break;
				} else if (path.contains(sdCardPath)) {

					currentCategory = getString(R.string.analysis_dir);
				}
			}
		} else {
			currentCategory = getString(R.string.disk_analysis);
		}
        categoryTextView.setText(currentCategory);
	}

	/**
	 * Reloads the step list from the controller, sets the loading title with the same kind of path
	 * tests, and shows currentPath as the path text only for local paths.
	 */
	private void refreshContent()
	{
        items.clear();
		items.addAll(AnalysisCtrl.getInstance().getLoadingItems());
		if (PathUtils.isAppPath(currentPath))
		{
			titleText.setText(context.getResources().getString(R.string.analysis_app));
		}
		else if (PathUtils.isMusicPath(currentPath))
		{
			titleText.setText(context.getResources().getString(R.string.analysis_music));
		}
		else if (PathUtils.isDocumentPath(currentPath))
		{
			titleText.setText(context.getResources().getString(R.string.analysis_document));
		}
		else if (PathUtils.isVideoPath(currentPath))
		{
			titleText.setText(context.getResources().getString(R.string.analysis_video));
		}
		else if (PathUtils.isImagePath(currentPath) || PathUtils.isPhotoPath(currentPath))
		{
			titleText.setText(context.getResources().getString(R.string.analysis_photos));
		}
		else if (PathUtils.isAllPath(currentPath))
		{
			titleText.setText(context.getResources().getString(R.string.analysis_all));
		}
		else if (PathUtils.isLocalPath(currentPath))
		{
			List<String> sdCardPathList = PathUtils.getStoragePaths();
			// Unlike reportPageShow and updateCategoryText, both branches here break, so the first
			// matching root decides the title.
			for (String sdCardPath : sdCardPathList)
			{
				if (sdCardPath.contains(currentPath))
				{
					String sdCard = PathUtils.getStorageName(sdCardPath);
                    String sdcardInfo = PathUtils.isBuiltInStorage(sdCardPath) ? (PathUtils.isInternalStorage(AppContextHolder.getContext(), sdCardPath) ? FexApplication.getInstance().getString(R.string.storage_internal) : FexApplication.getInstance().getString(R.string.storage_external)) : sdCard;
					titleText.setText(sdcardInfo + " " + context.getResources().getString(R.string.analysis_flag));
					break;
				}
				else if (currentPath.contains(sdCardPath))
				{
					titleText.setText(context.getResources().getString(R.string.analysis_dir));
					break;
				}
			}
		}
		else
		{
			titleText.setText(context.getResources().getString(R.string.disk_analysis));
		}
		loadingAdapter.notifyDataSetChanged();
		if (PathUtils.isLocalPath(currentPath))
		{
			pathTextView.setText(currentPath);
		}
		else
		{
			pathTextView.setText(FexApplication.getInstance().getText(R.string.analysis_page_loading_path));
		}
	}

	/**
	 * Reads the page's items list directly, so any change to that list needs a notify call on the
	 * adapter.
	 */
	private class LoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		public LoadingAdapter()
		{
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = LayoutInflater.from(context).inflate(R.layout.analysis_loading_popview_item, parent, false);
			return new LoadingViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			LoadingViewHolder vh = (LoadingViewHolder) holder;
			vh.bindItem(items.get(position));
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}
	}

	private class LoadingViewHolder extends RecyclerView.ViewHolder
	{
		private ProgressBar progressbar;
		private ImageView imgFinish;
		private TextView txtInfo;
		
		public LoadingViewHolder(View itemView)
		{
			super(itemView);
			progressbar = (ProgressBar) itemView.findViewById(R.id.analysis_loading_popview_item_progressbar);
			imgFinish = (ImageView) itemView.findViewById(R.id.analysis_loading_popview_item_img_finished);
			txtInfo = (TextView) itemView.findViewById(R.id.analysis_loading_popview_item_txt);
		}

		/**
		 * An enabled step counts as finished and shows the check image. The progress bar is made
		 * INVISIBLE rather than GONE so the row keeps its layout, and for unfinished steps the
		 * check image is GONE and the spinner shows.
		 */
		public void bindItem(AnalysisInfo item)
		{
			if (item.enabled)
			{
                progressbar.setVisibility(View.INVISIBLE);
                imgFinish.setVisibility(View.VISIBLE);
			}
			else
			{
                imgFinish.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
			}
            txtInfo.setText(item.label);
		}
	}

	/**
	 * Once the run has finished, obj goes to the card adapter. While loading, obj is ignored: the
	 * step whose count equals code is marked done and only that row is redrawn. Example: step
	 * counts 1, 2, 3 and code 2 give index 1, so notifyItemChanged(1) is called; an unknown code
	 * gives -1 and nothing is redrawn.
	 */
	public void updateItem(int code, ListItem obj) {
        if (AnalysisCtrl.getInstance().isFinished()){
            cardAdapter.updateItem(obj);
        }else{
            int index = findAndMarkItem(code);
            if (index != -1 && loadingAdapter != null){
                loadingAdapter.notifyItemChanged(index);
            }
        }
	}
	
	/**
	 * Only the first step with a matching count is marked; any later duplicates stay unmarked.
	 */
	private int findAndMarkItem(int code) {
		AnalysisInfo info;
		for (int i = 0; i < items.size(); i++)
		{
            info = items.get(i);
            if (info.count == code){
				info.enabled = true;
				return i;
			}
		}
		return -1;
	}

    @Override
    public void onStart() {
        super.onStart();
		stopAnalysisIfHidden();
    }

	/**
	 * Stops a running analysis when the front tab is not an AnalysisPage; any AnalysisPage
	 * instance counts as current. The host context must be a FileExplorerActivity, or the cast
	 * throws.
	 */
	private void stopAnalysisIfHidden() {
		ActivityTabs currentPage = ((FileExplorerActivity)context).getCurrentPage();
		final boolean isCurrent = currentPage != null && currentPage instanceof AnalysisPage;
		if (AnalysisCtrl.getInstance().isLoading() && !isCurrent){
			AnalysisCtrl.getInstance().stop();
		}
	}
    
    private void resetAnalysis() {
    	AnalysisCtrl.getInstance().reset();
	}
	
    /**
     * Sends a single result straight to the card adapter, whatever the controller's state.
     */
    public void addResult(ListItem item){
        cardAdapter.updateItem(item);
    }

    /**
     * Appends a batch of results to the current card adapter; a later showLoadingState replaces
     * that adapter and drops them.
     */
    public void addResults(Object[] objs){
        cardAdapter.addItems(objs);
    }
}
