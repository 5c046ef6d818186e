/*
 * Shows the items of a BookAdapter in the base four-column grid, with the document drawable for
 * the empty state. A click first lets the base redraw the row, and then it reports to the attached
 * listener.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.Logger;

public class DocumentSelectFragment extends BaseSelectFragment {
	private static final String TAG = "oe";

	@Override
	protected void initAdapter(Bundle savedInstanceState, SelectHandler handler) {
		adapter = new BookAdapter(getActivity(), handler);
		adapter.setItemClickListener(this);
		recyclerView.setLayoutManager(createLayoutManager());
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(View v, int index) {
		super.onItemClick(v, index);
		Logger.debug(TAG, "AppFragment onItem click");
		if (listener != null) {
			listener.onSelectionChanged(24);
		}
	}

	@Override
	protected int getEmptyImageResId() {
		return R.drawable.none_document;
	}
}
