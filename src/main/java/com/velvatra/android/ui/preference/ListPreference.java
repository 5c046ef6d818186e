/*
 * Implements a list preference on top of DialogPreference that shows its choices in a BaseDialog.
 * Labels and stored values come from the entries and entryValues XML attributes as parallel
 * arrays, matched by index. showDialog marks the entry whose value equals the current one. Picking
 * an item records its index, reports a positive click and dismisses, and onDialogClosed then
 * persists the matching entry value once the change listener agrees. Non-persistent instances
 * carry their value across state saves in SavedState.
 */
package com.velvatra.android.ui.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.velvatra.android.ui.dialog.BaseDialog;

public class ListPreference extends DialogPreference {

	/**
	 * Order matters: the constructor reads index 0 as entries and index 1 as entryValues.
	 */
	public static final int[] ATTRS = { android.R.attr.entries,
			android.R.attr.entryValues };

	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, 0, 0);

		this.entries = a.getTextArray(0);
		this.entryValues = a.getTextArray(1);

		a.recycle();
	}

	public void setEntries(CharSequence[] entries) {
		this.entries = entries;
	}

	public void setValue(String value) {
		this.value = value;

		persistString(value);
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Scans from the last index down, so with duplicate values the highest index wins; for
	 * example, entryValues {"a","b","a"} with value "a" gives 2. A null value or a missing array
	 * gives -1.
	 */
	public int findIndexOfValue(String value) {
		if (value != null && this.entryValues != null) {
			for (int i = this.entryValues.length - 1; i >= 0; i--) {
				if (this.entryValues[i].equals(value)) {
					return i;
				}
			}
		}
		return -1;
	}

	private int findSelectedIndex() {
		return findIndexOfValue(value);
	}

	@Override
	protected void showDialog(Bundle state) {
		if (this.entries == null || this.entryValues == null)
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array.");

		// Can be -1 when the current value matches no entry value.
		this.selectedIndex = findSelectedIndex();

		BaseDialog dialog = new BaseDialog(getContext());
		dialog.setTitle(getDialogTitle());
		dialog.setSelectable(true);
		dialog.setItems(entries, selectedIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ListPreference.this.selectedIndex = which;
						// -1 is DialogInterface.BUTTON_POSITIVE, so DialogPreference passes true
						// to onDialogClosed when the dismiss listener fires.
						ListPreference.this.onClick(dialog, -1);
						dialog.dismiss();
					}
				});
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult && this.selectedIndex >= 0 && entryValues != null) {
			String value = this.entryValues[this.selectedIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		// When restoring, the current field value is the fallback if nothing has been persisted
		// yet.
		setValue(restorePersistedValue ? getPersistedString(value)
				: (String) defaultValue);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// A persistent preference gets its value back from storage through onSetInitialValue, so
		// only the superclass state is saved.
		if (isPersistent()) {
			return superState;
		}

		final SavedState myState = new SavedState(superState);

		myState.value = getValue();
		return myState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any other state type, including null, is handed to the superclass unchanged.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// setValue also persists the restored value.
		setValue(myState.value);
	}

	/**
	 * Parcels the value after the base state; the Parcel constructor must read in the same order
	 * that writeToParcel writes.
	 */
	private static class SavedState extends Preference.BaseSavedState {
		String value;

		public SavedState(Parcel source) {
			super(source);
			this.value = source.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(this.value);
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@SuppressWarnings("unused")
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public ListPreference.SavedState createFromParcel(Parcel in) {
				return new ListPreference.SavedState(in);
			}

			@Override
			public ListPreference.SavedState[] newArray(int size) {
				return new ListPreference.SavedState[size];
			}
		};
	}

	private CharSequence[] entries;
	private CharSequence[] entryValues;
	private String value;
	private int selectedIndex;
}
