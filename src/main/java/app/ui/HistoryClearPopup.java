/*
 * Shows a popup that lists location history through a HistoryAdapter and has a bottom button that
 * clears history and recent entries, writes the change out and closes the popup. One shared
 * instance lives in a static field: getInstance reuses it until the requested type or the anchor's
 * context differs, then dismisses and rebuilds it, and release drops it. initContent builds the
 * list and adapter that refresh and setHistoryItems later feed. Both of those swallow a
 * NullPointerException, so a call made before the adapter exists ends quietly.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.adapter.HistoryAdapter;
import com.velvatra.android.util.HistoryManager;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.widget.BasePopup;

public class HistoryClearPopup extends BasePopup {

	private static HistoryClearPopup instance = null;

	/**
	 * make "instance" the instance of that context
	 * @return the shared popup, recreated when the type or the context changed
	 */
	public static HistoryClearPopup getInstance(View anchorView, String title, int type, Rect rect, boolean isRtl){
		// A null instance is created first, so the comparison below always has an object to
		// inspect.
		if(instance == null)
			instance = new HistoryClearPopup(anchorView.getContext(), anchorView, title, type, rect, isRtl);
		// Reuse is keyed on type and context identity only: a different title, rect or RTL flag
		// with the same type and context returns the old popup unchanged. A mismatch dismisses the
		// old window before it is replaced.
		if (instance.getType() != type || anchorView.getContext() != instance.getContext()) {
			instance.dismiss();
			instance = new HistoryClearPopup(anchorView.getContext(), anchorView,
					title, type, rect, isRtl);
		}
		return instance;
	}

	/**
	 * release "instance"
	 */
	public static void release() {
		// The window is dismissed before the field is cleared; a second release finds null and
		// does nothing.
		if (instance != null)
			instance.dismiss();
		instance = null;
	}

	public HistoryClearPopup(Context context, View anchorView, String title,
			int type, Rect rect, boolean isRtl) {
		super(context, anchorView, title, type, rect, isRtl);
	}

	/**
	 * Exposes BasePopup's context field so getInstance can compare it by reference with the
	 * anchor's context.
	 */
	public Context getContext() {
		return context;
	}

	private com.velvatra.android.ui.theme.ThemeManager theme;

	@Override
	protected void initContent() {
		theme = com.velvatra.android.ui.theme.ThemeManager.getInstance();
		// Inflated with a null parent; the layout params come from addContentView at the end.
		View view = com.velvatra.android.pop.esclasses.ThemedLayoutInflater.wrap(context).inflate(R.layout.window_history, null);

		historyList = (ListView) view.findViewById(R.id.listview_history);
		// The adapter doubles as the item click listener, so row taps are handled inside
		// HistoryAdapter.
		adapter = new HistoryAdapter(context, true);
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(adapter);

		LinearLayout bottomButton = (LinearLayout)view.findViewById(R.id.window_history_bottom_button);
		// The whole row takes focus and clicks, and the clear icon inside it is made non-clickable
		// so taps on the icon reach the row's listener.
		bottomButton.setFocusable(true);
		((ImageView)view.findViewById(R.id.history_image_clear)).setClickable(false);
		bottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists are cleared before one flush writes them out; the adapter redraws
				// before the popup closes.
				HistoryManager.getInstance().clearHistory();
				HistoryManager.getInstance().clearRecent();
				HistoryManager.getInstance().flush();
				adapter.notifyDataSetChanged();	
				closePopup();
			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		addContentView(view, params);
	}

	private HistoryAdapter adapter;

	private ListView historyList;

	// override, this function will be called when the content must be refreshed
	@Override
	public void refresh() {
		// Extra items come from the activity's tabs only when the popup lives in
		// FileExplorerActivity; with no tabs they are cleared with a null that the cast gives the
		// array type.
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
			// Each refresh scrolls the list back to its first row.
			historyList.setSelection(0);	
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Before initContent has built the adapter, the NullPointerException is swallowed and the
	 * navigator is not stored.
	 */
	public void setHistoryItems(FileExplorerActivity.Navigator nav) {
		try {
			adapter.setNavigator(nav);
		} catch (NullPointerException e) {}
	}
}
