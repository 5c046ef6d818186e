/*
 * Shows a dialog whose expandable list, driven by GestureAdapter, manages the saved window paths.
 * The adapter reports back through a Handler: what 1 with arg2 0 refreshes the list, and what 2
 * carries a path to add. Tapping group 0 opens a folder chooser, and its confirmed selection is
 * added the same way. addWindow is the single gate that normalizes, limits and stores paths in
 * AppSettings.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.adapter.GestureAdapter;
import com.velvatra.android.ui.view.NaviListView;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import java.util.List;
import java.util.Map;

public class DefaultWindowDialog {
	
	private Context context;
	GestureAdapter adapter;
	private BaseDialog dialog;

	public DefaultWindowDialog(Context context,Map<String, String> hashMap,Map<String, Integer> iconMap) {
		this.context = context;
		setupView(hashMap,iconMap);
	}
	
	private void setupView(Map<String, String> hashMap,Map<String, Integer> iconMap) {
		View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_gesture_action, null);
		NaviListView listView = (NaviListView) view.findViewById(R.id.listview);
		// Bound to the looper of the thread that builds the dialog, so adapter messages are
		// handled on that thread.
		Handler controlHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				int arg1 = msg.arg1;
				if (what == 1) {
					int arg2 = msg.arg2;
					if (arg2 == 0) {
						listView.refresh();
					}
				} else if (what == 2) {
					String path = (String) msg.obj;
					// The adapter is refreshed only when the path was actually stored.
					if (addWindow(path))
						adapter.refresh();
				}
			};
		};

		adapter = new GestureAdapter(
				context, controlHandler,hashMap,iconMap);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (groupPosition == 0) {
					// Read once per tap on group 0, so the filter uses the setting as it was at
					// that moment.
					final boolean showHidden = AppSettings
                            .getInstance().isShowHidden();
                    FileFilter filter = new FileFilter() {
                        @Override
                        public boolean accept(FileEntry2 file) {
                            // An entry passes when it is readable, and a dot-prefixed name passes
                            // only while hidden files are shown.
                            return (!file.getName()
                                    .startsWith(".") || showHidden)
                                    && file.hasAccess(com.velvatra.fs.BaseFile.ACCESS_READ);
                        }
                    };
                    int mode = -1;
                    // The same mode value goes to the chooser constructor and to
                    // setSelectionFlags; root access switches it from -1 to -2.
                    if (AppConfig.rootEnabled) {
                        mode = -2;
                    }
                    // The context must be an Activity here, or the cast throws ClassCastException.
                    final FileChooserDialog chooser = new FileChooserDialog(
                            (Activity) (DefaultWindowDialog.this.context),
                            AppContextHolder.getDefaultPath(), filter,
                            mode);
                    chooser.setMultiSelect(false);
                    chooser.setShowHidden(true);
                    chooser.setNegativeButton(
							DefaultWindowDialog.this.context.getString(R.string.confirm_cancel),
							null);
					chooser.setSelectionFlags(mode);
					chooser.setTitle(DefaultWindowDialog.this.context.getString(R.string.dialog_extract_choice_choose));
                    chooser.setPositiveButton(
                    		DefaultWindowDialog.this.context.getString(R.string.confirm_ok),  new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								String path = chooser.getSelectedFile().getPath();
    								// Both dialogs close only on success; on failure addWindow has
    								// already shown a toast and the chooser stays open.
    								if (addWindow(path)) {
										dialog.dismiss();
	   									DefaultWindowDialog.this.dismiss();//自己关闭自己
									}
    							}
    						});
                    chooser.show();
				}
				// Returning false keeps the list's own group click handling, such as expanding and
				// collapsing.
				return false;
			}
		});
		
		this.dialog = new BaseDialog.DialogBuilder(context)
				.setView(view).setTitle(R.string.default_window_title).create();

	}
	
	public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		dialog.setOnDismissListener(onDismissListener);
	}
	
	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	public boolean addWindow(String path) {
		if (path == null) {
			return false;
		}
		// Local paths get a trailing slash unless they end in "/" or "#", e.g. "/sdcard/Music"
		// becomes "/sdcard/Music/", so the duplicate check compares a single form.
		if (!PathUtils.isNetworkPath(path) && (!path.endsWith("/") && !path.endsWith("#"))) {
			path += "/";
		}
		List<String> paths = AppSettings.getInstance().getWindowPaths();
		
		// At most 12 paths are kept: with 12 already saved, the add is refused.
		if (paths.size() >= 12) {
			ToastUtils.show(context, R.string.toast_invalid_window_count, Toast.LENGTH_LONG);
			return false;
		}
		if (paths.contains(path)) {
			ToastUtils.show(context, R.string.msg_window_exists, Toast.LENGTH_LONG);
			return false;
		}
		// The path is appended to the list read from settings, and the whole list is saved back.
		paths.add(path);
		AppSettings.getInstance().saveWindowPaths(paths);
		return true;
	}

}
