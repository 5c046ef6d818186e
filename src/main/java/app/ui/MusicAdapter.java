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
import com.velvatra.fs.util.SizeFormatter;

import java.text.SimpleDateFormat;

public class MusicAdapter extends FileListAdapter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public MusicAdapter(Context context, Handler handler) {
        super(context, handler);
        // Starts the asynchronous load at construction, so no separate call is needed to fill the
        // list.
        loadDirectoryAsync("music://", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MusicViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the inflated root's layout_ attributes are not applied. The
        // RecyclerView's layout manager then gives the row default layout params.
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MusicViewHolder musicHolder = (MusicViewHolder)holder;

        final FileEntry2 file = getItem(position);
        // A missing entry leaves the recycled row unchanged.
        if(file == null) {
            return;
        }

        ThumbnailLoader.displayFileIcon(file, musicHolder.icon);
        musicHolder.nameText.setText(file.getName());
        musicHolder.sizeText.setText(SizeFormatter.formatSize(file.length()));
        String stamp = dateFormat.format(file.lastModified());
        musicHolder.stampText.setText(stamp);

        // The whole row is the click target. Selection flips in the base adapter, and the listener
        // receives the position captured at bind time.
        musicHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelected(file)) {
                    removeSelected(file);
                } else {
                    addSelected(file);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(musicHolder.itemView, position);
                }
            }
        });
        // Set on each bind because a recycled holder still carries the previous entry's checked
        // state.
        if(isSelected(file)) {
            musicHolder.checkBox.setChecked(true);
        } else {
            musicHolder.checkBox.setChecked(false);
        }

    }

    /** 音乐列表使用的每个item布局 */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;          //音乐对应的图标
        public TextView nameText;       //音乐名,显示文件名
        public TextView sizeText;       //音乐大小
        public TextView stampText;      //该音乐上次修改的时间
        public CheckBox checkBox;       //若选中则对应的CheckBox选中

        public MusicViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.item_music_icon);
            nameText = (TextView)itemView.findViewById(R.id.item_music_name);
            sizeText = (TextView)itemView.findViewById(R.id.item_music_size);
            stampText = (TextView)itemView.findViewById(R.id.item_music_stamp);
            checkBox = (CheckBox)itemView.findViewById(R.id.item_music_checkbox);
        }
    }
}
