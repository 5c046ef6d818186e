/*
 * Binds the rows of a two-group expandable choose list to the new-file reminder row layout,
 * reusing the selection lists and count logic of BaseExpandableChooseAdapter. Each row shows the
 * item's app icon and text, and its checkbox moves the item between the selected and unselected
 * groups before the whole list is refreshed.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogChooseApkGroupInfo;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;

import java.util.List;

public class ApkGroupAdapter extends BaseExpandableChooseAdapter {
 	public ApkGroupAdapter(Context context, List<LogChooseApkGroupInfo> groups) {
		super(context, groups);
	}

	@Override
	public View bindChildView(int groupPosition, int childPosition, View convertView) {
		final LogChooseFileTypeItem item = (LogChooseFileTypeItem) this.getChild(groupPosition, childPosition);
		NewFileReminderHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.log_set_new_file_reminder_item, null);
			holder = new NewFileReminderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewFileReminderHolder) convertView.getTag();
		}
		holder.reminderIcon.setImageDrawable(item.appIcon);
		holder.reminderText.setText(item.textId);
		// The old listener is removed before setChecked so that restoring a recycled row's state
		// does not fire the previous item's listener and move that item.
		holder.reminderCheckBox.setOnCheckedChangeListener(null);
		holder.reminderCheckBox.setChecked(selectedItems.contains(item));
		holder.reminderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setItemChecked(isChecked, item);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
