/*
 * Lets the user pick a line terminator and detects or maps terminators as integer codes: 0 is
 * CRLF, 1 is LF and 2 is a lone CR. The dialog is built on the first show and reused, tracking the
 * tapped choice in selectedIndex and handing it to the listener only on confirm. detectTerminator
 * and terminatorFor convert between raw text and these codes.
 */
package com.velvatra.android.pop.app.editor;

import android.content.Context;
import android.content.DialogInterface;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.dialog.BaseDialog;

public class LineTerminatorDialog {
	private Context context = null;
	private TerminatorListener listener = null;
	private BaseDialog dialog = null;
	private int initialIndex = 0;
	/**
	 * Tentative choice; it differs from initialIndex only until confirm or cancel.
	 */
	private int selectedIndex = 0;

	public LineTerminatorDialog(Context context, int selected, TerminatorListener listener) {
		this.context = context;
		this.listener = listener;
		selectedIndex = selected;
		initialIndex = selected;
	}

	public void show() {
		if (dialog == null) {
			String[] items = context.getResources().getStringArray(R.array.line_terminator_entries);
			dialog = new BaseDialog.Builder(context).setTitle(R.string.line_terminator).setSingleChoiceItems(items, initialIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface which, int position) {
					selectedIndex = position;
				}
                }).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                                listener.onSelected(selectedIndex);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel discards the tentative tap so a later confirm reports the
                        // original choice.
                        selectedIndex = initialIndex;
                        dialog.dismiss();
                    }
                }).show();
        } else {
            dialog.show();
        }
    }
	
	public interface TerminatorListener {
		void onSelected(int index);
	}
	
	/**
	 * Only the first line break decides. For "ab\r\ncd" it returns 0, for "ab\rcd" or a trailing
	 * "\r" it returns 2, and LF, no break or null input give 1.
	 */
	public static int detectTerminator(char[] data) {
		if (data == null)
			return 1;
		
		int detected = 1;
		for (int i=0; i<data.length; i++) {
			if (data[i] == '\r' && i + 1 < data.length && data[i+1] == '\n') {
				detected = 0;
				break;
			} else if (data[i] == '\r' && (i + 1 >= data.length || data[i+1] != '\n')) {
				detected = 2;
				break;
			} else if (data[i] == '\n') {
				break;
			}
		}
		return detected;
	}
	
	public static String terminatorFor(int terminator) {
		return terminator == 0 ? "\r\n" : (terminator == 2 ? "\r" : "\n");
	}
}
