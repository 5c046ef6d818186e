/*
 * Builds and shows a one-tap encoding chooser each time show() is called, using the context,
 * current encoding and listener fixed at construction. The dialog lists AppConstants.ENCODINGS and
 * pre-checks the current entry. A tap closes it and passes the listener the entry's name, the
 * device's default locale and the entry's index.
 */
package com.velvatra.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.file.explorer.es.cleaner.manager.R;

import java.util.Locale;

/**
 * Lets the user pick a text encoding from AppConstants.ENCODINGS ("Auto" first), with the
 * current one checked.
 */
public class CharsetPicker {

    public interface EncodingListener {
        /** selectType is the picked entry's index in AppConstants.ENCODINGS. */
        void onEncodingSelected(String encoding, String locale, int selectType);
    }

    private final Context context;
    private final String current;
    private final EncodingListener listener;

    public CharsetPicker(Context context, String current, EncodingListener listener) {
        this.context = context;
        this.current = current;
        this.listener = listener;
    }

    public void show() {
        final String[] encodings = AppConstants.ENCODINGS;
        // Stays 0 when nothing matches, so an unmatched current value pre-checks the first entry;
        // a null current matches nothing, since equalsIgnoreCase(null) is false.
        int checked = 0;
        for (int i = 0; i < encodings.length; i++) {
            // There is no break, so if two entries match ignoring case, the last one is checked.
            if (encodings[i].equalsIgnoreCase(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.encoding)
                .setSingleChoiceItems(encodings, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog has no confirm button, so the first tap both closes it and
                        // commits the choice.
                        dialog.dismiss();
                        if (listener != null) {
                            // which indexes the same array the dialog was built from, so it names
                            // the tapped entry; the locale is read at tap time, not chosen by the
                            // user.
                            listener.onEncodingSelected(encodings[which], Locale.getDefault().toString(), which);
                        }
                    }
                })
                .show();
    }
}
