/*
 * Builds a fixed upgrade dialog in the constructor: the positive button passes the pro package
 * name to AppUtils.openMarket and then closes, and the neutral button only closes.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.AppUtils;

public class ProUpgradeDialog {

	private Context context;
	private BaseDialog dialog;

	public ProUpgradeDialog(Context context){
		this.context = context;
		buildDialog();
	}

	private void buildDialog(){
		dialog = new BaseDialog.DialogBuilder(this.context)
			.setTitle(R.string.pcs_upgrade)
			.setMessage(R.string.dialog_recommend_pro_message)
			.setPositiveButton(R.string.dialog_recommend_pro_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppUtils.openMarket(context, "com.velvatra.android.pop.pro", "pname");
					dialog.dismiss();
				}
			})
			.setNeutralButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
	}

	public void show(){
		// The constructor sets dialog before any caller can get here; the check only guards
		// against a null result from create.
		if(dialog != null){
			dialog.show();
		}
	}

}
