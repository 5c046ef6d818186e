/*
 * Shows a blocking prompt when a source file's destination already exists, listing both files'
 * display paths, sizes and modification times and offering overwrite, skip, rename or resume. The
 * constructor inflates the layout, picks a two- or three-button set, fills in the file details
 * through bindFileInfo and makes the dialog non-cancelable. Every button records its choice, sets
 * decided and calls dismiss, and the overridden dismiss is where the listener hears the outcome
 * together with the apply-to-all checkbox state. bindFileInfo resets the choice, so one instance
 * can be reused for another pair of files.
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
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.SizeFormatter;

import java.text.DateFormat;

public class FileOverwriteDialog extends BaseDialog {

	private View dialogView;
	private CheckBox applyToAllBox;
	/**
	 * Result codes passed to OnOverwriteDecision.onDecision; CHOICE_NONE is reported only when the
	 * dialog is dismissed without a button having been pressed.
	 */
	public static int CHOICE_NONE = 0;
	public static int CHOICE_OVERWRITE = 1;
	public static int CHOICE_SKIP = 2;
	public static int CHOICE_RENAME = 3;
	public static int CHOICE_RESUME = 4;

	/**
	 * The initial CHOICE_OVERWRITE is never reported on its own, because dismiss replaces it with
	 * CHOICE_NONE while decided is false.
	 */
	private int choice = CHOICE_OVERWRITE;
	private OnOverwriteDecision listener = null;
	private boolean decided = false;

	public static interface OnOverwriteDecision {
		void onDecision(int anwser, boolean applyToAllSelected);
	}


	/**
	 * listener must be non-null because dismiss calls it unconditionally. With showMoreButtons the
	 * right, middle and left buttons give overwrite, resume or rename, and skip; offerResume
	 * decides the middle one. Without showMoreButtons only overwrite and skip are offered, and
	 * offerResume has no effect.
	 */
	public FileOverwriteDialog(Context context, FileEntry2 sourceInfo, FileEntry2 fileInfo,
							   OnOverwriteDecision listener, boolean showApplyAll, boolean showMoreButtons, boolean offerResume) {
		
		super(context);

		this.listener = listener;

		dialogView = ThemedLayoutInflater.from(context).inflate(R.layout.file_overwrite_option_2, null);
		setContentView(dialogView);

		setViewText(dialogView.findViewById(R.id.source_title), context.getString(R.string.source_file_title)+context.getString(R.string.colon));
		setViewText(dialogView.findViewById(R.id.dest_title), context.getString(R.string.dest_file_title)+context.getString(R.string.colon));
		applyToAllBox = (CheckBox) dialogView.findViewById(R.id.cbxApplyToAll);

		// Hiding the box only removes it from view; dismiss still reads and reports its checked
		// state.
		if(!showApplyAll) {
			applyToAllBox.setVisibility(View.GONE);
		}

        if(showMoreButtons) {
			setRightButton(context.getText(R.string.message_overwrite),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							choice = CHOICE_OVERWRITE;
							decided = true;
							dismiss();
						}
					});

			if(offerResume) {

				setMiddleButton(context.getText(R.string.overwrite_resume_title),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								choice = CHOICE_RESUME;
								decided = true;
								dismiss();
							}
						});
			}
			else {

				setMiddleButton(context.getText(R.string.action_rename),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								choice = CHOICE_RENAME;
								decided = true;
								dismiss();
							}
						});
			}

			setLeftButton(context.getText(R.string.confirm_skip),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							choice = CHOICE_SKIP;
							decided = true;
							dismiss();
						}
					});
		}
		else {

			setConfirmButton(context.getText(R.string.message_overwrite),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							choice = CHOICE_OVERWRITE;
							decided = true;
							dismiss();
						}
					});

			setCancelButton(context.getText(R.string.confirm_skip),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							choice = CHOICE_SKIP;
							decided = true;
							dismiss();
						}
					});
		}

		bindFileInfo(sourceInfo, fileInfo);
		setCancelable(false);
	}

	/**
	 * Resets choice and decided before rewriting the texts, so a dialog reused for the next
	 * conflict does not carry the previous answer into dismiss.
	 */
	public void bindFileInfo(FileEntry2 sourceInfo, FileEntry2 fileInfo) {

		choice = CHOICE_OVERWRITE;
		decided = false;

		long timeDiff = sourceInfo.getLastModified() - fileInfo.getLastModified();
		DateFormat df = AppSettings.getInstance().getDateFormat();
		String originPath = sourceInfo.getPath();
		String destPath = fileInfo.getPath();

		// Special paths get their own display form; all other paths go through the general display
		// conversion.
		originPath = PathUtils.isSpecialPath(originPath) ? PathUtils.getSpecialDisplayPath(originPath) : PathUtils.getDisplayPath(originPath);
		destPath = PathUtils.isSpecialPath(destPath) ? PathUtils.getSpecialDisplayPath(destPath) : PathUtils.getDisplayPath(destPath);

		String message = mContext.getString(R.string.file_exists_overwrite_prompt_message, sourceInfo.getName());
		setViewText(dialogView.findViewById(R.id.message), message);

		setViewText(dialogView.findViewById(R.id.source_path), originPath);
		setViewText(dialogView.findViewById(R.id.source_size), SizeFormatter.formatSize(sourceInfo.getSize()));
		setViewText(dialogView.findViewById(R.id.dest_path), destPath);
		setViewText(dialogView.findViewById(R.id.dest_size), SizeFormatter.formatSize(fileInfo.getSize()));

		// mark whichever side was modified later as newer
		if(timeDiff > 0) {
			// Example: a source modified 5000 ms after the destination gives timeDiff 5000, so
			// only the source time gets the newer suffix; equal times give no suffix on either
			// side.
			setViewText(dialogView.findViewById(R.id.source_last_modified),
					df.format(sourceInfo.getLastModified()) + "(" + mContext.getString(R.string.fileobject_newer) + ")");
			setViewText(dialogView.findViewById(R.id.dest_last_modified),
					df.format(fileInfo.getLastModified()));
		}
		else if(timeDiff < 0) {
			setViewText(dialogView.findViewById(R.id.source_last_modified),
					df.format(sourceInfo.getLastModified()));
			setViewText(dialogView.findViewById(R.id.dest_last_modified),
					df.format(fileInfo.getLastModified()) + "(" + mContext.getString(R.string.fileobject_newer) + ")");
		}
		else {
			// With equal timestamps, formatting the source time for both lines gives the same text
			// as formatting each side separately.
			setViewText(dialogView.findViewById(R.id.source_last_modified),
					df.format(sourceInfo.getLastModified()));
			setViewText(dialogView.findViewById(R.id.dest_last_modified),
					df.format(sourceInfo.getLastModified()));
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		setViewText(dialogView.findViewById(R.id.message), message.toString());
	}

	@Override
	public void dismiss() {

		// closed without pressing a button
		if(!decided) {
			choice = CHOICE_NONE;
		}

		listener.onDecision(choice, applyToAllBox.isChecked());
		super.dismiss();
	}

	/**
	 * Ignores a missing view or one that is not a TextView, so a layout lacking one of the ids
	 * does not cause a failure.
	 */
	public static void setViewText(View rootView, String text) {

		if(rootView == null) {
			return;
		}

		if(rootView instanceof TextView) {
			TextView targetView = (TextView) rootView;
			targetView.setText(text);
		}
	}
}
