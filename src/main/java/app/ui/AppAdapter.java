package app.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.FileEntry2;

public class AppAdapter extends FileListAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AppAdapter(Context context, Handler viewHandler) {
        super(context, viewHandler);

        // The load starts in the constructor, so rows appear only after the asynchronous load
        // finishes and the base class publishes them.
        loadDirectoryAsync("app://user", false);
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_app_item, null);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder builds every holder in this adapter through
        // createHolder.
        final AppViewHolder viewHolder = (AppViewHolder) holder;
        final FileEntry2 entry = getItem(position);

        // A null entry returns before any view is touched, so a recycled holder keeps whatever it
        // showed last.
        if (null == entry) {
            return ;
        }

        FileImageLoader.displayFileIcon(entry, viewHolder.icon);
        viewHolder.name.setText(entry.getName());

        // INVISIBLE rather than GONE keeps the checkbox's space, so names stay aligned whether or
        // not a row is selected.
        if (isSelected(entry)) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected(entry)) {
                    removeSelected(entry);
                } else {
                    addSelected(entry);
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(viewHolder.itemLayout, position);
                }
            }
        });
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
        LinearLayout itemLayout;

        public AppViewHolder(View view) {
            super(view);

            // Icon and name ids come from the com.ez resources, and the checkbox and layout ids
            // come from the app's own R, so both layouts must define them.
            this.icon = (ImageView) view.findViewById(com.ez.R.id.icon);
            this.name = (TextView) view.findViewById(com.ez.R.id.name);
            this.checkBox = (CheckBox) view.findViewById(R.id.item_app_checkbox);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.app_item_layout);
        }
    }
}
