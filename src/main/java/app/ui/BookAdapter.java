package app.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.FileEntry2;

public class BookAdapter extends FileListAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BookAdapter(Context context, Handler viewHandler) {
        super(context, viewHandler);

        this.loadDirectoryAsync("book://", false);
    }

    public BookViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_book_item, null);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only BookViewHolder instances come out of createHolder, so this cast cannot meet another
        // holder type here.
        final BookViewHolder viewHolder = (BookViewHolder) holder;
        final FileEntry2 entry = getItem(position);

        if (null == entry) {
            return ;
        }

        FileImageLoader.displayFileIcon(entry, viewHolder.icon);
        viewHolder.name.setText(entry.getName());

        // The checkbox is a selection marker only; INVISIBLE keeps its slot so the name does not
        // shift when the state changes.
        if (isSelected(entry)) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }

        // The whole row view takes the click because this holder has no separate item layout
        // field.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection toggles against the base class set: a selected entry is removed, any
                // other is added.
                if (isSelected(entry)) {
                    removeSelected(entry);
                } else {
                    addSelected(entry);
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;

        public BookViewHolder(View view) {
            super(view);

            this.icon = (ImageView) view.findViewById(R.id.iv_book_icon);
            this.name = (TextView) view.findViewById(R.id.book_name);
            this.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
        }
    }
}
