/*
 * View holder for the new-file reminder row. It looks up its icon, text and checkbox once in the
 * constructor and exposes them as public fields for callers to bind.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

public class NewFileReminderHolder extends RecyclerView.ViewHolder {

    public NewFileReminderHolder(View itemView) {
        super(itemView);
        reminderIcon = (ImageView) itemView.findViewById(R.id.log_new_file_reminder_icon);
        reminderText = (TextView) itemView.findViewById(R.id.log_new_file_reminder_text);
        reminderCheckBox = (CheckBox) itemView.findViewById(R.id.log_new_file_reminder_icon_iv);
    }

    public ImageView reminderIcon;
    public TextView reminderText;
    public CheckBox reminderCheckBox;
}
