/*
 * A popup whose content is a single full-size ListView backed by a PlaylistAdapter and styled with
 * ThemeManager drawables and colours. initContent builds the list and adapter; refresh redraws the
 * list and scrolls to the top. release dismisses and clears the static instance field. The
 * protected no-argument constructor passes null context, anchor, title and rect with type 0 to
 * BasePopup.
 */
package app.ui;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.adapter.PlaylistAdapter;
import com.velvatra.android.widget.BasePopup;

public class PlainListPopup extends BasePopup {
	
	private static PlainListPopup instance = null;
	
	private com.velvatra.android.ui.theme.ThemeManager theme;
	
	@Override
	protected void initContent() {		
		theme = com.velvatra.android.ui.theme.ThemeManager.getInstance();
		listView = new ListView(context);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setDivider(theme.getDrawable(R.drawable.toolbar_search_sp));
		listView.setCacheColorHint(theme.getThemeColor(android.R.color.transparent));
		// The selector is a state drawable built from the popup background and the blue list
		// background.
		listView.setSelector(theme.getStateDrawable(R.drawable.popupbox_content_bg ,R.drawable.listview_background_blue));
		adapter = new PlaylistAdapter(context, true);
		listView.setAdapter(adapter);
		// The adapter also handles row clicks.
		listView.setOnItemClickListener(adapter);
		// Adds 16 pixels of padding at the bottom only.
		listView.setPadding(0, 0, 0, 16);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(listView, params);
	}

	private PlaylistAdapter adapter;

	private ListView listView;

	// override, this function will be called when the content must be refreshed
	@Override
	public void refresh() {
		// Any Exception is caught, so a refresh made before initContent built the adapter is
		// logged rather than thrown.
		try {
			super.refresh();
			adapter.notifyDataSetChanged();
			listView.setSelection(0);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * release "instance"
	 */
	public static void release() {
		if (instance != null)
			instance.dismiss();
		instance = null;
	}
	
	protected PlainListPopup() {
		super(null, null, null, 0, null, false);
	}
}
