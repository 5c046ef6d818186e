/*
 * Shows a dialog where the user checks file types in a RecyclerView next to a three-state
 * select-all box, and reports the choice to an OnSelectionConfirmedListener rather than saving it.
 * Checks made through FileTypeAdapter feed updateSelectAllCheckBox, and the select-all box pushes
 * its own state back into the adapter. On OK, confirmSelection finds each checked item's index in
 * the original list. saveSelection then builds a summary string, a map of type ids and a fresh
 * notify-type list marked at those indices, and passes all three to the callback. checkedCount and
 * checkedPositions carry state from confirmSelection into saveSelection and updateSummaryText.
 */
package com.velvatra.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;
import com.velvatra.android.pop.app.log.LogFileTypeUtils;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;

import app.ui.FileTypeAdapter;
import app.ui.FileTypeViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileTypeChooseDialog extends Dialog {

	private Context context;
	private RecyclerView recyclerView;
	private Button okButton;
	private Button cancelButton;
	private CheckBox selectAllCheckBox;
	private TextView titleView;

	private FileTypeAdapter adapter;
	private OnSelectionConfirmedListener callback;
	
	/**
	 * Set in confirmSelection from findMinValue over checkedPositions, and used by
	 * updateSummaryText as an index into the entries array, not as a count.
	 */
	private int checkedCount;
	/**
	 * Holds, for each checked item, its index in items. It is filled in confirmSelection and read
	 * by saveSelection to mark the fresh notify list.
	 */
	private int[] checkedPositions;
	private List<LogChooseFileTypeItem> items;
	/**
	 * Stays null until updateSummaryText assigns it.
	 */
	private String summaryText;

	public FileTypeChooseDialog(Context context, OnSelectionConfirmedListener callback, List<LogChooseFileTypeItem> items) {
		super(context, R.style.common_alert_dialog);
		this.context = context;
		this.callback = callback;
		this.items = items;
		setupDialog();
	}

	private void setupDialog() {
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		bindViews();
		setupListeners();
	}

	private void bindViews() {
		View layout = ThemedLayoutInflater.wrap(context).inflate(R.layout.log_choose_file_type_dialog, null);
		super.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		recyclerView = (RecyclerView) layout.findViewById(R.id.log_file_type_recycle_view);
		okButton = (Button) layout.findViewById(R.id.log_file_type_choose_ok);
		cancelButton = (Button) layout.findViewById(R.id.log_file_type_choose_cancel);
		selectAllCheckBox = (CheckBox) layout.findViewById(R.id.log_file_type_check_box);
		titleView = (TextView) layout.findViewById(R.id.file_type_title);
	}
	
	private void setupListeners() {
		selectAllCheckBox.setVisibility(View.VISIBLE);
		// Runs before the adapter exists and before the select-all listener is attached, so the
		// setChecked calls inside only set the box's initial look and state. Attached any earlier,
		// the listener would call setAllChecked on a null adapter.
		countCheckedItems();
		titleView.setText(context.getString(R.string.log_choose_file_type_dialog_title));
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
		adapter = new FileTypeAdapter(context, items, new FileTypeViewHolder.OnItemCheckListener(){
			@Override
			public void onCountChanged(int position) {
				updateSelectAllCheckBox(position);
			}
		});
		recyclerView.setAdapter(adapter);
		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Fires only when the checked state actually changes, including when
				// updateSelectAllCheckBox calls setChecked. Reaching none or all through single
				// items therefore re-applies that state to every row.
				if (isChecked) {
					selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_on);
				} else {
					selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_off);
				}
				adapter.setAllChecked(isChecked);
				adapter.notifyDataSetChanged();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the adapter's checks before closing; the callback is not called.
				adapter.clearChecked();
				StatisticsManager.getInstance().logEvent("filetype_select_click", "click");
				dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().logEvent("filetype_select_cancel", "cancel");
				confirmSelection();
			}
		});
	}
	
	private void countCheckedItems() {
		int count = 0;
		for (LogChooseFileTypeItem item : items) {
			if (item.isChecked) {
				count ++;
			}
		}
		updateSelectAllCheckBox(count);
	}

	private void confirmSelection() {
		ArrayList<LogChooseFileTypeItem> selectList = new ArrayList<LogChooseFileTypeItem>();
		// Setting isChecked on the objects the adapter returns changes them in place.
		List<LogChooseFileTypeItem> mSelectedList = adapter.getCheckedItems();
		for(LogChooseFileTypeItem item : mSelectedList){
			item.isChecked = true;
			selectList.add(item);
		}
		checkedPositions = new int[mSelectedList.size()];
		// Maps each checked item to its index in items by textId. With items A,B,C,D and checked
		// [C,B], checkedPositions becomes [2,1]. A checked item whose textId matches none keeps 0,
		// and every textId in items must be non-null.
		for (int i = 0; i < items.size(); i++) {
			String textId = items.get(i).textId;
			for (int j = 0; j < mSelectedList.size(); j++) {
				if (textId.equals(mSelectedList.get(j).textId)) {
					checkedPositions[j] = i;
					break;
				}
			}
		}
		int size = selectList.size();
		// With nothing checked there is only a toast; the dialog stays open and the callback is
		// not called.
		if (size == 0) {
			ToastUtils.show(context, context.getString(R.string.log_choose_file_type_toast), Toast.LENGTH_LONG);
		} else {
			if (checkedPositions.length > 0) {
				checkedCount = LogFileTypeUtils.findMinValue(checkedPositions);
			}
			saveSelection(size, selectList);
		}
	}

	private void saveSelection(int count, List<LogChooseFileTypeItem> items) {
		dismiss();
		updateSummaryText(count);
		// Type ids are both key and value, so repeated types collapse to one entry.
		HashMap<Integer, Integer> fileTypeIds = new HashMap<Integer, Integer>();
		for(LogChooseFileTypeItem item : items) {
			fileTypeIds.put(item.getType(), item.getType());
		}
		/*************** save notify setting ***************/
		List<LogChooseFileTypeItem> notifyTypeList = LogFileTypeUtils.getFileTypeItems(context);
		for (LogChooseFileTypeItem item : notifyTypeList) {
			item.isChecked = false;
		}
		for (int i : checkedPositions) {
			notifyTypeList.get(i).isChecked = true;
		}
		callback.onSelectionConfirmed(summaryText, fileTypeIds, notifyTypeList);
	}
	
	private void updateSummaryText(int count) {
		List<LogChooseFileTypeItem> itemAll = adapter.getItems();
		boolean isWildcard = false;
		// For a partial choice, one item gives src[checkedCount]. Two or more append a comma and
		// the multi string to that entry. The entries array must reach index checkedCount.
		if ((count >= 1) && (count < itemAll.size())) {
			if (count > 1 && count < itemAll.size()) {
				isWildcard = true;
			} else {
				isWildcard = false;
			}
			String[] src = context.getResources().getStringArray(
					R.array.preference_new_file_notify_entries);
			for (int i = 0; i < itemAll.size(); i++) {
				if (isWildcard) {
					summaryText = src[checkedCount] + ","
							+ context.getString(R.string.log_choose_file_type_multi);
				} else {
					summaryText = src[checkedCount];
				}
			}
		} else if (count == itemAll.size()) {
			summaryText = context
					.getString(R.string.log_choose_all_file_type);
		}

	}

	public interface OnSelectionConfirmedListener {
		void onSelectionConfirmed(String summaryText, HashMap<Integer, Integer> fileTypeIds, List<LogChooseFileTypeItem> notifyTypeList);
	}
	
	/**
	 * The first back press (repeat count 0) clears the adapter's checks. Returning false lets
	 * default back handling still cancel the dialog.
	 */
	public OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0 && adapter != null) {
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
		// Landscape wins over tablet: 60% of display height in landscape, then 68.3% on tablets,
		// else 80%. A 1280-pixel portrait tablet gets 874 pixels.
		if (DeviceUtils.isLandscape(context)) {
			p.height = (int) (disp.getHeight() * 0.6);
		} else if (is7Pad) {
			p.height = (int) (disp.getHeight() * 0.683);
		} else {
			p.height = (int) (disp.getHeight() * 0.8);
		}
		w.setAttributes(p);
	}
	
	/**
	 * Has three states. A count of 0 turns the box off and unchecked, and a count equal to
	 * items.size() turns it on and checked. Anything between only swaps in the partial drawable
	 * and keeps the checked state, so setAllChecked is not triggered.
	 */
	public void updateSelectAllCheckBox(int count) {
		if (count == 0) {
			selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_off);
			selectAllCheckBox.setChecked(false);
		} else if (count == items.size()) {
			selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_on);
			selectAllCheckBox.setChecked(true);
		} else {
			selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_other);
		}
	}
}
