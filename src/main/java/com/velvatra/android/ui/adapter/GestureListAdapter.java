/*
 * Backs a list of saved gestures kept in the static GestureStore, which the constructor loads if
 * it is not loaded yet. Each row shows a rendered thumbnail, a display name, and delete and edit
 * buttons. Deleting removes the gesture from the store and editing opens a dialog, and the list is
 * refreshed after either one. An active flag lets the caller hide every row without touching the
 * store.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.GestureEditDialog;
import com.velvatra.android.ui.guesture.GestureRenderer;
import com.velvatra.android.ui.guesture.GestureStore;
import com.velvatra.android.ui.view.ToastUtils;

import app.ui.DisplayUtils;

import java.util.List;

public class GestureListAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * While false, getCount reports zero rows, so the list shows nothing.
	 */
	private boolean active = true;

	public GestureListAdapter(Context context) {
		this.context = context;
		if (!GestureStore.isLoaded()) {
			GestureStore.load();
		}
	}
	
	@Override
	public int getCount() {
		List<String> names = GestureStore.getNames();
		// A null name list also gives zero rows.
		return names != null && isActive() ? names.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}
	
	public String getPath(int position) {
		// No bounds or null check, so callers must keep position below getCount.
		return GestureStore.getNames().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, and both button listeners below are set again on each call,
		// so a row never keeps the handlers of an item shown in it before.
		if (convertView == null) {
			convertView = ThemedLayoutInflater.wrap(context)
					.inflate(R.layout.gesture_list_item, null);
		}
		String path = getPath(position);
        Gesture gesture = GestureStore.getGesture(path);
        
        Bitmap thumbnail = renderThumbnail(gesture);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.thumbnails);
        imageView.setImageBitmap(thumbnail);
        TextView textView = (TextView)convertView.findViewById(R.id.name);
		textView.setText(GestureRenderer.getDisplayName(context, path));
		Button deleteButton = (Button)convertView.findViewById(R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is looked up at click time from the position bound here. A failed
				// delete shows a toast, and the list is refreshed either way.
				if(!GestureStore.deleteGesture(getPath(position))){
					 ToastUtils.show(context, context.getString(R.string.toast_gesture_save_failed), Toast.LENGTH_SHORT);
				}
				notifyDataSetChanged();
			}
		});
		
		Button editButton = (Button)convertView.findViewById(R.id.edit);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String editingName = getPath(position);
				GestureEditDialog dialog = new GestureEditDialog(context, editingName);
				//对话框关闭时刷新列表
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						notifyDataSetChanged();
					}
				});
				dialog.show();
			}
		});

		return convertView;
	}
	
	/**
     * 生成手势的缩略图
     */
    private Bitmap renderThumbnail(Gesture gesture) {
        // The thumbnail is a 56 dp square with a 4 dp margin, both converted to pixels for the
        // screen density, drawn in a partly transparent ARGB color.
        int size = DisplayUtils.dpToPx(context, 56.0f);
        int margin = DisplayUtils.dpToPx(context, 4.0f);
        int color = 0x59009AE2;
        return GestureRenderer.render(gesture,size, size, margin, color);
    }
    
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // Notifies so the list redraws at once with either zero rows or the full count.
        this.active = active;
        notifyDataSetChanged();
    }

}
