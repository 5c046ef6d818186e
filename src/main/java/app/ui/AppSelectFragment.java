/*
 * Shows the items of an AppAdapter in the base class's four-column grid and uses the app drawable
 * when the list is empty. On a click, the base first redraws the row, and then the attached
 * listener is called.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.Logger;

public class AppSelectFragment extends BaseSelectFragment {
	private static final String TAG = "od";

	@Override
	protected void initAdapter(Bundle savedInstanceState, SelectHandler handler) {
		recyclerView.setLayoutManager(createLayoutManager());
		adapter = new AppAdapter(getActivity(), handler);
		adapter.setItemClickListener(this);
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
		return R.drawable.none_app;
	}
}
