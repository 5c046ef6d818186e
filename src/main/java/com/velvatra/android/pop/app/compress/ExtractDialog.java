/*
 * Builds a dialog with three radio choices, an editable path and a "Don't ask again" box, and
 * reports the outcome once through the listener. The radio listener keeps pathType in step with
 * the checked button and shows the path field only for the third choice. OK packs pathType, the
 * typed text and the checkbox state into an ExtractResult; Cancel reports null.
 */
package com.velvatra.android.pop.app.compress;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvatra.android.ui.dialog.BaseDialog;

import java.io.File;

/**
 * Asks where an archive is extracted: into a folder named after it, beside it, or to a path the user types.
 */
public class ExtractDialog extends BaseDialog {

    /** pathType 1: the archive's folder, 2: a folder named after the archive, 3: path. */
    public static class ExtractResult {
        public int pathType;
        public String path;
        public boolean askMore;
    }

    public interface ExtractListener {
        void onResult(ExtractDialog dialog, ExtractResult result);
    }

    /**
     * Starts as 2, matching the first button, which the constructor checks.
     */
    private int pathType = 2;

    public ExtractDialog(Context context, boolean multiple, String archivePath, String encoding, String password,
                         final ExtractListener listener) {
        super(context);
        setTitle("Extract to");
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        final EditText pathInput = new EditText(context);
        // Prefilled with the archive's own folder, so choosing "..." starts from there.
        pathInput.setText(new File(archivePath).getParent());
        final CheckBox remember = new CheckBox(context);
        remember.setText("Don't ask again");
        // Drops only the last extension: "photos.zip" gives "photos", "logs.tar.gz" gives
        // "logs.tar", and a name with no dot is kept whole.
        final String folderName = new File(archivePath).getName().replaceFirst("\\.[^.]*$", "");
        // the choices and, with "...", the field for the typed path share the body
        RadioGroup choices = new RadioGroup(context);
        for (CharSequence label : new CharSequence[] {folderName + "/", "./", "..."}) {
            RadioButton choice = new RadioButton(context);
            choice.setText(label);
            choices.addView(choice);
        }
        choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int which = group.indexOfChild(group.findViewById(checkedId));
                // Maps button order to pathType: the first button (named folder) gives 2, the
                // second ("./") gives 1, the third ("...") gives 3.
                pathType = which == 0 ? 2 : which == 1 ? 1 : 3;
                pathInput.setVisibility(pathType == 3 ? View.VISIBLE : View.GONE);
            }
        });
        // Checked after the listener is set, so the listener fires and hides the path field from
        // the start.
        choices.check(choices.getChildAt(0).getId());
        body.addView(choices);
        body.addView(pathInput);
        body.addView(remember);
        setContentView(body);
        setConfirmButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ExtractResult result = new ExtractResult();
                result.pathType = pathType;
                // The typed text is sent for every pathType, not only 3.
                result.path = pathInput.getText().toString();
                // askMore holds the state of the "Don't ask again" box as it is.
                result.askMore = remember.isChecked();
                // On both buttons the dialog is dismissed before the listener runs.
                dismiss();
                listener.onResult(ExtractDialog.this, result);
            }
        });
        setCancelButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                listener.onResult(ExtractDialog.this, null);
            }
        });
    }
}
