package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ez.R;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.fs.FileEntry2;

public class PictureAdapter extends FileListAdapter {

    private int itemSize = 0;         //每个图片的大小
    /**
     * Only divides the screen width in getSelectionRange; nothing here passes it to a layout
     * manager.
     */
    private int columnCount = 4;      //每一行显示的图片数量
    private int spacing = 0;

    public PictureAdapter(Context context, Handler handler) {
        super(context, handler);
        getSelectionRange();
        //每次打开图片界面显示最新的数据
        loadDirectoryAsync("pic://", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * In portrait or on a tablet, the shorter screen side is split into columnCount cells, for
     * example 1080 / 4 = 270 px. On a landscape phone, the longer side is divided by columnCount
     * scaled by the aspect ratio and truncated. For example 1920 x 1080 gives (int)(4 * 1.777...)
     * = 7, and 1920 / 7 = 274 px. min and max make the order of the two screen sides irrelevant.
     */
    public void getSelectionRange() {
        int[] screenSize = DeviceUtils.getScreenSize(context);
        int targetWidth = Math.min(screenSize[0], screenSize[1]);
        int realWidth = Math.max(screenSize[0], screenSize[1]);
        boolean isTablet = DeviceUtils.isTablet(context);
        boolean isPortrait = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        int columnCountForCalculate = columnCount;
        if (isPortrait || isTablet) {
            itemSize = targetWidth / columnCountForCalculate;
        } else {
            itemSize = realWidth / (int) (columnCountForCalculate * ((double) realWidth / (double) targetWidth));
        }
        // Spacing is read in pixels from dp_4 in the other R class.
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PictureViewHolder imageViewHolder = (PictureViewHolder)holder;
        // Sized before the null check, so every bound cell gets the square size of itemSize minus
        // spacing on each side, for example 270 - 2 * spacing.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize - spacing * 2, itemSize - spacing*2);
        imageViewHolder.icon.setLayoutParams(params);

        final FileEntry2 file = getItem(position);
        if(file == null) {
            return;
        }

        // Loads the image at the file's path and passes the picture drawable from
        // R.drawable.format_picture.
        ThumbnailLoader.displayFileWithIcon(file.getPath(), imageViewHolder.icon, file,
                com.file.explorer.es.cleaner.manager.R.drawable.format_picture, true);
        //item的点击事件
        imageViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelected(file)) {
                    removeSelected(file);
                } else {
                    addSelected(file);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(imageViewHolder.itemLayout, position);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the checkbox's space, so the cell does not shift when
        // selection changes.
        if(isSelected(file)) {
            imageViewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
    }

    public PictureViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return (new PictureViewHolder(LayoutInflater.from(context).inflate(com.file.explorer.es.cleaner.manager.R.layout.view_image_item, null)));
    }

    /** 图片界面使用的每个Item布置 */
    class PictureViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;       //显示图片
        CheckBox checkBox;    //选中时可见的checkbox，默认不可见
        RelativeLayout itemLayout;

        public PictureViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(com.file.explorer.es.cleaner.manager.R.id.imageview);
            checkBox = (CheckBox)itemView.findViewById(com.file.explorer.es.cleaner.manager.R.id.item_image_checkbox);
            itemLayout = (RelativeLayout)itemView.findViewById(com.file.explorer.es.cleaner.manager.R.id.pic_item_layout);
        }
    }
}
