/*
 * Shows a dialog for choosing which file types new-file reminders cover, and saves the choice
 * itself through LogFileTypeUtils.saveSelectedTypes. The constructor inflates the layout and
 * creates a NewFileTypeAdapter over the given items, then wires the fast scroller and the buttons.
 * OK runs confirmSelection, which either shows a toast on an empty choice or hands the checked
 * items to saveSelection. Cancel and a first back press clear the adapter's checks. Either button
 * stores the don't-remind flag when its check box is ticked, and show() sizes the window by
 * orientation and device type.
 */
package com.velvatra.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;
import com.velvatra.android.pop.app.log.LogFileTypeUtils;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;

import app.ui.NewFileTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择新文件类型的对话框
 */
public class NewFileReminderDialog extends Dialog{

	private Context context;
	private RecyclerView recyclerView;
	private Button okButton;
	private Button cancelButton;
	private CheckBox reminderCheckBox;
	private List<LogChooseFileTypeItem> items;
	private NewFileTypeAdapter adapter;
	protected VerticalRecyclerViewFastScroller fastScroller;

	public NewFileReminderDialog(Context context, List<LogChooseFileTypeItem> items) {
		super(context, R.style.common_alert_dialog);
		this.context = context;
		this.items = items;
		setupDialog();
	}
	
	private void setupDialog() {
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		// bindViews creates the adapter and finds the views that setupListeners then uses.
		bindViews();
		setupListeners();
	}

	private void bindViews() {
		View layout = ThemedLayoutInflater.wrap(context).inflate(R.layout.log_set_file_type_reminder, null);
		super.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		recyclerView = (RecyclerView) layout.findViewById(R.id.log_new_file_reminder_recycle_view);
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
		adapter = new NewFileTypeAdapter(context, items);
		recyclerView.setAdapter(adapter);
		okButton = (Button) layout.findViewById(R.id.log_new_file_reminder_choose_ok);
		cancelButton = (Button) layout.findViewById(R.id.log_new_file_reminder_choose_cancel);
		reminderCheckBox = (CheckBox) layout.findViewById(R.id.log_set_new_file_reminder_cb);
		fastScroller = (VerticalRecyclerViewFastScroller) layout.findViewById(R.id.fast_scroller);
	}
	
	private void setupListeners() {
		// The fast scroller view is optional; without it the RecyclerView keeps its default scroll
		// bar setting.
		if (fastScroller != null) {
			fastScroller.setRecyclerView(recyclerView);
			// Below API 14 the fast scroller is hidden and the native scroll bar is shown.
			// Otherwise the scroller follows the list's scrolling and starts INVISIBLE, keeping
			// its layout space. The native bar is then turned off, so only one indicator shows.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fastScroller.setVisibility(View.GONE);
				recyclerView.setVerticalScrollBarEnabled(true);
			} else {
				recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
				fastScroller.setVisibility(View.INVISIBLE); 
				recyclerView.setVerticalScrollBarEnabled(false);
			}
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the checks, so nothing chosen in this session is saved.
				adapter.clearChecked();
				StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_cancel", "cancel");
				if(reminderCheckBox.isChecked()){
					/******** isChecked, ensure not show it again *********/
					AppSettings2.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
					StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_noremind", "noremind");
				}
				dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_click", "click");
				// The flag is saved before confirmSelection, so it sticks even if an empty choice
				// keeps the dialog open with a toast.
				if(reminderCheckBox.isChecked()){
					/******** isChecked, ensure not show it again *********/
					AppSettings2.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
					StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_noremind", "noremind");
				}
				confirmSelection();
			}
		});
	}
	
	private void confirmSelection() {
		ArrayList<LogChooseFileTypeItem> selectItems = new ArrayList<LogChooseFileTypeItem>();
		for (LogChooseFileTypeItem logChooseFileTypeInfo : adapter.getCheckedItems()) {
			selectItems.add(logChooseFileTypeInfo);
		}
		// With no checked types there is only a toast; the dialog stays open and nothing is saved.
		if (selectItems.size() == 0) {
			ToastUtils.show(context, context.getString(R.string.log_choose_file_type_toast), Toast.LENGTH_LONG);
		}else {
			saveSelection(selectItems);
		}
	}
	
	private void saveSelection(ArrayList<LogChooseFileTypeItem> items) {
		dismiss();
		// Each type appears once as both key and value; this map is what saveSelectedTypes
		// receives.
		HashMap<Integer, Integer> fileTypeIds = new HashMap<Integer, Integer>();
		for(LogChooseFileTypeItem item : items) {
			fileTypeIds.put(item.getType(), item.getType());
		}
		/**************** save select notify types **********************/
		LogFileTypeUtils.saveSelectedTypes(context, fileTypeIds);
		ToastUtils.show(context, context.getString(R.string.log_set_reminder_open_success_toast), Toast.LENGTH_LONG);
	}
	
	/**
	 * Only the first back press (repeat count 0) clears the adapter's checks. Returning false
	 * keeps the default back handling.
	 */
	public OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 
					&& adapter != null) {
				adapter.clearChecked();
			}
			return false;
		}
	};
	
	@Override
	public void show() {
		// super.show() comes first because adjustWindowHeight returns early while the dialog is
		// not showing.
		super.show();
		adjustWindowHeight();
	}
	
	public void adjustWindowHeight() {
	   if (!isShowing()) {
	     return;
	   }
	   Window w = getWindow();
	   WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	   Display disp = wm.getDefaultDisplay();
	   w.getAttributes();
	   WindowManager.LayoutParams p = w.getAttributes();
	   boolean is7Pad = DeviceUtils.isPad(context);
	   // Landscape takes precedence at 60% of display height, then 80% on tablets, else 90%. A
	   // 1920-pixel portrait phone gets 1728 pixels.
	   if(DeviceUtils.isLandscape(context)) {
		   p.height = (int)(disp.getHeight() * 0.6);
	   } else if (is7Pad) {
		   p.height = (int)(disp.getHeight() * 0.8);
	   } else {
		   p.height = (int) (disp.getHeight() * 0.9);
	   }
	   w.setAttributes(p);
	}
}
