/*
 * Builds a titled dialog whose body is one name field, padded inside a linear layout, with confirm
 * and cancel buttons. The field object holds the text, runs the checks and dismisses the dialog,
 * so confirm only hands off to it. show fills the field with the starting name and selection
 * before the dialog appears. The base-name and validator setters pass straight to the field, while
 * the colorize flag and confirm button are read back by the field's text watcher.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.DisplayUtils;

public class NameInputDialog extends BaseDialog
{
    NameInputField input = null;
    /**
     * Read by the field's text watcher: when true, the confirm button is disabled while the text
     * still equals the starting name.
     */
    boolean colorizeButton = false;
    
    /**
     * Kept so the field's text watcher can enable, disable and recolor it.
     */
    Button confirmButton;
    
    public interface InputValidator
    {
        public boolean validate(String input);
    }
    
    public NameInputDialog(Context ctx, String title, String text)
    {
        super(ctx);
        
        // Made before the layout so its view can be added below; passing this dialog lets the
        // field dismiss it and reach its button and flag.
        input = new NameInputField(ctx, this, text);
        
        setTitle(title);
        LinearLayout view = new LinearLayout(mContext);
        view.setFocusable(false);
        
        int padding = DisplayUtils.dpToPx(mContext, 20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = padding;
        layoutParams.topMargin = padding / 2;
        layoutParams.rightMargin = padding;
        layoutParams.bottomMargin = padding;
        
        view.addView(input.getInputView(), layoutParams);
        
        // Keeps the body's side padding but zeroes top and bottom, so vertical space comes from
        // the margins above (10dp top and 20dp bottom when padding is 20dp).
        padding = mBodyView.getPaddingLeft();
        mBodyView.setPadding(padding, 0, padding, 0);
        setContentView(view);
                
        confirmButton = setConfirmButton(ctx.getText(R.string.confirm_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The field's confirm dismisses the dialog only when the trimmed name passes every
                // check.
                input.confirm();
            }
        });
        setCancelButton(ctx.getText(R.string.confirm_cancel), new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        requestInputMethod();
        
    }
    
    public void setColorizeButton(boolean colorize)
    {
        colorizeButton = colorize;
    }
    
    public void setSelectBaseName(boolean select)
    {
        input.setSelectBaseName(select);
    }
    
    public void setValidator(InputValidator validator)
    {
        input.setValidator(validator);
    }
    
    public void show()
    {
        // Resets text and selection to the starting name each time, so edits from an earlier
        // showing are dropped.
        input.populate();
        super.show();
    }
    
}
