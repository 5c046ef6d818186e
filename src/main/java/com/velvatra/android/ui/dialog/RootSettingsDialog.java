/*
 * Lets the user switch mounted filesystems between read-only and read-write, and also holds the
 * static routine that turns root access on. The constructor reads the mounts as a flat array of
 * three strings per mount and wraps each triple in a MountEntry that remembers its starting mode.
 * The radio buttons change an entry's mode in place. On confirm, if any entry changed, the full
 * list is saved to settings, only the changed triples are applied, and the root listing is
 * refreshed.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.impl.local.LocalFileUtils;

import app.ui.DownloadNotifier;

public class RootSettingsDialog extends BaseDialog 
{
	
	private ListView mountList;
	private MountListAdapter mountAdapter;
	
	public RootSettingsDialog(final Context context) {
		super(context);
		View root = ThemedLayoutInflater.wrap(context).inflate(R.layout.root_explorer, null);
		setContentView(root);
		setTitle(R.string.preference_root_settings);
		mountList = (ListView) root.findViewById(R.id.mountList);
		mountList.setSelector(R.drawable.popupbox_listview_selector);
		
		String[] mounts = LocalFileUtils.getMounts();
		// One entry per complete triple, e.g. 7 strings give 2 entries and the last string is
		// ignored; a null array gives an empty list.
		MountEntry[] mountList = new MountEntry[mounts != null ? mounts.length/3 : 0];
		int i = 0;
		if(mounts != null) {
			for(i = 0; i < mountList.length; i++) {
				// The mode is compared in lower case, so "RO" counts as read-only; any other value
				// is shown as "rw".
				if(mounts[i*3+2].toLowerCase().equals("ro")) {
					mountList[i] = new MountEntry(mounts[i*3+0], mounts[i*3+1], "ro");
					
				} else {
					mountList[i] = new MountEntry(mounts[i*3+0], mounts[i*3+1], "rw");
				}
			}
		}
		mountAdapter = new MountListAdapter(mContext, mountList);
		this.mountList.setDivider(mContext.getResources().getDrawable(R.drawable.toolbar_search_sp));
		this.mountList.setFocusable(true);
		this.mountList.setCacheColorHint(0);
		this.mountList.setAdapter(mountAdapter);
		
		setConfirmButton(context.getText(R.string.confirm_ok), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String[] mounts = mountAdapter.getChangedMounts();
				// Nothing is saved or applied when no mode changed. Settings are written before
				// applyMounts runs, its failures are only printed, and the dialog closes either
				// way.
				if(mounts.length > 0) {
					AppSettings.getInstance().setMountState(LocalFileUtils.joinMounts(mountAdapter.toRawArray()));
					try {
						LocalFileUtils.applyMounts(mounts);
						PathUtils.refreshRoot(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dismiss();
			}
		});
		
		setCancelButton(context.getText(R.string.confirm_cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});		
	}
	
	/**
	 * The setting is turned on before root is requested and turned off again if the request fails.
	 * The event is recorded only on success, and the cache is cleared whatever the outcome.
	 */
	public static boolean enableRoot(Context context) {
		AppSettings.getInstance().setRootEnabled(true);
		boolean result = LocalFileUtils.requestRoot(context, true);
		if(result){
			StatisticsManager manager = StatisticsManager.getInstance();
			if(manager != null){
				manager.onEvent("Root_Try");
			}
		} else {
			AppSettings.getInstance().setRootEnabled(false);
		}
		DownloadNotifier.getInstance().clearCache();
		return result;
	}
	
	private class MountEntry {
		String path = "";
		String mountPoint = ""; 
		String mode = "";
		/**
		 * The mode as first read; isChanged compares the current mode with it, so switching away
		 * and back counts as unchanged.
		 */
		private String originalMode = "";
	
		MountEntry(String path, String mountPoint, String mode) {
			this.path = path;
			this.mountPoint = mountPoint;
			this.mode = mode;
			this.originalMode = mode;
		}
		
		boolean isChanged() {
			return !originalMode.equals(mode);
		}
	}
	
	private class MountListAdapter extends BaseAdapter {

		private Context context = null;
		private MountEntry[] entries = null;
		
		public MountListAdapter(Context context, MountEntry[] entries) {
			this.context = context;
			this.entries = entries;
		}
		
		public String[] toRawArray() {
			String[] mounts = new String[entries.length * 3];
			for(int i = 0; i < entries.length; i++) {
				mounts[i*3 + 0] = entries[i].path;
				mounts[i*3 + 1] = entries[i].mountPoint;
				mounts[i*3 + 2] = entries[i].mode;
			}
			return mounts;
		}
		
		public String[] getChangedMounts() {
			int count = 0;
			for(int i = 0; i < entries.length; i++) {
				if(entries[i].isChanged()) {
					count++;
				}
			}
			// Two passes: count first to size the array, then copy. E.g. with entries 0 and 2
			// changed, the result holds 6 strings, entry 0's triple and then entry 2's.
			String[] mounts = new String[count * 3];
			for(int i = 0, j = 0; j < count && i < entries.length; i++) {
				if(entries[i].isChanged()) {
					mounts[j*3 + 0] = entries[i].path;
					mounts[j*3 + 1] = entries[i].mountPoint;
					mounts[j*3 + 2] = entries[i].mode;
					j++;
				}
			}
			return mounts;
		}
		
		@Override
		public int getCount() {
			return entries == null ? 0 : entries.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null) {
				view = ThemedLayoutInflater.wrap(context).inflate(R.layout.root_explorer_mount_item, null);
			}
			((TextView) view.findViewById(R.id.pathName)).setText(entries[position].path);
			RadioGroup rg = (RadioGroup) view.findViewById(R.id.rw_type);
			// The tag is updated before check runs, so a listener left on a recycled row writes
			// only the new entry's own mode back to it, and later taps reach the entry the row now
			// shows.
			rg.setTag(Integer.valueOf(position));
			if(entries[position].mode.equals("ro")) {
				rg.check(R.id.readOnly);
			} else {
				rg.check(R.id.readWrite);
			}
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int position = ((Integer) group.getTag()).intValue();
					if(checkedId == R.id.readOnly) {
						entries[position].mode = "ro";
					} else {
						entries[position].mode = "rw";
					}
				}
			});
			return view;
		}
		
	}
}
