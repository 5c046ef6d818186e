/*
 * Renders a log card for network files as a row of up to four fixed-size cells, each showing an
 * icon or thumbnail and the file name. After the base bind hides every slot, bindData fills one
 * cell per file, from slot 3 down to slot 0, through a falling-through switch. Tapping a cell
 * opens the file's network path and notifies the group listener.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogItem;
import com.velvatra.android.pop.view.FileExplorerActivity;

public class NetLogItem extends LogItemBase {

    public NetLogItem(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        // Repeats the orientation that setupLayout already applied during super.initViews.
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        final LogItem item = (LogItem) data;

        // At most four files are shown; an empty list leaves all cells hidden.
        int childNum = (item.files.size() > 4) ? 4 : item.files.size();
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

    private void bindChild(final LogItem item, int pos, View child) {
        // Each entry in item.files is cast to CloudFileInfo, so this card expects only cloud
        // entries.
        final CloudFileInfo cloudFile = (CloudFileInfo) item.files.get(pos);
        ImageView imageView = (ImageView) child.findViewById(R.id.img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openNetPath(cloudFile.getPath());
                }
                item.groupListener.onGroupUpdated(item, true);
            }
        });
        // Tags the image view with the file it currently shows.
        imageView.setTag(cloudFile);
        int iconType = FeatureFlags.getIconResId(cloudFile);
        // Files that support thumbnails load a preview, with the resolved icon type passed along;
        // all other files show only that icon.
        if (FeatureFlags.supportsThumbnail(cloudFile)) {
            FileImageLoader.displayFileWithIcon(cloudFile.getPath(), imageView,
                    cloudFile, iconType, true);
        } else {
            FileImageLoader.displayIcon(iconType, imageView, cloudFile);
        }
        TextView tv = (TextView) child.findViewById(R.id.txt_name);
        tv.setText(cloudFile.getName());
        child.setVisibility(View.VISIBLE);
    }

    @Override
    protected View createChild() {
        LinearLayout.LayoutParams param;
        View child = LayoutInflater.from(context).inflate(
                R.layout.log_item_grid_net_child, null);
        // Fixed dp_64 square cells with a dp_16 right gap, whatever the screen width.
        param = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.dp_64),
                context.getResources().getDimensionPixelSize(R.dimen.dp_64));
        param.rightMargin = context.getResources().getDimensionPixelSize(
                R.dimen.dp_16);
        param.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // Unlike the local card, cells are not hidden here; the base bindData hides them on each
        // bind.
        contentLayout.addView(child, param);
        return child;
    }

    @Override
    protected void setupLayout() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

}
