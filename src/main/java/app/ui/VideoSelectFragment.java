/*
 * Lists the items of a VideoAdapter as single rows, using a wrap-content linear manager instead of
 * the base grid, separated by dividers of height 1 in the theme's divider colour. A click redraws
 * the row through the base and then tells the listener, and the empty state uses the video
 * drawable.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.ez.R;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.ui.recycler.ColorDividerDecoration;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.Logger;

public class VideoSelectFragment extends BaseSelectFragment {
	private String TAG = "tag";
	

	@Override
	protected void initAdapter(Bundle savedInstanceState, SelectHandler handler) {
		adapter = new VideoAdapter(getActivity(), handler);
		adapter.setItemClickListener(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(
				getActivity()));
		initItemDecoration();
	}

	@Override
	public void onItemClick(View v, int index) {
		super.onItemClick(v, index);
		Logger.debug(TAG, "AppFragment onItem click");
		if (listener != null) {
			listener.onSelectionChanged(24);
		}
	}

	/**
	 * Called once from initAdapter; each call would add one more decoration to recyclerView.
	 */
	protected void initItemDecoration() {
		ColorDividerDecoration dividerDecoration = new ColorDividerDecoration(
				getActivity());
		dividerDecoration.setDividerHeight(1);
		dividerDecoration.setDividerColor(ThemeManager.getInstance()
				.getThemeColor(R.color.es_base_divider_color));
		recyclerView.addItemDecoration(dividerDecoration);
	}

	@Override
	protected int getEmptyImageResId() {
		// Fully qualified because the imported R class here is a different one, used for the
		// divider colour.
		return com.file.explorer.es.cleaner.manager.R.drawable.none_video;
	}
}
