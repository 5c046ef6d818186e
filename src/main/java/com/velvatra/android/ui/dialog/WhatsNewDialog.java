/*
 * Shows the release-notes dialog: a themed layout whose ExpandableListView holds three groups
 * filled from string resources and kept expanded. While the dialog lives, it listens to
 * UnlockManager and refreshes the list when the summer theme lock is reported unlocked, and it
 * removes that listener on dismiss. showIfNeeded stores the shown version and version code in
 * AppSettings2 before showing, and show sizes the window to a share of the screen height.
 */
package com.velvatra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.adapter.WhatsNewAdapter;
import com.velvatra.android.ui.adapter.WhatsNewGroup;
import com.velvatra.android.util.StringUtils;

import app.ui.LockInfo;
import app.ui.LockManager;

import com.velvatra.android.pop.app.unlock.UnlockManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhatsNewDialog extends Dialog {

	private Context context;
	private Button doneButton;
	private ImageView closeImage;
	private ExpandableListView listView;
	private WhatsNewAdapter adapter;
	private UnlockManager.UnlockListener themeListener;

	public WhatsNewDialog(Context context) {
		super(context, R.style.common_alert_dialog);
		this.context = context;
		init();
	}

	/**
	 * Tapping outside does not close the dialog, but the back key does. Both buttons dismiss too,
	 * and every dismiss runs the unregister.
	 */
	private void init() {
		setupView();
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		
		registerThemeListener();

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				unregisterThemeListener();			
			}
		});
	}
	
	private void registerThemeListener() {
		// The null check keeps it to one listener per dialog, so it is never added twice.
		if (themeListener == null) {
			themeListener = new UnlockManager.UnlockListener() {
				@Override
				public void onUnlocked(String id) {
					// Only the summer theme id refreshes the list, and only once LockManager
					// confirms that lock is unlocked.
					if ("lock_summer_theme".equalsIgnoreCase(id)) {
						LockInfo info = LockManager.getInstance().getLock(id);
						if (info != null && info.isUnlocked() ) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();					
							}
						}
					}
				}
			};
			
			UnlockManager.getInstance().addListener(themeListener);
		}
	}
	
	private void unregisterThemeListener() {
		if (themeListener != null) {
			UnlockManager.getInstance().removeListener(themeListener);
		}		
	}

	private void setupView() {
		View view = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.dialog_update_msg, null);
		super.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		closeImage = (ImageView) view
				.findViewById(R.id.dialog_update_msg_img_close);
		doneButton = (Button) view.findViewById(R.id.dialog_update_msg_btn_done);
		listView = (ExpandableListView) view
				.findViewById(R.id.dialog_update_msg_listview);
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		fillGroups();
	}

	/**
	 * Shows whenever the context is non-null and valid; no stored version is compared. The version
	 * and version code are saved before the dialog appears.
	 */
	public void showIfNeeded(Context context, String version) {
		if (null == context) {
			return;
		}
		
		if (!StringUtils.isValidContext(context)) {
			return;
		}
		
		AppSettings2.getInstance().setWhatsNewVersion(version);
		AppSettings2.getInstance().setWhatsNewVersionCode(AppInfo.getVersionCode());
		show();
		
		StatisticsManager.getInstance().reportEvent("whatsnew_show", "show");
	}

	@Override
	public void show() {
		super.show();
		// Sizing runs after super.show because adjustHeight does nothing until the dialog is
		// showing.
		adjustHeight();
	}

	public void adjustHeight() {
		if (isShowing()) {
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			WindowManager display = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display defaultDisplay = display.getDefaultDisplay();
			WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
			
			boolean isLandscape = DeviceUtils.isLandscape(context);
			boolean isPad = DeviceUtils.isPad(context);
			// Tablets use 40% of the display height in landscape and 60% in portrait, phones 70%.
			// For a 1920-pixel-high phone screen that gives 1344 pixels. The window width is not
			// changed.
			if (isPad) {
				if (isLandscape) {
					attributes.height = (int) (defaultDisplay.getHeight() * 0.4);
				} else {
					attributes.height = (int) (defaultDisplay.getHeight() * 0.6);
				}
			} else {
				attributes.height = (int) (defaultDisplay.getHeight() * 0.70);	
			}
			
			dialogWindow.setAttributes(attributes);
		}
	}
	
	private void fillGroups() {
		WhatsNewGroup group1 = new WhatsNewGroup(R.string.what_is_new_first_group,
				R.drawable.what_is_new_icon_theme);
		WhatsNewGroup group2 = new WhatsNewGroup(R.string.what_is_new_second_group,
				R.drawable.what_is_new_feature);
		WhatsNewGroup group3 = new WhatsNewGroup(R.string.what_is_new_third_group,
				R.drawable.what_is_new_bug_fix);
		
		List<WhatsNewGroup> groups = new ArrayList<WhatsNewGroup>();
		List<List<String>> childList = new ArrayList<List<String>>();
		// Only the second and third groups get child items, one per line of their resource string.
		List<String> group2Childlist = splitLines(R.string.what_is_new_second_group_child);
		List<String> group3Childlist = splitLines(R.string.what_is_new_third_group_child);
		
		groups.add(group1);
		groups.add(group2);
		groups.add(group3);
		childList.add(group2Childlist);
		childList.add(group3Childlist);	
		
		adapter = new WhatsNewAdapter(context, true, groups, childList);
		listView.setAdapter(adapter);
		
		// Every group starts expanded, and the click listener below keeps any of them from
		// collapsing.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		
		// group headers stay expanded
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// Returning true consumes the header click, so the list never runs its default toggle.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}
	
	private List<String> splitLines(int resId) {
		// split drops trailing empty strings, so "a\nb\n" gives two items. Arrays.asList returns a
		// fixed-size list backed by the array.
		final String[] string = context.getString(resId).split("\n");
		return Arrays.asList(string);
	}
}
