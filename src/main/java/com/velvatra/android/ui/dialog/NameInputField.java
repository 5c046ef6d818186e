/*
 * Wraps a single-line text box used to enter a file name for its owning dialog. Typing passes
 * through a filter that caps the text at 255 bytes in the default charset, and a watcher that can
 * enable or disable the dialog's confirm button. The Enter key and the confirm button both call
 * confirm, which trims the text and checks length, emptiness, special characters and an optional
 * validator, showing a toast on failure and dismissing on success. populate loads the starting
 * name and selection and is called by the dialog before it shows.
 */
package com.velvatra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.DisplayUtils;
import app.ui.FileDialogs;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.fs.util.SizeFormatter;

class NameInputField
{
    Dialog dialog;
    Context context;
    EditText inputView;
    String originalName = null;
    
    boolean selectBaseName = false;
    boolean checkSpecialChars = true;
    
    NameInputDialog.InputValidator validator = null;
    
    
    public NameInputField(Context ctx, Dialog dialog, String originalName)
    {
        context = ctx;
        this.dialog = dialog;
        // Base-name selection is on unless the dialog's setter turns it off before populate runs.
        setSelectBaseName(true);
        this.originalName = originalName;
        inputView = new EditText(ctx);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        inputView.setBackgroundResource(R.drawable.popupbox_input_bg);
        
        int padding = DisplayUtils.dpToPx(ctx, 6f);
        inputView.setPadding(0, padding, padding, padding);
        inputView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
        inputView.setSingleLine();
        
        inputView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down of Enter confirms; returning true consumes it, and the key-up
                // returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    confirm();
                    return true;
                }
                return false;
            }
        });
        
        InputFilter[] inputFilters = new InputFilter[1];
        // Limits the file name to 255 bytes rather than 255 characters
        InputFilter lengthFilter = new InputFilter.LengthFilter(255)
        {
            // Per-filter timestamp so the too-long toast appears at most once a second while the
            // user keeps typing at the limit.
            private long lastToastTime = 0;
            
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Counts the bytes that remain around the range being replaced. Example: text
                // "abc" replacing "b" (dstart 1, dend 2) counts "a" and "c", giving 2.
                int destLen = dest.subSequence(0, dstart).toString().getBytes().length + dest.subSequence(dend, dest.length()).toString().getBytes().length;
                int srcLen = source.subSequence(start, end).toString().getBytes().length;

                // Bytes still free; at zero or less every insertion is rejected by returning an
                // empty string.
                int left = 255 - destLen;
                if (left <= 0)
                {
                    long timestamp = System.currentTimeMillis();
                    if (timestamp - lastToastTime > 1000)
                    {
                        ToastUtils.show(NameInputField.this.context, NameInputField.this.context.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
                        lastToastTime = timestamp;
                        
                    }
                    return "";
                }
        
                // The insert is too long, so characters are dropped from its end until it fits.
                // Example: 252 bytes kept and source "abcd" leaves 3 free, so end moves back once
                // and "abc" is inserted.
                if (left < srcLen)
                {
                    if (end <= start)
                    {
                        return "";
                    }
        
                    // Re-measures after each drop because one character can take several bytes.
                    for (srcLen = source.subSequence(start, end).toString().getBytes().length; (srcLen + destLen) > 255; srcLen = source.subSequence(start, end).toString().getBytes().length)
                    {
                        --end;
                        if (end <= start)
                        {
                            return "";
                        }
                    }
        
                    return source.subSequence(start, end);
                }
        
                // Returning null accepts the source unchanged.
                return null;
            }
        };
        
        inputFilters[0] = lengthFilter;
        inputView.setFilters(inputFilters);
        
        inputView.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // The cast relies on this field being made by NameInputDialog, which passes itself
                // as the dialog.
                if (((NameInputDialog) NameInputField.this.dialog).colorizeButton)
                {
                    String text = NameInputField.this.inputView.getText().toString();
                    // Example: renaming "a.txt", the button stays disabled until the text differs
                    // from "a.txt".
                    boolean enable = !text.equals(NameInputField.this.originalName);
                    ((NameInputDialog) NameInputField.this.dialog).confirmButton.setEnabled(enable);
                    int color = ThemeManager.getInstance().getThemeColor(enable ? R.color.popupbox_button_text : R.color.popupbox_button_text_disabled);
                    ((NameInputDialog) NameInputField.this.dialog).confirmButton.setTextColor(color);
                }
            }
        
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
        
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        
    }
    
    public void setSelectBaseName(boolean select)
    {
        selectBaseName = select;
    }
    
    public void setValidator(NameInputDialog.InputValidator validator)
    {
        this.validator = validator;
    }
    
    public boolean confirm()
    {
        // Checks run on the trimmed text, so a name of only spaces counts as empty.
        String name = inputView.getText().toString().trim();
        name = name.trim();
        
        // Rechecks the 255-byte limit on the final text before any other check.
        if (name.getBytes().length > 255)
        {
            ToastUtils.show(context, context.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
            return false;
        }
        
        if (name.length() < 1)
        {
            ToastUtils.show(context, context.getString(R.string.msg_filename_is_empty), Toast.LENGTH_SHORT);
            return false;
        }
        if (checkSpecialChars && !FileDialogs.isValidFileName(name))
        {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_SHORT);
            return false;
        }
        
        // With no validator any name that passed the checks above is accepted; a validator
        // returning false leaves the dialog open and showing any message is up to it.
        if (validator == null || validator.validate(name))
        {
            dialog.dismiss();
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public View getInputView()
    {
        return inputView;
    }
    
    /**
     * With no starting name the field is left as it is and nothing is selected.
     */
    public void populate()
    {
        if (originalName != null)
        {
            inputView.setText(originalName);
            if (selectBaseName && originalName.contains("."))
            {
                // Selects up to the last dot so the extension stays unselected. Example:
                // "photo.jpg" selects "photo"; "a.b.c" selects "a.b".
                inputView.setSelection(0, originalName.lastIndexOf("."));
            }
            else
            {
                // Names without a dot, or with base-name selection off, are selected whole.
                inputView.selectAll();
            }
        }
    }
}
