/*
 * Shows a dialog that lists installer packages in two expanded groups: the items passed in as
 * selected and those passed in as unselected. It saves which package names new-file reminders
 * should cover. The constructor builds the views, wires both buttons and fills an ApkGroupAdapter.
 * On OK, the adapter's chosen items go through confirmSelection into saveSelection, which writes
 * the package set to AppSettings2 and asks NewFileNotifyManager to reload. Both buttons store the
 * don't-remind flag when its check box is ticked, and show() sizes the window once it is visible.
 */
package com.velvatra.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.log.LogChooseApkGroupInfo;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;

import app.ui.ApkGroupAdapter;
import app.ui.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 选择安装包的对话框(Dialog)
 * 
 *
 */
public class ApkReminderDialog extends Dialog {

	private Context context;
	private Button okButton;
	private Button cancelButton;
	private CheckBox reminderCheckBox;
	private ExpandableListView expandableList;
	private ApkGroupAdapter adapter;
	
	private List<LogChooseFileTypeItem> selectedItems;
	private List<LogChooseFileTypeItem> unselectedItems;

	/**
	 * Both lists are kept by reference and become the adapter's group children. Their sizes are
	 * read again in saveSelection to decide whether every item was chosen.
	 */
	public ApkReminderDialog(Context context, List<LogChooseFileTypeItem> selectedItems, List<LogChooseFileTypeItem> unselectedItems) {
		super(context, R.style.common_alert_dialog);
		this.context = context;
		this.selectedItems = selectedItems;
		this.unselectedItems = unselectedItems;
		setupDialog();
	}

	private void setupDialog() {
		// Outside taps are ignored, while the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		// Views must be bound first, because setupExpandableList hands the adapter to
		// expandableList.
		bindViews();
		setupExpandableList();
	}

	/**
	 * 构造分组信息
	 */
	private List<LogChooseApkGroupInfo> buildApkGroups() {
		List<LogChooseApkGroupInfo> groupInfoList = new ArrayList<>();
		LogChooseApkGroupInfo info = new LogChooseApkGroupInfo();
		info.name = context.getString(R.string.log_choose_apk_selected);
		info.count = selectedItems.size();
		// The casts require both lists to be ArrayList instances; any other List type throws
		// ClassCastException here, during construction.
		info.children = (ArrayList<LogChooseFileTypeItem>) selectedItems;
		LogChooseApkGroupInfo info1 = new LogChooseApkGroupInfo();
		info1.name = context.getString(R.string.log_choose_apk_unselected);
		info1.children = (ArrayList<LogChooseFileTypeItem>) unselectedItems;
		info1.count = unselectedItems.size();
		// The selected group is added first, so it is group 0 and the unselected group is group 1.
		groupInfoList.add(info);
		groupInfoList.add(info1);
		return groupInfoList;
	}
	
	private void bindViews() {
		View layout = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.log_set_apk_from_reminder, null);
		super.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		okButton = (Button) layout.findViewById(R.id.log_apk_from_reminder_choose_ok);
		reminderCheckBox = (CheckBox) layout.findViewById(R.id.log_set_apk_from_reminder_cb);
		cancelButton = (Button) layout.findViewById(R.id.log_apk_from_reminder_choose_cancel);
		expandableList = (ExpandableListView) layout.findViewById(R.id.log_choose_apk_reminder_list);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lets the adapter reset its items before the dialog closes, as the back-key
				// listener also does.
				if (adapter != null) {
					adapter.resetItems();
				}
				StatisticsManager.getInstance().logEvent("apk_newfile_dialog_cancel", "cancel");
				// Ticking the check box stores the don't-remind flag under the same key that the
				// OK path writes.
				if(reminderCheckBox.isChecked()){
					/******** isChecked, ensure not show it again *********/
					AppSettings2.getInstance().putBoolean(
							"key_log_set_apk_from_reminder_alert", true);
					StatisticsManager.getInstance().logEvent("apk_newfile_dialog_noremind", "show");
				}
				dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().logEvent("apk_newfile_dialog_click", "click");
				// The flag is written before confirmSelection runs, so it is kept even when
				// nothing is chosen and the dialog stays open with a toast.
				if(reminderCheckBox.isChecked()){
					AppSettings2.getInstance().putBoolean("key_log_set_apk_from_reminder_alert", true);
					StatisticsManager.getInstance().logEvent("apk_newfile_dialog_noremind", "show");
				}
				confirmSelection();
			}
		});
	}

	private void setupExpandableList() {
		List<LogChooseApkGroupInfo> data = buildApkGroups();
		adapter = new ApkGroupAdapter(context, data);
		expandableList.setAdapter(adapter);
		// Expands every group up front, which with the two groups built above means both, so all
		// items show without a tap.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableList.expandGroup(i);
		}
	}

	private void confirmSelection() {
		ArrayList<LogChooseFileTypeItem> selectList = new ArrayList<LogChooseFileTypeItem>();
		if (adapter != null) {
			for (LogChooseFileTypeItem logChooseFileTypeInfo : adapter.getSelectedItems()) {
				selectList.add(logChooseFileTypeInfo);
			}
			// An empty choice only shows a toast and leaves the dialog open; no setting is
			// written.
			if (selectList.size() == 0) {
				ToastUtils.show(
						context,
						context.getString(R.string.log_choose_apks_type_toast),
						Toast.LENGTH_LONG);
			} else {
				saveSelection(selectList);
			}
		}
	}

	private void saveSelection(ArrayList<LogChooseFileTypeItem> items) {
		dismiss();
		// Package names are used as map keys so duplicates collapse, and only the key set is kept.
		HashMap<String, Object> packgeNames = new HashMap<String, Object>();
		for(LogChooseFileTypeItem item : items) {
			packgeNames.put(item.packageName, item.packageName);
		}
		Set<String> appPackageNames = packgeNames.keySet();
		// Compares distinct chosen names with the total item count. With 3 selected and 2
		// unselected items, picking all 5 stores null and picking 4 stores those 4 names. If two
		// items share a package name, the distinct count stays below the total even when all are
		// picked, so the set is stored.
		int size = (selectedItems.size() + unselectedItems.size());
		if(appPackageNames.size() == size) {
			/************ choose all apk **************/
			AppSettings2.getInstance().putStringSet("new_file_apk_from_setting", null);
		} else {
			AppSettings2.getInstance().putStringSet("new_file_apk_from_setting", appPackageNames);
		}
		// Runs only after the setting has been written.
		NewFileNotifyManager.getInstance().loadNotifyTypes();
		NewFileNotifyManager.getInstance().onFloatSettingChanged(true);
		ToastUtils.show(context, context.getString(R.string.log_set_reminder_open_success_toast), Toast.LENGTH_LONG);
	}
	
	/**
	 * Only the first back-key event (repeat count 0) resets the adapter. Returning false leaves
	 * the key to the dialog's default handling, so it still cancels.
	 */
	public OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (adapter != null) {
					adapter.resetItems();
				}
			}
			return false;
		}
	};
	
	@Override
	public void show() {
		// super.show() must come first, since adjustWindowHeight does nothing until isShowing() is
		// true.
		super.show();
		adjustWindowHeight();
	}

	public void adjustWindowHeight() {
	   if (!isShowing()) {
	     return;
	   }

	   Window w = getWindow();

	   WindowManager wm = (WindowManager) context
	     .getSystemService(Context.WINDOW_SERVICE);
	   
	   Display disp = wm.getDefaultDisplay();
	   
	   w.getAttributes();
	   WindowManager.LayoutParams p = w.getAttributes();
	   // Tablets get 80% of the display height and other devices 90%. On a 1920-pixel display that
	   // is 1536 or 1728 pixels, truncated by the int cast.
	   if(DeviceUtils.isPad(context)) {
		   p.height = (int)(disp.getHeight() * 0.8);
	   } else {
		   p.height = (int)(disp.getHeight() * 0.9);
	   }
	   
	   w.setAttributes(p);
	  }
}
