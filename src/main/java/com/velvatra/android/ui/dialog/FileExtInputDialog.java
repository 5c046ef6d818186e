/*
 * Builds a single-line EditText for typing a document extension and validates it on submit for the
 * Dialog passed in. The view is not attached here; getInputView hands it out. An InputFilter caps
 * the text at 20 bytes of its encoded form rather than 20 characters, truncating pasted text and
 * showing a toast when the field is full. submit, reached through the Enter key or called
 * directly, trims the text, strips a leading dot, rechecks length, emptiness and characters, then
 * passes the result to the InputListener and dismisses the dialog.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.DisplayUtils;
import app.ui.FileDialogs;

/**
 * 输入框弹窗
 *
 */
class FileExtInputDialog {
	Dialog dialog;
	EditText editText;
	boolean validateChars = true;
	/**
	 * Optional; submit still dismisses the dialog when it is null.
	 */
	DocumentFormatDialog.InputListener callback = null;
	Activity activity;
	
	public FileExtInputDialog(Activity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		editText = new EditText(activity);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        editText.setBackgroundResource(R.drawable.popupbox_input_bg);
        int paddingHorzInPx = DisplayUtils.dpToPx(activity, 6);
        editText.setPadding(paddingHorzInPx, 0, paddingHorzInPx, 0);
        editText.setTextColor(
        		ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
        editText.setSingleLine();
        editText.setHint(activity.getResources().getString(R.string.input_document_ext));
        editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter submits and is consumed; other keys pass through.
				if (event.getAction() == KeyEvent.ACTION_DOWN 
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					submit();
					return true;
				}
				return false;
			}
		});
        
        int charsMax = 20;
        
        // Although this extends LengthFilter, the override below replaces its character count with
        // a byte count from getBytes (UTF-8 on Android), so multi-byte characters use more of the
        // 20.
        InputFilter[] filter = new InputFilter[]{
        		new InputFilter.LengthFilter(charsMax) { 
        			private long lastWarningTime = 0;
        			
        	        @Override
        	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
        	        	int destStart = dest.subSequence(0, dstart).toString().getBytes().length;
        	        	int destEnd = dest.subSequence(dend, dest.length()).toString().getBytes().length;
        	        	int destLength = destStart + destEnd;
        	        	int srcLength = source.subSequence(start, end).toString().getBytes().length;
        	        	// Bytes still free, e.g. 18 bytes kept outside the replaced range leave 2.
        	        	int all = charsMax - destLength;
        	        	// The field is already full, so the insert is dropped, with a toast at
        	        	// most once per second.
        	        	if (all <= 0) { 
        	        		long current = System.currentTimeMillis();
        	        		if (current - lastWarningTime > 1000) {
        	        			ToastUtils.show(FileExtInputDialog.this.activity, 
        	        					FileExtInputDialog.this.activity.getString(R.string.msg_document_ext_too_long),
        	        					Toast.LENGTH_SHORT);
        	        			this.lastWarningTime = current;
        	        		}
        	        		return ""; 
        	        	} 
        	        	if (all >= srcLength) {
        	        		// null tells the EditText to accept the insert unchanged.
        	        		return null; 
        	        	}
        	        	if (end <= start) { 
        	        		return ""; 
        	        	} 
        	        	int newLength = srcLength; 
        	        	// Drops characters from the end of the insert until it fits, e.g. 18 bytes
        	        	// kept plus "xyz" is trimmed to "xy", giving exactly 20.
        	        	while ((destLength + newLength) > charsMax) { 
        	        		if (--end <= start) { 
        	        			return ""; 
        	        		} 
        	        		newLength = source.subSequence(start, end).toString().getBytes().length;
        	        	} 
        	        	return source.subSequence(start, end);
        	        }
        	    } };
        editText.setFilters(filter);
	}
	
	public void setCallback(DocumentFormatDialog.InputListener callback) {
		this.callback = callback;
	}
	
	
	public boolean submit() {
		String input = editText.getText().toString().trim();
		input = input.trim();
		// Only one leading dot is removed, e.g. ".txt" gives "txt" and "." gives the empty string
		// caught below.
		if (input.startsWith(".")) 
			input = input.substring(1);
		// Applies the filter's 20-byte limit again, this time to the trimmed result.
		if (input.getBytes().length > 20) {
			ToastUtils.show(activity 
					, activity.getString(R.string.msg_document_ext_too_long),
					Toast.LENGTH_SHORT);
            return false;
        }
		if (input.length() < 1 ) {
			ToastUtils.show(activity 
					, activity.getString(R.string.msg_document_ext_is_empty),
					Toast.LENGTH_SHORT);
			return false;
		}
        // Input is accepted only when it holds none of the characters a file name cannot.
        if (this.validateChars
                && !FileDialogs.isValidFileName(input)) {
        	ToastUtils.show(activity 
					, activity.getString(R.string.msg_document_ext_has_spec_char),
					Toast.LENGTH_SHORT);
        	return false;
        }

        // The callback runs before the dialog is dismissed; every rejection above returns false
        // and leaves the dialog open.
        if (callback != null) {
        	callback.onInput(input);
        }
        dialog.dismiss();

        return true;
	}
	
	public View getInputView() {
		return editText;
	}
	
}
