/*
 * Lets the user review and change three transfer settings kept in AppSettings: the user name, the
 * folder that receives files, and whether transfers go over LAN. onCreate reads the current values
 * into the labels and the switch, then wires one handler for each setting. Each handler writes its
 * change straight back to AppSettings and refreshes the matching label. When the activity is
 * started with the isreceive extra, a change of the LAN switch also sets RESULT_OK for the caller.
 */
package com.velvatra.android.pop.app.filetransfer;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import app.ui.BaseActivity;
import app.ui.EventTracker;

public class FileTransferSettingActivity extends BaseActivity  {

	LinearLayout renameLayout;
	LinearLayout storagePathLayout;
	CheckBox lanSwitch;
	TextView accountText;
	TextView storagePathText;
	private Toolbar toolbar;
	private ActionBar actionBar;

	/**
	 * Comes from the "isreceive" intent extra and is false when absent. Only the LAN switch
	 * listener reads it.
	 */
	private boolean isReceive = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_transfer_settings);
		toolbar = (Toolbar)findViewById(R.id.toolbar_top);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		isReceive = getIntent().getBooleanExtra("isreceive",false);
		renameLayout = (LinearLayout)findViewById(R.id.setting_rename);
		storagePathLayout = (LinearLayout)findViewById(R.id.setting_storage_path_modify);
		lanSwitch = (CheckBox)findViewById(R.id.switchWidget_transfer_via_LAN);
		accountText = (TextView)findViewById(R.id.file_transfer_account);
		storagePathText = (TextView)findViewById(R.id.transfer_defalt_storage_path);
		accountText.setText(AppSettings.getInstance().getUserName());
		storagePathText.setText(AppSettings.getInstance().getReceivePath());
		// The initial state is set before the listener is attached below, so loading it neither
		// writes a setting nor tracks an event.
		lanSwitch.setChecked(AppSettings.getInstance().isTransferViaLan());

		// The rename dialog starts from the stored name and applies the same 18-byte filter as the
		// sender's name dialog.
		renameLayout.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final BaseDialog dialog = new BaseDialog.DialogBuilder(FileTransferSettingActivity.this).create();
				dialog.setTitle(getString(R.string.sender_setting_account_title));
				View dialogView = ThemedLayoutInflater.wrap(FileTransferSettingActivity.this).inflate(
						R.layout.file_transfer_name_setting, null);
				dialog.setContentView(dialogView);

				final EditText inputEidtText = (EditText) dialogView.findViewById(R.id.edit_text_account);
                inputEidtText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(18) {
                            private long lastShowToastTimestamp = 0;
                            @Override
                            public CharSequence filter(CharSequence source,
                                                       int start, int end, Spanned dest,int dstart, int dend) {
                                final int BITE_MAXLENGTH = 18;
                                // byte length of the text kept outside the replaced range
                                int rest = dest.subSequence(0, dstart).toString().getBytes().length
                                        + dest.subSequence(dend, dest.length()).toString().getBytes().length;
                                int subLen = source.subSequence(start, end).toString().getBytes().length;
                                int inputMaxLen = BITE_MAXLENGTH - rest;
                                // A field already at 18 bytes rejects every insertion, with at
                                // most one toast per second.
                                if (inputMaxLen <= 0) {
                                    long currentTimestamp = System.currentTimeMillis();
                                    if(currentTimestamp - lastShowToastTimestamp > 1000) {
                                        ToastUtils.show(FileTransferSettingActivity.this, getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
                                        lastShowToastTimestamp = currentTimestamp;
                                    }
                                    return "";
                                }
                                // Example: with a 15-byte name and "abcd" pasted at the end,
                                // inputMaxLen 3 is below subLen 4, so pos goes from 4 to 3 and
                                // "abc" is kept.
                                if (inputMaxLen >= subLen) {
                                    return null;
                                } else {
                                    if (end <= start) return ""; // special case e.g. delete text

                                    // shorten the inserted text until it fits the byte limit
                                    int pos = end;
                                    int subLength = subLen;
                                    while (subLength + rest > BITE_MAXLENGTH) {
                                        pos--;
                                        if (pos <= start) return "";
                                        subLength = source.subSequence(start, pos).toString().getBytes().length;
                                    }
                                    return source.subSequence(start, pos);
                                }
                            }
                        }
                    });
				inputEidtText.setText(AppSettings.getInstance().getUserName());

				final ImageView clearImageView = (ImageView) dialogView.findViewById(R.id.close_btn);
				clearImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputEidtText.setText("");
					}
				});
				inputEidtText.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						if (inputEidtText.getText().length() > 0) {
							clearImageView.setVisibility(View.VISIBLE);
						} else {
							clearImageView.setVisibility(View.INVISIBLE);
						}
					}

					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}
				});

				dialog.setSingleButton(getString(R.string.confirm_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dlg,
												int which) {
								// Empty input is refused with a toast. Otherwise the name and its
								// set flag are saved and the label updates at once.
								if (TextUtils.isEmpty(inputEidtText.getText())) {
									ToastUtils.show(FileTransferSettingActivity.this,
											getString(R.string.sender_account_null_str),
											Toast.LENGTH_SHORT);
									return;
								} else {
									String name = inputEidtText.getText().toString();
									AppSettings.getInstance().setUserName(name);
									AppSettings.getInstance().markUserNameSet();
									dlg.dismiss();
									accountText.setText(name);
								}
							}
						}
				);
				dialog.show();
			}
		});


		storagePathLayout.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View v) {
				EventTracker.getInstance().track("sender","setpath",true);
				final FileFilter filter;
				final boolean showHiddenFile = AppSettings.getInstance().isShowHiddenFiles();
				// Only directories pass, and names starting with a dot pass only when hidden files
				// are shown. With hidden files off, ".cache" is rejected and "Music" is accepted.
				filter = new FileFilter() {

					@Override
					public boolean accept(FileEntry2 file) {
						return !(file.getName().startsWith(".") && !showHiddenFile)
								&& file.getFileType().isDirectory();
					}
				};
				final FileChooserDialog dialog = new FileChooserDialog(FileTransferSettingActivity.this, AppContextHolder.getDefaultPath(), filter,
						7);
				dialog.setMultiSelect(false);
				dialog.setCancelable(true);
				dialog.setNegativeButton(getString(R.string.confirm_cancel), null);
				dialog.setMode(7);
				dialog.setTitle(getString(R.string.dialog_extract_choice_choose));
				dialog.setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dlg, int which) {
						// The path comes from the chooser's current directory at the moment OK is
						// pressed; it is then stored and shown.
						String path = dialog.getCurrentDirectory().getPath();
						AppSettings.getInstance().setReceivePath(path);
						storagePathText.setText(path);
						dlg.dismiss();
					}
				});
				dialog.show();
			}
		});

		lanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EventTracker.getInstance().track("sender","setwifi",true);
				// On API 25 and above LAN transfer cannot be turned off: unchecking shows an
				// explanation and setChecked(true) flips the switch back. That call fires this
				// listener again with isChecked true, which takes the else branch and stores true,
				// so the event is tracked twice.
				if (Build.VERSION.SDK_INT >= 25 && !isChecked) {
					new BaseDialog.DialogBuilder(FileTransferSettingActivity.this).setMessage(R.string.sender_setting_mode_dialog_content)
							.setNeutralButton(R.string.sender_setting_mode_dialog_btn, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
								}
							})
							.setCancelable(true)
							.show();
					lanSwitch.setChecked(true);
				}else{
					AppSettings.getInstance().setTransferViaLan(isChecked);
				}
				// Any change of the switch, including one reverted above, sets RESULT_OK for a
				// caller that passed isreceive.
				if (isReceive) {
					setResult(RESULT_OK,null);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tints the up arrow white on every start, as the sender screen does.
		actionBar.setHomeAsUpIndicator(
				ThemeManager.getInstance().getTintedDrawable(getHomeIndicatorIcon() ,R.color.white)
		);
	}
}
