/*
 * RecyclerView adapter for the new-file reminder settings, binding each item's icon resource and
 * text into the reminder row layout. Its checkboxes only update the base checkedItems list, with
 * no count listener, so the choice is read later through getCheckedItems.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;

import java.util.List;

public class NewFileTypeAdapter extends FileTypeViewHolder {

    public NewFileTypeAdapter(Context context, List<LogChooseFileTypeItem> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder createRowHolder(ViewGroup parent, int viewType) {
        return new NewFileReminderHolder(LayoutInflater.from(context).inflate(R.layout.log_set_new_file_reminder_item,
                parent, false));
    }

    @Override
    public void bindRowHolder(RecyclerView.ViewHolder holder, int position) {
        NewFileReminderHolder viewHolder = (NewFileReminderHolder) holder;
        final LogChooseFileTypeItem item = items.get(position);
        viewHolder.reminderIcon.setImageResource(item.icon);
        viewHolder.reminderText.setText(item.textId);
        // The listener is cleared before setChecked so that a reused row's restored state does not
        // add or remove the item it previously showed.
        viewHolder.reminderCheckBox.setOnCheckedChangeListener(null);
        viewHolder.reminderCheckBox.setChecked(checkedItems.contains(item));
        viewHolder.reminderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setItemChecked(isChecked, item);
            }
        });
    }

}
