/*
 * Lists the items HideListManager reports as hidden and lets the user restore one item, restore
 * all items, or open one item. Each row's Restore and Open buttons carry the row's index in
 * hiddenItems as their tag, and both click listeners read that tag. A restore reloads hiddenItems
 * from the manager, rebuilds the adapter and saves. It also sets dirty, and onPause checks dirty
 * to tell FileExplorerActivity to reload its listing. Open returns the resolved path to the caller
 * as the activity result.
 */
package com.velvatra.android.pop.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.HideListManager;
import com.velvatra.android.pop.utils.HideListManager.HiddenItem;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.AccessLevel;

import app.ui.BaseActivity;
import app.ui.FeatureFlags;
import app.ui.MenuItem2;

import java.util.List;

//hide & show
public class HideListActivity extends BaseActivity
{
	
	/**
	 * This is the array the current adapter was built from, so the index tags on the buttons point
	 * into it; every restore reassigns it from HideListManager.
	 */
	private HiddenItem[] hiddenItems=null;
	private ListView listView = null;		
	private HiddenItem selectedItem = null;
	/**
	 * Becomes true after any restore and is never reset, so onPause reports the change on every
	 * pause after that.
	 */
	private boolean dirty = false;
	private HideAdapter adapter;
	private ThemeManager theme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.location_hidelist);
		setTitle(R.string.location_hidelist);
		setContentView(R.layout.gesture_manage_activity);
		initViews();
	}	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// restored items show again in the main screen's folder, which is listed anew
		if(dirty) FileExplorerActivity.setLocalContentChanged(true);
	}
	
	private void initViews(){
		// gesture layout: hide the float label
		findViewById(R.id.float_label).setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.listview);
		
		theme = ThemeManager.getInstance();
		listView.setDivider(new ColorDrawable(theme.getThemeColor(R.color.es_base_divider_color)));
		listView.setDividerHeight(getResources().getDimensionPixelOffset(com.ez.R.dimen.dp_1));

		// gesture layout: empty text
		TextView textView = (TextView) this.findViewById(R.id.empty);
		textView.setText(R.string.hide_list_empty);
		listView.setEmptyView(textView);
		
		hiddenItems = HideListManager.getHiddenItems();
		// With nothing hidden, no adapter is set, so the list stays empty and the empty view shows
		// its text.
		if(hiddenItems==null || hiddenItems.length==0) return;
	
		adapter = new HideAdapter(HideListActivity.this, R.layout.hidelist_item, hiddenItems);
		listView.setAdapter(adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		// Back finishes without calling setResult, so the caller gets no path.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	protected void addMenuItems(List<MenuItem2> items) {
		
		/*
		 * toolbar: restore all hidden items
		 */
		MenuItem2 item = new MenuItem2(R.drawable.toolbar_restore, R.string.hide_list_restore_all).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Nothing happens when the list is already empty, so a tap here cannot mark dirty
				// without cause.
				if (hiddenItems != null && hiddenItems.length > 0) {
					dirty = true;
					HideListManager.unhideAll();
					// The changed flag is cleared and the toast is shown only when save does not
					// throw; a failed save still reloads the list below.
					boolean saved = false;
					try {
						HideListManager.save();
						HideListManager.changed = false;
						saved = true;
					} catch (Exception e) {
					}
					// The list is reloaded from the manager rather than cleared here, so it shows
					// whatever getHiddenItems now returns.
					hiddenItems = HideListManager.getHiddenItems();
					adapter = new HideAdapter(HideListActivity.this, R.layout.hidelist_item, hiddenItems);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (saved) ToastUtils.show(HideListActivity.this, R.string.hidelist_clean, Toast.LENGTH_LONG);
				}
				return false;
			}
		});
		
		items.add(item);
	}
	
	/**
	 * Keeps its own reference to the array so getView can index it directly, including the single
	 * placeholder item with a null path.
	 */
	public class HideAdapter extends ArrayAdapter<HiddenItem>
	{	
		private HiddenItem[] items=null;
		public HideAdapter(Context activity, int layoutId, HiddenItem[] objects){		   
			super(activity, layoutId, objects);  
			items=objects;
		}  
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) {
				convertView = ThemedLayoutInflater.wrap(getContext())
						.inflate(R.layout.hidelist_item, null);
				convertView.setFocusable(false);
			}

			Button restoreBtn = (Button) convertView
					.findViewById(R.id.hidelist_delete);
			restoreBtn.setText(R.string.action_restore);
			restoreBtn.setOnClickListener(restoreClickListener);
			Button openBtn = (Button) convertView
					.findViewById(R.id.hidelist_open);
			openBtn.setText(R.string.action_open);
			openBtn.setOnClickListener(openClickListener);
			HiddenItem item = null;
			// An index out of range leaves item null, and the last branch then sets the button
			// tags to -1.
			try {
				item = items[position];
			} catch (Exception e) {
			}

			if (item != null) {
				ImageView image = (ImageView) convertView
						.findViewById(R.id.hidelist_item_icon);
				TextView text = (TextView) convertView
						.findViewById(R.id.hidelist_item_name);
				TextView textPath = (TextView) convertView
						.findViewById(R.id.hidelist_item_path);

				// A null path marks the placeholder row that the restore listener builds when no
				// hidden items are left.
				if (item.path != null) {
					restoreBtn.setVisibility(View.VISIBLE);
					textPath.setVisibility(View.VISIBLE);
					image.setVisibility(View.VISIBLE);

					Drawable ico = null;

					// Folders look up the icon by the folder access-level key, and files by the
					// file type of their path turned into a string; an exception or a null icon
					// falls back to the built-in folder or unknown drawable.
					try {
						if (item.isDirectory)// dir
						{
							FeatureFlags.init(FileExplorerActivity.getInstance());
							ico = FeatureFlags.getIcon(AccessLevel.FOLDER.getIconKey());
						} else {
							FeatureFlags.init(FileExplorerActivity.getInstance());
							ico = FeatureFlags.getIcon(String.valueOf(MimeTypeUtils
									.getFileType(item.path)));
						}
					} catch (Exception e) {
					}

					if (ico != null)
						image.setImageDrawable(ico);
					else {
						if (item.isDirectory)
							image.setImageResource(R.drawable.format_folder);
						else
							image.setImageResource(R.drawable.format_unkown);
					}
					String name = PathUtils.getFileName(item.path);
					// When PathUtils can take no file name from the path, the row shows "/"
					// instead.
					if (name == null) {
						name = "/";
					}
					text.setText(name);
					textPath.setVisibility(View.VISIBLE);
					textPath.setText(PathUtils.formatPath(item.location));
					// The tags give the click listeners the index of this row in hiddenItems.
					restoreBtn.setTag(Integer.valueOf(position));
					openBtn.setTag(Integer.valueOf(position));
				}

				else {
					// for no item
					restoreBtn.setVisibility(View.GONE);
					openBtn.setVisibility(View.GONE);
					image.setVisibility(View.GONE);
					textPath.setVisibility(View.GONE);

					text.setText(R.string.hide_list_empty);
					text.setGravity(Gravity.CENTER);
					ViewGroup.LayoutParams params = text.getLayoutParams();

					double height = image.getLayoutParams().height;
					// The placeholder text is sized from the icon height, taking 36 as the base;
					// for example, an icon 72 high gives a factor of 2, a text height of 86 and a
					// bottom padding of 10.
					double heightAjust = height / 36.0;

					params.height = (int) (43.0 * heightAjust);
					text.setLayoutParams(params);

					text.setPadding(0, 0, 0, (int) (5.0 * heightAjust));

					// The -1 tags make both click listeners return at once for the placeholder.
					restoreBtn.setTag(Integer.valueOf(-1));
					openBtn.setTag(Integer.valueOf(-1));
				}

			} else {
				// reset tags so a recycled view keeps no old position
				restoreBtn.setTag(Integer.valueOf(-1));
				openBtn.setTag(Integer.valueOf(-1));
			}

			convertView.setBackgroundColor(Color.TRANSPARENT);
			return convertView;
		}
	}
	// restores the clicked item
	public View.OnClickListener restoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the index set in getView; -1 marks the placeholder row or a row
			// without an item.
			final int position = (Integer) v.getTag();
			if(position == -1) return;
			// The scroll state is saved before the adapter is swapped and restored afterwards, so
			// the list keeps its place instead of jumping to the top.
			Parcelable cloneState = listView.onSaveInstanceState();
			HiddenItem clickItem = hiddenItems[position];
			dirty = true;
			HideListManager.unhide(clickItem.path);
			hiddenItems = HideListManager.getHiddenItems();
			// When nothing is left hidden, a one-item array holding a null-path item is shown, so
			// the row reads "empty" with its buttons hidden instead of the list going blank.
			if (hiddenItems != null && hiddenItems.length != 0) {
				adapter = new HideAdapter(HideListActivity.this,
						R.layout.hidelist_item, hiddenItems);
			} else {
				HiddenItem[] noItem = new HiddenItem[1];
				noItem[0] = new HiddenItem(null, false, null);
				adapter = new HideAdapter(HideListActivity.this,
						R.layout.hidelist_item, noItem);

			}
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			try {
				listView.onRestoreInstanceState(cloneState);
			} catch (Exception e) {
			}
			// Saving happens after the list has been redrawn; if it throws, the error is ignored
			// and the changed flag keeps its value.
			try {
				HideListManager.save();
				HideListManager.changed = false;
			} catch (Exception e) {
			}
		}
	};
	// returns the clicked item's path to the caller
	public View.OnClickListener openClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int position = (Integer) v.getTag();
			if(position == -1) return;
			selectedItem = hiddenItems[position];
			// The stored path goes through HideListManager.resolvePath first; when that returns
			// null, no result is set, but the activity still finishes.
			final String path = HideListManager.resolvePath(selectedItem.path);
			if (path != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				bundle.putBoolean("isDir", selectedItem.isDirectory);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	};
}
