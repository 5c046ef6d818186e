/*
 * Lets the user view, add, delete and clear the document format strings kept in AppSettings.
 * initList loads the settings into one ArrayList that the adapter keeps. Clear-all and per-row
 * delete first change AppSettings, then change that same list and notify the adapter. Adding goes
 * through a DocumentFormatDialog that writes each input straight to AppSettings. The list is
 * rebuilt from settings whenever that dialog is dismissed.
 */
package com.velvatra.android.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.DocumentFormatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档格式列表
 */
public class DocumentExtModifyList extends BaseActivity {

	private ListView ignoreListView;
	private IgnoreListAdapter adapter;
	private TextView titleView;
	private TextView headerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_check_list);
		setTheme(R.style.cursorTheme);
		titleView = (TextView) findViewById(com.file.explorer.es.cleaner.manager.R.id.title);
		titleView.setText(R.string.add_document_format);
		headerView = (TextView) findViewById(R.id.header);
		headerView.setText(R.string.document_format_list_clear_all);
		this.setTitle(R.string.document_ext_setttings_title);

		// Clear-all empties the stored formats first, then the list the adapter shows.
		Button clearAll = (Button) findViewById(R.id.clearAll);
		clearAll.setFocusable(true);
		clearAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppSettings.getInstance().clearDocumentFormats();
				// getItems returns the adapter's own list, so clearing it and notifying updates
				// the rows without a new adapter.
				adapter.getItems().clear();
				adapter.notifyDataSetChanged();
			}
		});
		
		View addBtn = findViewById(R.id.add_ignore_list);
		addBtn.setFocusable(true);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog(DocumentExtModifyList.this);
			}
		});
		// Runs last, but adapter is set before any click can reach the listeners that use it.
		initList();
	}

	private void initList() {
		ignoreListView = (ListView) findViewById(R.id.ignore_list);
		ArrayList<String> items = new ArrayList<String>();
		// loadDocumentFormats fills the list passed to it, which then becomes the adapter's
		// backing list.
		AppSettings.getInstance().loadDocumentFormats(items);
		adapter = new IgnoreListAdapter(this, items);
		ignoreListView.setAdapter(adapter);
		
		ignoreListView.setCacheColorHint(0); //强制拖动背景不会变黑
		ignoreListView.setItemsCanFocus(true);
	}

	/**
	 * Refills the same list object rather than making a new one, because the adapter holds a
	 * reference to it.
	 */
	private void reloadList() {
		adapter.getItems().clear();
		AppSettings.getInstance().loadDocumentFormats(adapter.getItems());
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 添加
	 * */
	public void showAddDialog(Context context) {
		DocumentFormatDialog dialog = new DocumentFormatDialog(this);
		dialog.setInputListener(new DocumentFormatDialog.InputListener() {
			
			@Override
			public void onInput(String text) {
				// Each entered text is saved at once; the list on screen is refreshed only when
				// the dialog closes.
				AppSettings.getInstance().addDocumentFormat(text);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismiss fires on cancel as well as after input, so the list is reloaded in both
				// cases.
				reloadList();
			}
		});
		dialog.show();
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView deleteButton;
	}

	/**
	 * Wraps the caller's list without copying it, and uses the position as the item id.
	 */
	public final class IgnoreListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> items;

		public IgnoreListAdapter(Context context, List<String> items) {
			inflater = ThemedLayoutInflater.wrap(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_select_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(com.file.explorer.es.cleaner.manager.R.id.icon);
				holder.icon.setVisibility(View.GONE);
				holder.name = (TextView) convertView.findViewById(R.id.pkgname);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.taskman_list_item_button);
				// The delete icon is set only when a row is first inflated; recycled rows keep it.
				holder.deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.setting_close));
				holder.deleteButton.setFocusable(true);				
				convertView.setFocusable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String item = items.get(position);
			// The listener is replaced on every bind, so a recycled row deletes the item it now
			// shows, not an earlier one.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppSettings.getInstance().removeDocumentFormat(item);
					// remove(Object) drops the first equal string, so with duplicates only one
					// entry leaves the list.
					adapter.getItems().remove(item);
					adapter.notifyDataSetChanged();
				}
			});
			holder.name.setText(item);
			return convertView;
		}

		/**
		 * Returns the live backing list, which the activity clears, refills and edits in place.
		 */
		public List<String> getItems() {
			return items;
		}
	}
}
