/*
 * Shows an expandable list of gesture actions and records which one the user picks, so a caller
 * can read it once the dialog closes. The constructor builds the whole view and creates a single
 * BaseDialog, and show, dismiss and setOnDismissListener all forward to it. Tapping a child row
 * stores that item's action string. Tapping group 0 instead opens a folder chooser, and the chosen
 * folder becomes an action made of the "open_folder" prefix followed by the path.
 * getSelectedAction returns null until one of these choices is made.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.adapter.GestureAdapter2;
import com.velvatra.android.ui.view.NaviListView;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

public class GestureActionDialog {
	private Context context;
	private BaseDialog dialog;
	/**
	 * Null until a child row or a folder is chosen; only the click listeners below write it.
	 */
	private String selectedAction;

	public GestureActionDialog(Context context){
		this.context = context;
		buildView();
	}

	private void buildView(){
		View rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_gesture_action, null);
		final NaviListView listView = (NaviListView) rootView.findViewById(R.id.listview);

		// The adapter reports through this handler; a message with what 1 and arg2 0 collapses
		// every group, and other messages are ignored.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int what = msg.what;
				int arg1 = msg.arg1;

				if(what == 1){
					int arg2 = msg.arg2;
					if(arg2 == 0){
						listView.collapseAll();
					}
				}
			}
		};

		final GestureAdapter2 adapter = new GestureAdapter2(context, handler);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Group 0 opens a directory chooser. Returning false leaves the list's own expand
				// handling in place for every group.
				if(groupPosition == 0){
					final boolean showHiddenFile = AppSettings.getInstance().isShowHiddenFiles();
					FileFilter fileFilter = new FileFilter(){
						@Override
						public boolean accept(FileEntry2 file) {
							// Keeps directories only; a name starting with a dot passes only when
							// settings show hidden files.
							return ((!file.getName().startsWith(".")) || showHiddenFile) && file.getFileType().isDirectory();
						}
					};

					// -2 on large screens, -1 otherwise; the same value goes to both the
					// constructor and setMode.
					int viewMode = AppConfig.largeScreen ? -2 : -1;

					final FileChooserDialog chooser = new FileChooserDialog((Activity) context, AppContextHolder.getDefaultPath(), fileFilter, viewMode);
					chooser.setMultiSelect(false);
					chooser.setDirectoryMode(true);
					chooser.setNegativeButton(context.getString(R.string.confirm_cancel), null);
					chooser.setMode(viewMode);
					chooser.setTitle(context.getString(R.string.open_folder_title));
					chooser.setPositiveButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String path = chooser.getSelectedFile().getPath();
							// Prefix and path are joined with no separator, e.g. path
							// /sdcard/Music gives "open_folder/sdcard/Music".
							selectedAction = "open_folder" + path;
							// Both the chooser and this dialog close, so a dismiss listener on
							// this dialog already sees the new action.
							dialog.dismiss();
							dismiss();
						}
					});
					chooser.show();
				}

				return false;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				GestureAdapter2.GestureItem item = adapter.getGestureItem(groupPosition, childPosition);
				selectedAction = item.action;

				// Dismissing after the assignment lets a dismiss listener read the chosen action.
				dismiss();
				return false;
			}
		});

		// Created last in the constructor, so dialog is non-null before any public method can use
		// it.
		dialog = new BaseDialog.DialogBuilder(context).setView(rootView).setTitle(R.string.gesture_select_action_title).create();
	}

	public String getSelectedAction(){
		return selectedAction;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		dialog.setOnDismissListener(listener);
	}

	public void show(){
		dialog.show();
	}

	public void dismiss(){
		dialog.dismiss();
	}
}
