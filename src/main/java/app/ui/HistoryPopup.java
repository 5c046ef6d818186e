/*
 * Shows location history in a popup: a list backed by a HistoryAdapter and a bottom button that
 * clears history and recent entries, writes them out and closes the popup. A single static
 * instance is shared. getInstance keeps it while the type and anchor context match, and otherwise
 * dismisses and rebuilds it; release dismisses it and forgets it. initContent picks the layout by
 * screen orientation, sets the popup title and builds the views and adapter that refresh and
 * setHistoryItems use afterwards. refresh pulls extra history items from the hosting activity's
 * tabs.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.ScreenUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.adapter.HistoryAdapter;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.HistoryManager;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.widget.BasePopup;

public class HistoryPopup extends BasePopup {
	
	private static HistoryPopup instance = null;
	
	/**
	 * make "instance" the instance of that context
	 * @return the shared popup, recreated when the type or the context changed
	 */
	public static HistoryPopup getInstance(View anchorView, String title, int type, Rect rect, boolean isRtl){
		// Created on first use; the check below can still replace it when the type or context
		// differ.
		if(instance == null)
			instance = new HistoryPopup(anchorView.getContext(), anchorView, title, type, rect, isRtl);
		// Only type and context are compared; new title, rect or RTL values are ignored while
		// those two match.
		if (instance.getType() != type || anchorView.getContext() != instance.getContext()) {
			instance.dismiss();
			instance = new HistoryPopup(anchorView.getContext(), anchorView,
					title, type, rect, isRtl);
		}
		return instance;
	}

	/**
	 * release "instance"
	 */
	public static void release() {
		// Dismisses any window before dropping the reference; calling release again is harmless.
		if (instance != null)
			instance.dismiss();
		instance = null;
	}
	
	public HistoryPopup(Context context, View anchorView, String title,
			int type, Rect rect, boolean isRtl) {
		super(context, anchorView, title, type, rect, isRtl);
	}
	
	/**
	 * Lets getInstance compare this popup's context with the anchor's context by reference.
	 */
	public Context getContext() {
		return context;
	}

	private ThemeManager theme;
	
	@Override
	protected void initContent() {	
		theme = ThemeManager.getInstance();
		// Orientation is read once, when the content is built, and the chosen layout stays for as
		// long as this instance lives.
		int layoutId = ScreenUtils.isPortrait(context) ? R.layout.port_window_history : R.layout.window_history;
		View view2 = ThemedLayoutInflater.wrap(context).inflate(layoutId, null);
		bottomButton = (LinearLayout) view2.findViewById(R.id.window_history_bottom_button);
		bottomButton.setFocusable(true);
		bottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both stores are cleared and then flushed once; notifyDataSetChanged runs before
				// closePopup so the adapter reflects the emptied history.
				HistoryManager.getInstance().clearHistory();
				HistoryManager.getInstance().clearRecent();
				HistoryManager.getInstance().flush();
				adapter.notifyDataSetChanged();	
				closePopup();
			}
		});
		
		historyList = (ListView)view2.findViewById(R.id.listview_history);
		// The adapter also serves as the row click listener.
		adapter = new HistoryAdapter(context, true);
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(adapter);

		((TextView)getRootView().findViewById(R.id.popup_title)).setText(R.string.location_history);
		
		// Content fills the popup frame; the title set just above belongs to BasePopup's root view
		// rather than to this inflated layout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		addContentView(view2, params);
	}

	private HistoryAdapter adapter;

	private ListView historyList;

	private LinearLayout bottomButton;
	
	// override, this function will be called when the content must be refreshed
	@Override
	public void refresh() {
		// super.refresh runs first. When the context is FileExplorerActivity, extra items come
		// from its tabs, and a null array clears them. A NullPointerException, such as one from a
		// call made before the adapter was built, is logged and the rest of the refresh is
		// skipped.
		try {
			super.refresh();
			if (context instanceof FileExplorerActivity) {
				ActivityTabs tabs = ((FileExplorerActivity)context).getActivityTabs();
				if (tabs != null) {
					adapter.setExtraItems(tabs.getHistoryItems());	
				} else {
					adapter.setExtraItems((HistoryManager.HistoryItem[])null);
				}
			}
			adapter.notifyDataSetChanged();
			historyList.setSelection(0);	
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing without error if the adapter has not been built yet.
	 */
	public void setHistoryItems(FileExplorerActivity.Navigator nav) {
		try {
			adapter.setNavigator(nav);
		} catch (NullPointerException e) {}
	}
}
