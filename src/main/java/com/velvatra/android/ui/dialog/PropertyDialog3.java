/*
 * Shows a properties dialog for a list of file entries, with FilePropertyPanel building the
 * content view and holding the files and path. Outside the recycle bin the dialog has only a
 * cancel button. Inside it, the dialog adds a restore action that starts a restore task through
 * FileTaskLauncher and refreshes the explorer when the task reaches certain statuses. The panel
 * receives the dialog before it is shown, is told once it is shown, and is released on dismiss.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import app.ui.FileTaskLauncher;
import app.ui.Task;
import app.ui.TaskStatusListener;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;

import java.util.List;

public class PropertyDialog3 {

	private FilePropertyPanel propertyView = null;
	
	public PropertyDialog3(Activity context, List<FileEntry2> files, String parentFolder) {
		propertyView = new FilePropertyPanel(context, files, parentFolder);
	}

	public void show() {
		View view = propertyView.createView();
		BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(view.getContext()).setTitle(R.string.property_title);
		builder.setContentView(view);
		// The recycle bin check uses the panel's path field, so the buttons depend on the folder
		// the panel resolved.
		if (!PathUtils.isRecycleBinPath(propertyView.path)) {
			builder.setSingleButton(R.string.confirm_cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
		} else {
			builder.setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});

			builder.setConfirmButton(R.string.action_restore, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					final FileExplorerActivity explorer = FileExplorerActivity.getInstance();
					// With no current FileExplorerActivity the restore is skipped, even though the
					// dialog has already closed.
					if (explorer != null) {
					    FileTaskLauncher.startRestore(explorer, propertyView.files, new TaskStatusListener(){
                            @Override
                            public void onTaskStatusChange(
                                    Task task, int oldStatus,
                                    int newStatus) {
                                // The refresh runs for status 4 or 5 and is posted through
                                // postOnUi rather than called directly from the listener.
                                if (newStatus == 4 || newStatus == 5) {
                                    explorer.postOnUi(new Runnable(){
                                        @Override
                                        public void run() {
                                            FileExplorerActivity.refresh(true);
                                        }});
                                }
                            }});
					}
				}});
		}
		builder.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Releasing on dismiss covers every closing path, including both buttons and the
				// back key.
				propertyView.release();
			}});
		BaseDialog dialog = builder.create();
		// The dialog is assigned before show, so the panel can reach it from onDialogShown and
		// afterwards.
		propertyView.dialog = dialog;
		dialog.show();
		propertyView.onDialogShown();
		
	}

}
