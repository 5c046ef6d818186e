/*
 * Shows one file's properties in a dialog with a cancel button. The constructor builds the
 * FilePropertyPanel. show() creates its view, builds the dialog with that view's context, stores
 * the dialog in the panel's dialog field, then shows it, so each call makes a fresh view and
 * dialog.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.FilePropertyPanel;
import com.velvatra.fs.FileEntry2;

/**
 * 在对话框中显示文件属性页
 */
public class PropertyDialogHelper {

    private FilePropertyPanel propertyPage = null;

    public PropertyDialogHelper(Activity activity, FileEntry2 currentFileEntry) {
        propertyPage = new FilePropertyPanel(activity, currentFileEntry);
    }

    public void show() {
        View view = propertyPage.createView();
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(view.getContext()).setTitle(R.string.property_title);
        builder.setView(view);
        builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        BaseDialog dialog = builder.create();
        propertyPage.dialog = dialog;
        dialog.show();
    }
}
