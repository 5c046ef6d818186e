/*
 * Supplies a VideoListAdapter built with the fragment's device field, and the none_video drawable
 * for the empty state.
 */
package app.ui;

import android.app.Activity;

import com.file.explorer.es.cleaner.manager.R;

public class VideoListFragment extends AbstractDlnaListFragment {

    @Override
    public FileListAdapter createAdapter(Activity activity, DlnaDevice dlnaDevice, SelectHandler selectHandler) {
        return new VideoListAdapter(getActivity(), selectHandler, device);
    }

    @Override
    protected int getEmptyImageResId() {
        return R.drawable.none_video;
    }

}
