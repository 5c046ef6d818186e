/*
 * Lets the user pick a directory for a text preference through a FileChooserDialog instead of
 * typing it. showDialog clears the previous pick and opens the chooser at the current text, with a
 * filter for dot-files. Only the OK button copies the chooser's current directory into
 * selectedPath. When the chooser is dismissed, onDialogClosed stores that path if the change
 * listener accepts it, so cancelling leaves the text unchanged.
 */
package com.velvatra.android.ui.preference;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.PopResources;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

public class DirChoosePreference extends EditTextPreference {

	private Context context = null;
	private boolean showHidden = false;
	String selectedPath = null;

	public DirChoosePreference(Context context) {
		super(context);
		this.context = context;
	}

	public DirChoosePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				PopResources.DirChoosePreferenceStyleable.DirChoosePreference);
		// Index 0 is the first attribute of the DirChoosePreference styleable; it defaults to
		// false when the XML omits it.
		this.showHidden = a.getBoolean(0, false);
		a.recycle();
	}

	public DirChoosePreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextPreferenceStyle);
	}

	@Override
	protected void showDialog(Bundle state) {
		// Cleared here so that a cancelled chooser, which never sets the path, leaves
		// onDialogClosed with nothing to store.
		this.selectedPath = null;
		// The app-wide AppConfig flag wins; the XML attribute only applies when that flag is
		// false.
		boolean showhidden = AppConfig.forceShowHidden;
		if (!showhidden) {
			showhidden = showHidden;
		}
		final boolean showHiddenFiles = AppSettings.getInstance().isShowHiddenFiles();

		// Hides dot-files unless hidden files are enabled in the settings
		FileFilter filterVisibility = new FileFilter() {
			@Override
			public boolean accept(FileEntry2 fileName) {
				if (!fileName.getName().startsWith(".") || showHiddenFiles) {
					return true;
				}
				return false;
			}
		};
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		final FileChooserDialog chooser = new FileChooserDialog(
				(Activity) context, getText(), filterVisibility, true, showhidden);
		chooser.setNegativeButton(context.getString(R.string.confirm_cancel),
				(DialogInterface.OnClickListener) null);
		chooser.setTitleText(getTitle());
		chooser.setPositiveButton(context.getString(R.string.confirm_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						DirChoosePreference.this.selectedPath = chooser.getCurrentDirectory()
								.getPath();
						arg0.dismiss();
					}
				});
		chooser.setDismissListener(this);
		chooser.showDialog();
	}

	protected void onDialogClosed(boolean positiveResult) {
		// positiveResult is ignored; a non-null selectedPath alone shows that the OK button was
		// pressed.
		if (this.selectedPath != null) {
			if (callChangeListener(this.selectedPath))
				setText(this.selectedPath);
		}
	}

}
