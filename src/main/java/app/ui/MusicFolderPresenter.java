package app.ui;

import android.app.Activity;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.view.BaseFolderGridView;
import com.velvatra.android.view.ChooseFolderView;
import com.velvatra.fs.FileEntry2;

import java.util.List;

public class MusicFolderPresenter extends BaseFolderMode {
    private ChooseFolderView host;
    private int textColor;
    public MusicFolderPresenter(ChooseFolderView host) {
        super(host);
        this.host = host;
        host.setCategoryMask(6);
        Activity activity = host.getActivity();
        activity.setTitle(R.string.auto_backup_choose_folder);
        host.setAddressBarVisible(false);
        textColor = activity.getResources().getColor(R.color.window_txt_color_b66);
    }

    @Override
    public void setup() {
        host.showLoading();
        loadFoldersAsync("music://");
    }

    @Override
    public void confirmSelection() {
        finishWithSelection(3);
    }

    @Override
    public void bindItem(BaseFolderGridView.BaseItemHolder holder, int position) {
        FileEntry2 file = host.getItems().get(position);
        // The extra must be present as an Integer; a missing value would throw a
        // NullPointerException when unboxed to int.
        int fileCount = (Integer) file.getExtra("item_count");
        holder.title.setText(host.getContext().getString(R.string.auto_backup_num_of_audio, fileCount));
        holder.title.setTextColor(textColor);
    }

    @Override
    public void onSelectionChanged(List<FileEntry2> selectedFolders) {
        restoreSelection(selectedFolders, 3);
    }

}
