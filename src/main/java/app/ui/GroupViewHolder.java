/*
 * Shows a category group header: a title made from a localized template, the group's title and its
 * count, and an arrow icon that reflects select mode. bindViews looks up the views once, from the
 * constructor. bind fills them for each group.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.SendHomeFragment;

import java.text.MessageFormat;

public class GroupViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public View divider;
    public ImageView icon;

    public GroupViewHolder(View view) {
        super(view);
        bindViews();
    }

    public void bindViews() {
        title = (TextView) itemView.findViewById(R.id.file_transfer_group_name);
        divider = itemView.findViewById(R.id.v_divider);
        icon = (ImageView) itemView.findViewById(R.id.iv_btn_uparrow);
    }

    public void bind(SendHomeFragment.CategoryGroup group, boolean selectMode) {
        try {
            // Any failure while building the title, such as no activity instance, is caught, and
            // the title text then stays as it was.
            String intermediate = group.title;
            String template = FileExplorerActivity.getInstance().getString(R.string.sender_history_group_tile);
            // The group title fills the template's {0}; with a template "{0} sent", title "Images"
            // and count 3, the text is "Images sent(3)".
            String result = MessageFormat.format(template, intermediate);
            result = result + "(" + group.count + ")";
            title.setText(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A down arrow is shown outside select mode and an up arrow inside it.
        if (!selectMode) {
            icon.setImageResource(R.drawable.icon_downarrow);
        } else {
            icon.setImageResource(R.drawable.icon_uparrow);
        }
    }
}
