/*
 * Binds a log card that lists up to four files of a LogItem into the grid slots of LogItemBase,
 * laid out vertically. Each row picks an icon wrapper from the card type and shows the name with
 * either a size or an entry count. Checkbox changes are written to the file entry, then reported
 * to the item's file listener and group listener. Clicks open the file or path in
 * FileExplorerActivity and record the card type.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogFileEntry;
import com.velvatra.android.pop.app.log.LogItem;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.impl.local.LocalFileEntry;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;

public class DefaultHolder extends LogItemBase {

	public DefaultHolder(Context context) {
		super(context);
	}
	
	@Override
	protected void initViews(View convertView) {
		super.initViews(convertView);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void bindData(Object object) {
		super.bindData(object);
		final LogItem logItem = (LogItem) object;
		// Only the first four files are shown. The cases below fall through on purpose, so a count
		// of 3 binds slots 2, 1 and 0; a count of 0 matches no case and binds nothing.
		int itemCount = logItem.files.size() > 4 ? 4 : logItem.files.size();
		switch (itemCount) {
		case 4:
			bindChildRow(logItem, 3, gridSlot3);
		case 3:
			bindChildRow(logItem, 2, gridSlot2);
		case 2:
			bindChildRow(logItem, 1, gridSlot1);
		case 1:
			bindChildRow(logItem, 0, gridSlot0);
			break;
		}
	}

	@Override
	protected View createChild() {
		View childView = LayoutInflater.from(context).inflate(R.layout.log_item_list_child, null);
		// Each child row is full width with a fixed height taken from the dp_40 dimension.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_40));
		contentLayout.addView(childView, lps);
		return childView;
	}

	@Override
	protected void setupLayout() {
		contentLayout.setOrientation(LinearLayout.VERTICAL);
	}

	private void bindChildRow(final LogItem logItem, int child, View slot) {
		final LogFileEntry item = (LogFileEntry) logItem.files.get(child);
		ImageView img = (ImageView) slot.findViewById(R.id.img);
		CheckBox checkBox = (CheckBox) slot.findViewById(R.id.checkBox);
		TextView name = (TextView) slot.findViewById(R.id.txt_name);
		TextView size = (TextView) slot.findViewById(R.id.txt_size);

		// Picks the wrapper passed to FileImageLoader from the card type; types 1 and 6 and any
		// unlisted type all use a plain LocalFileEntry.
		switch (logItem.type) {
		case 1:
			FileImageLoader.displayFileIcon(new LocalFileEntry(
					new File(item.getPath())), img);
			break;
		case 2:
			FileImageLoader.displayFileIcon(
					new ArchiveFile(new File(item.getPath())),
					img);
			break;
		case 3:
			FileImageLoader.displayFileIcon(new RemoteFile(new File(item.getPath())), img);
			break;
		case 4:
			FileImageLoader.displayFileIcon(new LocalMediaEntry(new LocalFileEntry(
					new File(item.getPath()))), img);
			break;
		case 50:
			FileImageLoader.displayFileIcon(new CustomNameFile(item.getPath()), img);
			break;
		case 6:
			FileImageLoader.displayFileIcon(new LocalFileEntry(
					new File(item.getPath())), img);
			break;
		default:
			FileImageLoader.displayFileIcon(new LocalFileEntry(
					new File(item.getPath())), img);
			break;
		}
		
		// A size of -1 switches to showing the entry count from File.list(). That call returns
		// null for a path that is not a readable directory, so such a path shows 0 items.
		if (item.getSize() == -1) {
			File file = new File(item.getPath());
			name.setText(file.getName());
			
			if (file.list() == null) {
				size.setText("0 "+context.getString(R.string.detail_item));
			} else {
				size.setText(file.list().length + " "+context.getString(R.string.detail_item));
			}
		} else {
			name.setText(item.getName());
			size.setText(SizeFormatter.formatSize(item.getSize()));
		}

		// Dropping the listener before setChecked stops a recycled slot from reporting the new
		// state against the file it showed before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(item.checked);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.checked = isChecked;
				logItem.fileListener.onFileChecked(item, isChecked);
				logItem.groupListener.onGroupUpdated(logItem, true);
			}
		});
		slot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing unless the context is FileExplorerActivity. Type 50 cards open
				// the path, and all other types open the file by name and path.
				if (context instanceof FileExplorerActivity) {
					if (logItem.type == 50) {
						if (context instanceof FileExplorerActivity) {
							((FileExplorerActivity) context).openPath(item.getPath());
						}
					} else {
						((FileExplorerActivity) context).openFile(item.getName(), item.getPath());
					}
					// [统计] 点击的卡片类型
					CardStatistics.onCardItemClick(context, logItem.type);
					logItem.groupListener.onGroupUpdated(logItem, true);
				}
			}
		});
		slot.setVisibility(View.VISIBLE);
	}

}
