/*
 * Shows the framework list preference's choices in a BaseDialog built through its DialogBuilder
 * instead of the platform dialog. showDialog sets the title and either a custom view or the
 * message, then lets setupBuilder add the single-choice list. It keeps the dialog so getDialog can
 * return it, and registers this preference as the dismiss listener. Tapping a choice records its
 * index, reports a positive click and dismisses, so onDialogClosed then stores the matching entry
 * value.
 */
package com.velvatra.android.ui.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.velvatra.android.ui.dialog.BaseDialog;

public class CustomListPreference extends android.preference.ListPreference {

	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListPreference(Context context) {
		super(context);
	}

	@Override
	protected void showDialog(Bundle state) {
		Context context = getContext();

		BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(
				context).setTitle(getDialogTitle());
		View contentView = onCreateDialogView();
		if (contentView != null) {
			onBindDialogView(contentView);
			builder.setView(contentView);
		} else {
			builder.setMessage(getDialogMessage());
		}

		// Subclasses may override this hook to change the dialog content; the default adds the
		// single-choice list.
		setupBuilder(builder);

		BaseDialog dialog = builder.create();
		this.dialog = dialog;
		if (state != null) {
			dialog.onRestoreInstanceState(state);
		}
		if (isInputMethodRequested())
			dialog.requestInputMethod();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public Dialog getDialog() {
		return this.dialog;
	}

	protected void setupBuilder(BaseDialog.DialogBuilder builder) {
		if (getEntries() == null || getEntryValues() == null) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array.");
		}
		this.selectedIndex = findSelectedIndex();
		builder.setSingleChoiceItems(getEntries(), this.selectedIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CustomListPreference.this.selectedIndex = which;
						// -1 is DialogInterface.BUTTON_POSITIVE, so the dismissal that follows is
						// treated as confirming the choice.
						CustomListPreference.this.onClick(dialog, -1);
						dialog.dismiss();
					}
				});
	}

	private int findSelectedIndex() {
		String currentValue = getValue();
		return findIndexOfValue(currentValue);
	}

	protected boolean isInputMethodRequested() {
		return false;
	}

	/**
	 * A negative selectedIndex means the current value matched no entry and nothing was picked, so
	 * the stored value stays unchanged.
	 */
	protected void onDialogClosed(boolean positiveResult) {
		if ((positiveResult) && (this.selectedIndex >= 0)
				&& (getEntryValues() != null)) {
			String value = getEntryValues()[this.selectedIndex].toString();
			if (callChangeListener(value))
				setValue(value);
		}
	}

	/**
	 * Returns null when the value is not among the entry values or its index lies past the end of
	 * the entries array.
	 */
	public CharSequence getEntryLabel(String value) {
		int index = findIndexOfValue(value);
		if (index > -1) {
			CharSequence[] list = getEntries();
			if (list != null && index < list.length)
				return list[index];
		}
		return null;
	}

	private BaseDialog dialog = null;
	private int selectedIndex;
}
