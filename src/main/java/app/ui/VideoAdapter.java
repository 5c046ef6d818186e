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

/**
 * 视频列表
 */
public class VideoAdapter extends FileListAdapter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public VideoAdapter(Context context, Handler handler) {
        super(context, handler);
        // Kicks off the asynchronous video load as soon as the adapter exists.
        loadDirectoryAsync("video://", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The inflated row is not attached to a parent, so its root layout_ attributes are dropped
        // and the layout manager supplies default params.
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoViewHolder videoHolder = (VideoViewHolder)holder;
        final FileEntry2 file = getItem(position);
        if(file == null) {
            // Without an entry the holder keeps what it showed for its previous position.
            return;
        }
        ThumbnailLoader.displayFileIcon(file, videoHolder.icon);
        videoHolder.nameText.setText(file.getName());
        videoHolder.sizeText.setText(SizeFormatter.formatSize(file.length()));
        String stamp = dateFormat.format(file.lastModified());
        videoHolder.stampText.setText(stamp);

        // Taps anywhere on the row add or remove the file from the base adapter's selection before
        // the optional listener is told, with the position from bind time.
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelected(file)) {
                    removeSelected(file);
                } else {
                    addSelected(file);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(videoHolder.itemView, position);
                }
            }
        });
        // Rewritten on every bind so a reused holder never shows another video's check state.
        if(isSelected(file)) {
            videoHolder.checkBox.setChecked(true);
        } else {
            videoHolder.checkBox.setChecked(false);
        }

    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;         //视频对应的图标
        public TextView nameText;      //视频对应的名字
        public TextView stampText;     //视频对应的最后修改时间
        public TextView sizeText;      //视频文件的大小
        public CheckBox checkBox;      //是否选中，选中时该checkbox处于选中状态

        public VideoViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.item_video_icon);
            nameText = (TextView)itemView.findViewById(R.id.item_video_name);
            stampText = (TextView)itemView.findViewById(R.id.item_video_stamp);
            sizeText = (TextView)itemView.findViewById(R.id.item_video_size);
            checkBox = (CheckBox)itemView.findViewById(R.id.item_video_checkbox);
        }
    }
}
