/*
 * Feeds a RecyclerView with rows from a DiskUsageModel, each showing an icon, a usage bar, a
 * label, a size, rate text and a count. The model works like a cursor: bindHolder moves it to a
 * position and then reads that row's columns. Two paths redraw the list later. The constructor
 * starts a CacheManager scan of the model's files, and thumbnail callbacks schedule a debounced
 * refresh on the shared handler. Selection mode and checked positions are set from outside and
 * only take effect on the next bind, since those setters do not notify the adapter.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.diskusage.DiskUsageModel;
import com.velvatra.android.pop.esclasses.ESImageView;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.HandlerUtils;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.android.widget.UsageImageView;
import com.velvatra.fs.FileEntry2;

import app.ui.CacheManager;

import java.io.File;
import java.util.List;

public class DiskUsageAdapter extends RecyclerView.Adapter {
	/**
	 * Row source; when null the list is empty and binding skips the content views but still
	 * applies the selection styling.
	 */
	private DiskUsageModel dataSource;
	//保存选择的列表。
	private List<Integer> checkedPositions = null;
	//选择模式。
	private boolean selectionMode = false;

	private Context context;
	/**
	 * Read when a click happens, so it can be set after rows are already bound.
	 */
	private FeaturedGridViewWrapper.OnItemClickListener itemClickListener;
	/**
	 * Checked at bind time, not click time: rows bound before this is set get no long-click
	 * handler until they are bound again.
	 */
	private FeaturedGridViewWrapper.OnItemLongClickListener itemLongClickListener;
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((UsageViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	/**
	 * Requires a non-null model, because loadFiles reads its files right away; the scan it starts
	 * may refresh the list later.
	 */
	public DiskUsageAdapter(Context context, DiskUsageModel dataSource) {
		this.context = context;
		this.dataSource = dataSource;
		loadFiles();
	}

	/**
	 * bindHolder tests membership with contains, so duplicate entries are harmless; nothing is
	 * redrawn until the adapter is notified.
	 */
	public void setCheckedPositions(List<Integer> checkedPositions) {
		this.checkedPositions = checkedPositions;
	}
	
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	/**
	 * Does not rescan the new model's files or notify the list; the caller has to trigger a
	 * refresh.
	 */
	public void setDataSource(DiskUsageModel dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int getItemCount() {
		return this.dataSource != null ? dataSource.getCount() : 0;
	}

	public Object getItem(int i) {
		return this.dataSource != null ? dataSource.getItem(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	private void loadFiles() {
		File[] itemFiles = this.dataSource.getFiles();
		// count tallies the files the scan reports. The list is refreshed only if at least one was
		// found, and only when an active FileExplorerActivity exists to run the refresh on its UI
		// thread, since RecyclerView changes must happen on the main thread.
		CacheManager.getInstance().scan(itemFiles, new CacheManager.ScanListener() {
			int count = 0;
			@Override
			public void onFileFound(FileEntry2 file) {
				count++;
			}
			@Override
			public void onScanFinished() {
				if (count > 0) {
					FileExplorerActivity activity = FileExplorerActivity.getActiveInstance();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
				}
			}
		});
	}
	//缩略图就绪时，延迟刷新列表以更新图标。
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};
	/**
	 * Each ready thumbnail cancels any pending refresh and schedules a new one 100 ms later, so a
	 * burst gives one redraw: thumbnails at 0, 50 and 120 ms reschedule the refresh to 100, 150
	 * and finally 220 ms, and it runs once at 220 ms.
	 */
	CacheManager.ThumbnailCallback scanListener = new CacheManager.ThumbnailCallback() {
		@Override
		public void onThumbnailReady() {
			HandlerUtils.getHandler().removeCallbacks(refreshTask);
			HandlerUtils.getHandler().postDelayed(refreshTask, 100);
		}
	};

	public UsageViewHolder createHolder(ViewGroup viewGroup, int viewType) {
		// Inflated without a parent; text colors are taken from the current theme once per holder
		// here, not on every bind.
		View convertView = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_listview_diskusage, null);
		UsageViewHolder holder = new UsageViewHolder(convertView);
		holder.iconView = (ImageView) convertView.findViewById(R.id.icon_item_listview_diskusage);
		holder.usageView = (UsageImageView) convertView.findViewById(R.id.usage_item_listview_diskusage);
		holder.labelView = (TextView) convertView.findViewById(R.id.label_item_listview_diskusage);
		holder.labelView.setTextColor(ThemeManager.getInstance().getTextColor());
		holder.sizeView = (TextView) convertView.findViewById(R.id.size_item_listview_diskusage);
		holder.sizeView.setTextColor(ThemeManager.getInstance().getTextColor());
		holder.rateView = (TextView) convertView.findViewById(R.id.rate_item_listview_diskusage);
		holder.rateView.setTextColor(ThemeManager.getInstance().getTextColor());
		holder.numView = (TextView) convertView.findViewById(R.id.num_item_listview_diskusage);
		holder.numView.setTextColor(ThemeManager.getInstance().getTextColor());
		holder.checkBoxView = (CheckBox) convertView.findViewById(com.file.explorer.es.cleaner.manager.R.id.checkbox);

		return holder;
	}

	public void bindHolder(UsageViewHolder holder, final int position) {
		if (dataSource != null) {

			// The model is positional, so setPosition must come before the getColumn calls, which
			// all read the row at that position. The icon and rate columns are cast to Drawable
			// and Float, so the model must store those types.
			dataSource.setPosition(position);
			holder.iconView.setImageDrawable((Drawable) dataSource.getColumn(DiskUsageModel.ICON_COLUMN));
			holder.usageView.setRate((Float) dataSource.getColumn(DiskUsageModel.RATE_COLUMN));
			holder.labelView.setText(dataSource.getColumn(DiskUsageModel.LABEL_COLUMN).toString());
			holder.sizeView.setText(dataSource.getColumn(DiskUsageModel.SIZE_COLUMN).toString());
			holder.rateView.setText(dataSource.getColumn(DiskUsageModel.RATE_TEXT_COLUMN).toString());
			holder.numView.setText(dataSource.getColumn(DiskUsageModel.NUM_COLUMN).toString());
			
			// getItem must return a File for this row.
			File file = (File) dataSource.getItem(position);
			// scanListener is passed so a thumbnail that finishes later can trigger the debounced
			// refresh. When one is already available it replaces the model icon at half alpha,
			// which requires the icon view in the layout to be an ESImageView.
			Drawable thumbnail = CacheManager.getInstance().getThumbnail(context, file, scanListener);
			if (thumbnail != null) {
				((ESImageView) holder.iconView).setDrawableWithAlpha(thumbnail, 0.5f);
			}
		}
        // Setting a background drawable can replace a view's padding with the drawable's own, so
        // the current padding is saved here and restored after the background changes.
        int paddingLeft = holder.itemView.getPaddingLeft();
        int paddingRight = holder.itemView.getPaddingRight();
        int paddingTop = holder.itemView.getPaddingTop();
        int paddingBottom = holder.itemView.getPaddingBottom();

    	//若为选择模式，则显示复选框并标出已选中的项
		if (selectionMode) { 
			holder.checkBoxView.setVisibility(View.VISIBLE);
			// With no checked list set, the checkbox is shown but its state and the row background
			// stay as an earlier binding left them.
			if (checkedPositions != null) {
				boolean checked = checkedPositions.contains(position);
				holder.checkBoxView.setChecked(checked);
				if (checked) {
					int color = ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color);
					holder.itemView.setBackgroundColor(color);
				} else {
                    holder.itemView.setBackgroundDrawable(null);
                }
			}
		} else {
            holder.checkBoxView.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.drawable.background_content_grid);
        }
        
        //让Item可获得焦点，并恢复原有的内边距
        holder.itemView.setFocusable(true);
        holder.itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        final int position_f = position;
        // position_f is the position at bind time. The listener is attached even when
        // itemClickListener is null and passes null as the parent view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, position_f);
                }
            }
        });
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(null, v, position_f, false, true);
                    return true;
                }
            });
        } else {
            // Clearing the listener keeps a recycled view from firing a handler attached during an
            // earlier bind.
            holder.itemView.setOnLongClickListener(null);
        }
    }

    public void setOnItemClickListener(FeaturedGridViewWrapper.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(FeaturedGridViewWrapper.OnItemLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }


	/**
	 * Holds the row's child views, looked up once in createHolder so that binding does not repeat
	 * findViewById.
	 */
	public static class UsageViewHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		UsageImageView usageView;
		TextView labelView;
		TextView sizeView;
		TextView rateView;
		TextView numView;
		CheckBox checkBoxView;

		public UsageViewHolder(View itemView) {
			super(itemView);
		}
	}
}
