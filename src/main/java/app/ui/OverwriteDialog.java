/*
 * Asks whether an existing file should be overwritten or skipped, and reports the answer once,
 * through OverwriteCallback, whenever the dialog is dismissed. Each button only sets the overwrite
 * flag and calls dismiss. The overridden dismiss then passes that flag and the apply-to-all
 * checkbox state to the callback.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;

public class OverwriteDialog extends BaseDialog {
	/**
	 * Stays false unless the overwrite button ran, so a dismiss from anywhere else reports skip.
	 */
	private boolean overwrite = false;
	private CheckBox applyToAllCheck;
	private OverwriteCallback callback = null;
	private View contentView;

	public interface OverwriteCallback {
		public void onResult(boolean answer, boolean applyToAll);
	}

	public OverwriteDialog(Context context, OverwriteCallback callback, boolean applyToAll) {
		super(context);
		this.callback = callback;

		contentView = ThemedLayoutInflater.wrap(context).inflate(R.layout.file_overwrite_option,
				null);
		setContentView(contentView);

		applyToAllCheck = (CheckBox) contentView.findViewById(R.id.cbxApplyToAll);
		// Hiding the checkbox leaves its checked state as it was, and dismiss still reports that
		// state.
		if (!applyToAll) {
			applyToAllCheck.setVisibility(View.GONE);
		}
		setConfirmButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				overwrite = true;
				dismiss();
			}
		});

		setCancelButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				overwrite = false;
				dismiss();
			}
		});
		setCancelable(false);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		callback.onResult(overwrite, applyToAllCheck.isChecked());
	}
}
