/*
 * Tells the user there is not enough storage, shows the needed and available byte counts as
 * formatted sizes, and offers to open the cleaner. The title defaults to the copy action's string,
 * and the message keeps the layout's own text unless one is passed in. The buttons are added in
 * show rather than in the constructor, so they are set each time the dialog is shown.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.util.SizeFormatter;

/**
 * 提示用户存储空间不足
 */
public class SpaceNotEnoughDialog extends BaseDialog {

	public SpaceNotEnoughDialog(Context context, long needed, long available) {
		this(context, needed, available, null, null);
	}
	
	public SpaceNotEnoughDialog(Context context, long needed, long available, String title, String msg) {
		super(context);
		View rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.space_not_enough_dialog, null);
		TextView neededTxtView = (TextView)rootView.findViewById(R.id.required_space);
		neededTxtView.setText(SizeFormatter.formatSize(needed));
		TextView availableTxtView = (TextView)rootView.findViewById(R.id.available_space);
		availableTxtView.setText(SizeFormatter.formatSize(available));
		
		if (msg != null) {
			TextView tipsView = (TextView)rootView.findViewById(R.id.message);
			tipsView.setText(msg);
		}
		
		setContentView(rootView);
		if(title == null) {
			setTitle(R.string.action_copy);
		} else {
			setTitle(title);
		}
	}

	@Override
	public void show() {
		setConfirmButton(mContext.getString(R.string.home_cleaner_block_clean_btn_text), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (mContext instanceof FileExplorerActivity) {
					((FileExplorerActivity)mContext).openPath("clean://");
				} else {
					Intent i = new Intent(mContext, FileExplorerActivity.class);
					i.setData(Uri.parse("clean://"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(i);
					((Activity)mContext).finish();
				}
			}
		});
		setCancelButton(mContext.getString(R.string.confirm_cancel), null);
		super.show();
	}

}
