/*
 * Reports a failed recycle of one file, showing that file's path, size and modification time. Each
 * of the two buttons stores a numeric choice and calls dismiss. The overridden dismiss passes that
 * choice and the apply-to-all checkbox state to the listener before the dialog closes.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.SizeFormatter;

import java.text.DateFormat;

public class RecycleFailedDialog extends BaseDialog {
	
	public static interface OnRecycleDecision {
		
		void onDecision(int ansewer, boolean applyToAllSelected);
	}
	
	FileEntry2 sourceInfo;
	OnRecycleDecision listener;
	CheckBox applyToAllBox;
	
	/**
	 * Stays 0 unless a button was pressed, so a dismiss from outside the buttons reports 0; it is
	 * never reset.
	 */
	int choice = 0;

	public RecycleFailedDialog(Context context, FileEntry2 fileInfo, OnRecycleDecision listener) {
		
		super(context);
		
		this.sourceInfo = fileInfo;
		this.listener = listener;
		
		View dialogView = ThemedLayoutInflater.from(context).inflate(R.layout.recycle_file_failed_decision_dialog, null);
		setContentView(dialogView);
		
		setViewText(dialogView.findViewById(R.id.source_title), context.getString(R.string.source_file_title)+context.getString(R.string.colon));
		setViewText(dialogView.findViewById(R.id.dest_title), context.getString(R.string.dest_file_title)+context.getString(R.string.colon));
		applyToAllBox = (CheckBox) dialogView.findViewById(R.id.cbxApplyToAll);
		
		setCancelButton(context.getText(R.string.action_stop),
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The stop button reports 3; the confirm button below reports 2.
				choice = 3;
				dismiss();
			}
		});
		
		setConfirmButton(context.getText(R.string.overwrite_resume_title),
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				choice = 2;
				dismiss();
			}
		});
		
		setTitle(context.getString(R.string.recycle_title));
		setViewText(dialogView.findViewById(R.id.message), context.getString(R.string.recycle_file_failed_message));
		bindSourceInfo(dialogView, sourceInfo);
		// Neither back presses nor outside touches can close it, so a user ends it through the two
		// buttons.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	public static void setViewText(View rootView, String text) {
		
		if(rootView == null) {
			return;
		}
		
		if(rootView instanceof TextView) {
			
			TextView targetView = (TextView) rootView;
			targetView.setText(text);
		}
	}
	
	/**
	 * Writes the raw getPath value, without display-path conversion, into the source fields along
	 * with the formatted size and date. The root view is passed in because it is not kept as a
	 * field.
	 */
	public void bindSourceInfo(View view, FileEntry2 fileInfo) {
		
		DateFormat df = AppSettings.getInstance().getDateFormat();
		String originPath = fileInfo.getPath();
		setViewText(view.findViewById(R.id.source_path), originPath);
		setViewText(view.findViewById(R.id.source_size), SizeFormatter.formatSize(fileInfo.getSize()));
		setViewText(view.findViewById(R.id.source_last_modified),
				df.format(fileInfo.getLastModified()));
	}
	
	@Override
	public void dismiss() {
		
		// listener must be non-null, since it is called on every dismiss before the base class
		// closes the dialog.
		listener.onDecision(choice, applyToAllBox.isChecked());
		super.dismiss();
	}
}
