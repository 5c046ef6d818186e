/*
 * Shows the form from FileExtInputDialog inside a padded layout under the add-document-format
 * title, with OK and cancel buttons. OK calls the form's submit() and then dismisses the dialog.
 * setInputListener hands the listener to the form as its callback.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.DisplayUtils;

public class DocumentFormatDialog extends BaseDialog {

	public interface InputListener {
		void onInput(String result);
	}

	FileExtInputDialog formView = null;
	Button confirmButton;

	public DocumentFormatDialog(Activity activity) {
		super(activity);
		// The form receives this dialog as well as the activity.
		formView = new FileExtInputDialog(activity,
				this);
		setTitle(activity.getResources()
				.getString(R.string.add_document_format));

		LinearLayout layout = new LinearLayout(mContext);
		layout.setFocusable(false);
		// Horizontal padding is the converted 20 dp value and vertical padding is half of it, e.g.
		// 40 px and 20 px.
		int padding = DisplayUtils.dipToPx(mContext, 20F);
		layout.setPadding(padding, padding / 2, padding, padding / 2);
		layout.addView(formView.getInputView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		confirmButton = setConfirmButton(activity.getText(R.string.confirm_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						formView.submit();
						dialog.dismiss();
					}
				});
		setCancelButton(activity.getText(R.string.confirm_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		requestInputMethod();
	}

	/**
	 * Must be called for a listener to be in place before OK is pressed, since the form holds the
	 * callback.
	 */
	public void setInputListener(InputListener listener) {
		formView.setCallback(listener);
	}

	@Override
	public void show() {
		super.show();
	}
}
