/*
 * Builds a PictureAdapter with the shared handler and shows it in the base four-column grid. The
 * adapter is attached before the layout manager, which RecyclerView accepts because it only lays
 * out once both are set.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.Logger;

public class ImageSelectFragment extends BaseSelectFragment {
	private String TAG = "tag";
	

	@Override
	protected void initAdapter(Bundle savedInstanceState, SelectHandler handler) {
		adapter = new PictureAdapter(getActivity(), handler);
		adapter.setItemClickListener(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(createLayoutManager());
	}

	@Override
	public void onItemClick(View v, int index) {
		super.onItemClick(v, index);
		Logger.debug(TAG, "ImageFragment onItem click");
		if (listener != null) {
			listener.onSelectionChanged(24);
		}
	}

	@Override
	protected int getEmptyImageResId() {
		return R.drawable.none_image;
	}
}
