/*
 * A password prompt dialog with two modes. Confirm mode takes a new password twice and shows
 * options for encrypting the filename and for remembering the password by email. Plain mode takes
 * a single entry and shows the againNoPassword checkbox. The constructor inflates one layout,
 * toggles rows per mode, and wires watchers that enable OK only for non-empty input that matches
 * the confirmation. Subclasses react through onConfirm and onCancel2 and read the fields with the
 * getters. dismiss writes a checked, non-empty email back to AppSettings2.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordDialog extends BaseDialog {
	private boolean confirmMode;
	private EditText passwordInput;

	private EditText confirmPasswordInput;
	private CheckBox encryptFilenameBox;
	private CheckBox againNoPasswordBox;

    private CheckBox emailCheckBox;
    private EditText emailInput;

	public PasswordDialog(Context context, boolean confirmMode) {
		super(context);
		this.confirmMode = confirmMode;

		View view = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.password_dialog, null);
        String source = "";
		// Only in plain mode inside FileExplorerActivity; the event is sent only when the current
		// path is an SD card path ("sd") or a library path ("lib"), and any other path leaves
		// source empty, so nothing is reported.
		if (!confirmMode && context!=null && context instanceof FileExplorerActivity){
            String path = ((FileExplorerActivity)context).getCurrentPath();
                if(PathUtils.isSdCardPath(path)){
                    source = "sd";
                }else if(PathUtils.isLibraryPath(path)){
                    source = "lib";
                }
			JSONObject jsonObject = new JSONObject();
			try {
                if (!TextUtils.isEmpty(source)) {
                    jsonObject.put("from", source);
                    jsonObject.put("filetype", "eslock");
                    StatisticsManager.getInstance().reportEvent("sd", jsonObject);
                }
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		passwordInput = (EditText) view.findViewById(R.id.etPassword);
		TableRow confirmPasswordRow = (TableRow) view
				.findViewById(R.id.confirmEtPasswordRow);

		// confirmPasswordInput is looked up only in confirm mode and stays null otherwise, so
		// getConfirmPassword must only be used in confirm mode.
		if (confirmMode) {
			confirmPasswordInput = (EditText) view
					.findViewById(R.id.confirmEtPassword);
		}

		TableRow encryptFilenameRow = (TableRow) view
				.findViewById(R.id.cbxEncryptFilenameRow);
		encryptFilenameBox = (CheckBox) view
				.findViewById(R.id.cbxEncryptFilename);

		TableRow againNoPasswordRow = (TableRow) view
				.findViewById(R.id.cbxAgainEncryptNoPasswordRow);
		againNoPasswordBox = (CheckBox) view
				.findViewById(R.id.cbxAgainEncryptNoPassword);

        TableRow emailInputRow = (TableRow) view
                .findViewById(R.id.email_row);


		if (confirmMode) {
			confirmPasswordRow.setVisibility(View.VISIBLE);
			encryptFilenameRow.setVisibility(View.VISIBLE);
			againNoPasswordRow.setVisibility(View.GONE);
			emailInputRow.setVisibility(View.VISIBLE);
		} else {
			confirmPasswordRow.setVisibility(View.GONE);
			encryptFilenameRow.setVisibility(View.GONE);
			againNoPasswordRow.setVisibility(View.VISIBLE);
			emailInputRow.setVisibility(View.GONE);

			// The remember-password prompt row is hidden only in plain mode; confirm mode leaves
			// it as the layout defines it.
			View prompt = view.findViewById(R.id.rememberPasswordPromptRow);
			prompt.setVisibility(View.GONE);
		}

		// The original input type is captured before any toggling so that unchecking the
		// show-password box restores exactly that type.
		final int inputType = passwordInput.getInputType();
		CheckBox cbxShowPassword = (CheckBox) view
				.findViewById(R.id.cbxShowPassword);
		cbxShowPassword.setVisibility(View.VISIBLE);
		cbxShowPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							if (PasswordDialog.this.confirmMode) {
								confirmPasswordInput
										.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							}
						} else {
							passwordInput.setInputType(inputType);
							if (PasswordDialog.this.confirmMode) {
								confirmPasswordInput.setInputType(inputType);
							}
						}

						// Changing the input type resets the caret, so it is moved back to the end
						// of the text in each visible field.
						passwordInput.setSelection(passwordInput.getText()
								.length());
						if (PasswordDialog.this.confirmMode) {
							confirmPasswordInput
									.setSelection(confirmPasswordInput
											.getText().length());
						}
					}

				});

		passwordInput.setHint("");

		this.setContentView(view);

		// The OK button is kept so the text watchers below can enable and disable it.
		final Button button_ok = this.setButton(BUTTON_POSITIVE, mContext.getResources().getString(
				R.string.confirm_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onConfirm();
			}
		});
		this.setButton(BUTTON_NEGATIVE, mContext.getResources().getString(
				R.string.confirm_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel2();
			}
		});
		// The cancel button and cancelling by back key both lead to onCancel2, so a subclass
		// handles either path through one hook.
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onCancel2();
			}
		});
		button_ok.setTextColor(context.getResources().getColorStateList(
				R.color.color_button_dialog));
		// OK starts disabled and only the watchers enable it, so an empty password can never be
		// confirmed.
		button_ok.setEnabled(false);
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Both watchers compare the same two fields because either one may be edited last;
				// for example, password "abc" with confirmation "ab" keeps OK disabled, and typing
				// the final "c" into the confirmation enables it.
				if (getPassword().length() == 0) {
					button_ok.setEnabled(false);
				} else {
					if (confirmMode) {
						if (!getPassword().equals(getConfirmPassword())) {
							button_ok.setEnabled(false);
						} else {
							button_ok.setEnabled(true);
						}
					} else {
						button_ok.setEnabled(true);
					}
				}
			}
		});
		if (confirmMode) {
			confirmPasswordInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					// An empty confirmation disables OK even if the password itself is filled in.
					if (getConfirmPassword().length() == 0) {
						button_ok.setEnabled(false);
					} else {

						if (!getPassword().equals(getConfirmPassword())) {
							button_ok.setEnabled(false);
						} else {
							button_ok.setEnabled(true);
						}
					}
				}
			});
		}

		//init remember password email after encrypt file
		emailCheckBox = (CheckBox) view.findViewById(R.id.checkbox_email);
		emailInput = (EditText) view.findViewById(R.id.input_email);
        // Any remembered email is pre-filled, but the field is editable only while the email
        // checkbox is ticked.
        String chacheEmail = AppSettings2.getInstance().getRememberEmail();
        if(chacheEmail != null){
            emailInput.setText(chacheEmail);
        }
		emailInput.setSelectAllOnFocus(true);
		emailInput.setEnabled(emailCheckBox.isChecked());
		emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				emailInput.setEnabled(isChecked);
			}
		});

		this.setTitle(R.string.lbl_input_password);
		requestInputMethod();
	}

	public String getPassword() {
		return passwordInput.getText().toString();
	}

	public String getConfirmPassword() {
		return confirmPasswordInput.getText().toString();
	}

	public boolean isEncryptFilename() {
		return encryptFilenameBox.isChecked();
	}

	public boolean isAgainNoPassword() {
		return againNoPasswordBox.isChecked();
	}

	/**
	 * Returns null when the checkbox is unticked or when the field is empty, so callers only ever
	 * receive a non-empty address.
	 */
	public String getEmail(){
        if(!isEmailChecked()){
            return null;
        }
	    if(emailInput.getEditableText()==null){
	        return null;
        }
        if(emailInput.getEditableText().toString().isEmpty()){
	        return null;
        }
		return emailInput.getEditableText().toString();
	}

	private boolean isEmailChecked(){
		return emailCheckBox.isChecked();
	}

	@Override
    public void dismiss() {
		super.dismiss();
		// The save runs on every call to dismiss, whether the dialog was confirmed or cancelled,
		// as long as the box is ticked and the field is not empty.
		if(isEmailChecked() && getEmail() != null){
			AppSettings2.getInstance().setRememberEmail(getEmail());
		}
	}

	/**
	 * No-op hooks for subclasses, called from the OK button and from both cancel paths
	 * respectively.
	 */
	protected void onConfirm() {
	}

	protected void onCancel2() {
	}
}
