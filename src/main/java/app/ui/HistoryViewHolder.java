/*
 * Displays one transfer history row: an icon, the name, the size or child count, the date, and a
 * send or receive image, plus a checkbox for multi-selection. initViews finds the views once and
 * makes the more icon switch the row into checked mode. bind fills the row for a LocalFileEntry
 * and ties the checkbox to the entry's isSelected flag and selectionListener. Tapping the box,
 * long-pressing the row and tapping the more icon all change the checkbox, so any real state
 * change reaches the listener set in bind.
 */
package app.ui;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.SendHomeFragment;
import com.velvatra.fs.util.SizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class HistoryViewHolder extends RecyclerView.ViewHolder{
    public ImageView fileIcon;
    public ImageView moreIcon;
    public TextView nameText;
    public TextView sizeText;
    public TextView dateText;
    public ImageView sendIcon;
    public AppCompatCheckBox checkBox;

    /** Create a new instance of the RecyclerView.ViewHolder class. */
    public HistoryViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public void initViews() {
        fileIcon = (ImageView) itemView.findViewById(R.id.file_transfer_icon);
        moreIcon = (ImageView) itemView.findViewById(R.id.grid_item_more_iv);
        sendIcon = (ImageView) itemView.findViewById(R.id.file_transfer_img_send);
        nameText = (TextView) itemView.findViewById(R.id.tv_file_name);
        sizeText = (TextView) itemView.findViewById(R.id.tv_file_size);
        dateText = (TextView) itemView.findViewById(R.id.file_transfer_txt_date);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.file_transfer_item_right_icon_iv);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入全选模式，进行统计
                EventTracker.getInstance().logEvent("sender", "history", true);
                moreIcon.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
            }
        });
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat dateFormatCopy = new SimpleDateFormat("yyyy-MM-dd");

    public void bind(final LocalFileEntry node, final BaseSelectAdapter.GroupInfo item) {

        ThumbnailLoader.displayFileIcon(node, fileIcon);
        // A null or empty transferName falls back to the file name. Otherwise the transferName is
        // shown in place of the name.
        if (TextUtils.isEmpty(node.transferName)) {
            nameText.setText(node.getName());
        } else {
            nameText.setText(node.transferName);
        }
        if (node.isFolder) {
          // Folders show childCount followed directly by the detail_item string, with no space
          // added between them.
          sizeText.setText(node.childCount + FileExplorerActivity.getInstance().getString(R.string.detail_item));
        } else {
            sizeText.setText(SizeFormatter.formatSize(node.length()));
        }
        dateText.setText(dateFormat.format(node.lastModified()));
        // Both listeners are removed before setChecked. Restoring a recycled holder's checked
        // state then cannot fire the previous entry's listener or report a change for this entry.
        checkBox.setOnCheckedChangeListener(null);
        itemView.setOnLongClickListener(null);
        checkBox.setChecked(node.isSelected);
        //判断，哪个是发送哪个是接收
        if (node.transferFlag == 0) {
            sendIcon.setImageResource(R.drawable.file_send_img_send);
        } else {
            sendIcon.setImageResource(R.drawable.file_send_img_receive);
        }
        // The static selectMode flag decides for every row whether the checkbox or the more icon
        // is visible. GONE frees the checkbox's space, while the hidden more icon keeps its space
        // as INVISIBLE.
        if (SendHomeFragment.selectMode) {
            moreIcon.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the state back to the entry so that later binds restore it. The listener
                // gets the group info captured at bind time.
                node.isSelected = isChecked;
                if (node.selectionListener != null) {
                    node.selectionListener.onSelectionChanged(node, isChecked, item);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only checks the box and leaves its visibility unchanged. Returning
                // true consumes the event.
                checkBox.setChecked(true);
                return true;
            }
        });
    }
}
