/*
 * Renders a log card for local files as one horizontal row of up to four square thumbnails, each
 * with a checkbox. It sizes the cells before the base class builds them. The base class then binds
 * the shared card header and hides all four slots, and this class binds and reveals one slot per
 * file. Checkbox and thumbnail clicks write back to the file entry and notify the item's
 * listeners.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogFileEntry;
import com.velvatra.android.pop.app.log.LogItem;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;

public class LocalLogItem extends LogItemBase {

    /**
     * Side length in pixels of each square cell; createChild reads it, so it must be set before
     * the base initViews runs.
     */
    private int itemWidth;

    public LocalLogItem(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View parent) {
        // Starts from the dp_72 default. The computation below subtracts the outer paddings and
        // three dp_10 gaps between four cells, then divides by four; e.g. a 1080 px screen with
        // 240 px taken off gives 840 / 4 = 210 px.
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_72);
        // Shrink the cell width so that four cells fit into one row
        int tmp = (DeviceUtils.getScreenWidth(context)
                - context.getResources().getDimensionPixelSize(
                R.dimen.dp_8)
                - context.getResources().getDimensionPixelSize(
                R.dimen.dp_8)
                - context.getResources().getDimensionPixelSize(
                R.dimen.dp_10)
                - context.getResources().getDimensionPixelSize(
                R.dimen.dp_10)
                - context.getResources().getDimensionPixelSize(
                R.dimen.dp_16)
                - context.getResources().getDimensionPixelSize(
                R.dimen.dp_16)
                - context.getResources().getDimensionPixelSize(
                R.dimen.dp_10) * 3) / 4;
        // Only ever shrinks the default, so on wide screens the cells stay at dp_72.
        if (tmp < itemWidth) {
            itemWidth = tmp;
        }
        // Called last because the base initViews calls createChild four times, and createChild
        // reads itemWidth.
        super.initViews(parent);
    }

    @Override
    protected void setupLayout() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        final LogItem item = (LogItem) data;

        // Capped at four since only four slots exist; zero files leaves every slot hidden by the
        // base bindData.
        int childNum = (item.files.size() > 4) ? 4 : item.files.size();
        // The cases fall through on purpose, so a count of 3 binds slots 2, 1 and 0.
        switch (childNum) {
            case 4:
                bindChild(item, 3, gridSlot3);
            case 3:
                bindChild(item, 2, gridSlot2);
            case 2:
                bindChild(item, 1, gridSlot1);
            case 1:
                bindChild(item, 0, gridSlot0);
                break;
            default:
                break;
        }
    }

    private void bindChild(LogItem item, int pos, View child) {
        final LogFileEntry file = (LogFileEntry) item.files.get(pos);
        final ImageView imageView = (ImageView) child.findViewById(R.id.img);
        final CheckBox checkBox = (CheckBox) child
                .findViewById(R.id.checkBox);
        LocalFileEntry localFileEntry = new LocalFileEntry(new File(file.getPath()));
        // MIME types that are not recognised get a fixed fallback icon type instead.
        int imgType = MimeTypeUtils.getTypeId(file.getPath());
        if (MimeTypeUtils.isValidType(imgType)) {
            localFileEntry.setIconType(imgType);
        } else {
            localFileEntry.setIconType(65552);
        }
        FileImageLoader.displayFileIcon(localFileEntry, imageView);
        // Detaching the listener first keeps setChecked on a reused view from firing the previous
        // binding's listener and changing another file's state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(file.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                file.checked = isChecked;
                item.fileListener.onFileChecked(file, isChecked);
                item.groupListener.onGroupUpdated(item, true);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file opens only when the host is a FileExplorerActivity, but the group
                // listener is notified either way.
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openFile(file.getName(), file.getPath());
                }
                item.groupListener.onGroupUpdated(item, true);
            }
        });
        child.setVisibility(View.VISIBLE);
    }

    @Override
    protected View createChild() {
        LinearLayout.LayoutParams param;
        View child = LayoutInflater.from(context).inflate(R.layout.log_item_grid_child,
                null);
        param = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        param.rightMargin = context.getResources().getDimensionPixelSize(
                R.dimen.dp_10);
        param.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // Cells start hidden and become visible only when bindChild fills them.
        child.setVisibility(View.GONE);
        contentLayout.addView(child, param);
        return child;
    }
}
