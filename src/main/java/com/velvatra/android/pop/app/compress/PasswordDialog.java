/*
 * Prompts for an archive password, with a toggle that shows the typed text and an optional
 * remember checkbox. The remember setting starts from the constructor argument and follows the
 * checkbox once it is toggled. getPassword returns the typed text and clears the field when
 * remember is off, so a second call returns an empty string and isPasswordSet becomes false.
 */
package com.velvatra.android.pop.app.compress;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;

public class PasswordDialog extends BaseDialog {
	private EditText passwordField;
	/**
	 * Overwritten by the constructor's argument before it is ever read.
	 */
	private boolean remember = true;
	private CheckBox rememberCheckBox;
	public PasswordDialog(Context context, boolean pashRemember, boolean showRememberButton) {
		super(context);
		remember = pashRemember;
		
		View content = ThemedLayoutInflater.wrap(context).inflate(R.layout.password_prompt_dialog, null);
    	rememberCheckBox = (CheckBox) content.findViewById(R.id.cbxRemember);
    	// remember changes only when the user toggles the box; the box's checked state is not set
    	// from the argument here.
    	rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				remember = isChecked;
			}
			
		});
    	
    	// When hidden, remember keeps the constructor value for the dialog's lifetime.
    	if(showRememberButton)
    	{
    		rememberCheckBox.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		rememberCheckBox.setVisibility(View.GONE);
    	}
		
		passwordField = (EditText) content.findViewById(R.id.etPassword);
    	// The layout's original input type is saved so that unchecking "show password" can restore
    	// it.
    	final int inputType = passwordField.getInputType();
    	
    	CheckBox checkBox = (CheckBox) content.findViewById(R.id.cbxShowPassword);
    	checkBox.setVisibility(View.VISIBLE);
    	checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if(isChecked)
				{
	    			passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					passwordField.setInputType(inputType);
				}
				
				// Changing the input type can move the cursor, so it is put back at the end of the
				// text.
				passwordField.setSelection(passwordField.getText().length());
			}
		});

		passwordField.setHint("");
		
		setContentView(content);
		setTitle(R.string.lbl_input_password);
	}
	
	/** Whether a password has been typed. */
	public boolean isPasswordSet()
	{
		return passwordField.getText().length() > 0;
	}

	public String getPassword()
	{
		String ret = passwordField.getText().toString();
		// Clearing after the read means a non-remembered password is returned only once.
		if(!remember) passwordField.setText("");
		return ret;
	}

	public boolean isRemember()
	{
		return remember;
	}
	
	
}
