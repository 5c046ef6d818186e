/*
 * Builds a dialog that collects a download URL and an optional file name, then starts a download.
 * When DeviceUtils.isPcsAvailable() is true, two buttons appear. The confirm button runs a
 * DownloadTask into the configured download path. The cancel button runs a PcsDownloadTask with
 * the stored PCS session, or first asks for a login through DownloaderActivity.showPcsLoginChoice.
 * Otherwise a single button hands the URL and name to DownloaderActivity.createDownloadDialog.
 * Each handler checks the name before calling validateUrl, and the dialog is dismissed only once
 * both checks pass.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.DownloaderActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.pcs.PcsLoginDialog;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.util.SizeFormatter;

public class DownloadDialog extends BaseDialog {
	/**
	 * Both inputs are read inside the button handlers, so they hold the text as it is at click
	 * time, not at construction.
	 */
	private EditText locationInput;
	private EditText nameInput;

	/**
	 * Delegates with a null URL, which leaves the location field empty.
	 */
	public DownloadDialog(final Activity context) {
		this(context, null);
	}

	/**
	 * A non-empty defaultUrl is prefilled into the location field; an empty one is ignored.
	 */
	public DownloadDialog(final Activity context, String defaultUrl) {
		super(context);

		setTitle(R.string.action_download);

		View contentView = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.new_download, null);
		setContentView(contentView);

		// Six dip converted to pixels for the current density, applied only as left and right
		// padding of both inputs.
		int padding = DisplayUtils.dipToPx(context, 6f);
		locationInput = (EditText) contentView
				.findViewById(R.id.download_location);
		if (StringUtils.isNotEmpty(defaultUrl)) {
			locationInput.setText(defaultUrl);
		}
		locationInput.setTextColor(ThemeManager.getInstance().getThemeColor(
				R.color.popupbox_content_text));
		locationInput.setBackgroundResource(R.drawable.popupbox_input_bg);
		locationInput.setPadding(padding, 0, padding, 0);

		nameInput = (EditText) contentView.findViewById(R.id.download_name);
		nameInput.setTextColor(ThemeManager.getInstance().getThemeColor(
				R.color.popupbox_content_text));
		nameInput.setBackgroundResource(R.drawable.popupbox_input_bg);
		nameInput.setPadding(padding, 0, padding, 0);

		// This flag alone decides the button layout: two download paths when PCS is available, one
		// otherwise.
		if (DeviceUtils.isPcsAvailable()) {
			setConfirmButton(context.getText(R.string.download_now),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String url = locationInput.getText().toString()
									.trim();
							// An empty name passes, since the name is optional; a non-empty name
							// that fails isValidFileName shows a toast and returns without
							// dismissing, so the user can correct it.
							if (StringUtils.isNotEmpty(nameInput.getText())
									&& !FileDialogs.isValidFileName(nameInput
											.getText().toString())) {
								ToastUtils
										.show(context,
												context.getString(R.string.msg_filename_has_spec_char),
												Toast.LENGTH_SHORT);
								return;
							}

							// validateUrl shows its own toast on rejection, so no else branch is
							// needed here.
							if (validateUrl(url)) {
								dialog.dismiss();

								final String outputDir = AppSettings.getInstance()
										.getDownloadPath();
								String actionDownload = context
										.getString(R.string.action_download);
								// The typed name becomes the task's "title" extra only when it is
								// non-empty; otherwise no title extra is put.
								Task task = new DownloadTask(
										FileSystem.getInstance(context), url,
										outputDir);

								String filename = nameInput.getText()
										.toString();
								if (StringUtils.isNotEmpty(filename)) {
									task.putExtra("title",
											filename);
								}

								// The description is the action label, one space, then
								// PathUtils.getFileName(url).
								task.setDescription(actionDownload.concat(" ")
										.concat(PathUtils.getFileName(url)));
								// Registered before execute(), so the "local" statistics entry is
								// logged with the result code when the task ends.
								task.addPostTaskListener(new OnTaskPostListener() {
									@Override
									public void onPostTask(Task task,
											boolean result) {
										CardStatistics.logDownload(
												"local", "",
												task.getResult().code);
									}
								});
								task.execute();
							}
						}
					});

			// The cancel slot is reused as the PCS download button, so cancel here starts a
			// download instead of closing the dialog.
			setCancelButton(context.getText(R.string.download_pcs),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (StringUtils.isNotEmpty(nameInput.getText())
									&& !FileDialogs.isValidFileName(nameInput
											.getText().toString())) {
								ToastUtils
										.show(context,
												context.getString(R.string.msg_filename_has_spec_char),
												Toast.LENGTH_SHORT);
								return;
							}

							final String sourcePath = locationInput
									.getText().toString().trim();
							if (validateUrl(sourcePath)) {
								dialog.dismiss();

								// An empty stored session sends the user through login; the
								// callback starts the download only when login succeeded and
								// returned a non-empty session.
								final String targePath = AppSettings.getInstance()
										.getPcsSession();
								if (StringUtils.isEmpty(targePath)) {
									PcsLoginDialog.LoginCallback callback = new PcsLoginDialog.LoginCallback() {

										@Override
										public void onResult(boolean result,
												String userType,
												String xSession) {
											if (result
													&& StringUtils
															.isNotEmpty((CharSequence) xSession)) {
												PcsDownloadTask task = new PcsDownloadTask(
														FileSystem.getInstance(context),
														xSession, sourcePath,
														nameInput.getText()
																.toString());
												task.execute();
											}
										}

									};
									DownloaderActivity.showPcsLoginChoice(context, callback,
											null);
								} else {
									// Arguments go in the order session, source URL, typed name.
									PcsDownloadTask task = new PcsDownloadTask(
											FileSystem.getInstance(context), targePath,
											sourcePath, nameInput.getText()
													.toString());
									task.addPostTaskListener(new OnTaskPostListener() {
										@Override
										public void onPostTask(Task task,
												boolean result) {
											CardStatistics.logDownload("pcs", "",
													task.getResult().code);
										}

									});
									task.execute();
								}
							}
						}
					});

		} else {
			// Without PCS, URL and name are passed on with a null third argument.
			setSingleButton(context.getText(R.string.download_now),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (StringUtils.isNotEmpty(nameInput.getText())
									&& !FileDialogs.isValidFileName(nameInput
											.getText().toString())) {
								ToastUtils
										.show(context,
												context.getString(R.string.msg_filename_has_spec_char),
												Toast.LENGTH_SHORT);
								return;
							}

							String url = locationInput.getText().toString()
									.trim();
							if (validateUrl(url)) {
								dialog.dismiss();

								DownloaderActivity.createDownloadDialog(context, url, null,
										nameInput.getText().toString());
							}
						}
					});
		}
		requestInputMethod();
	}

	private boolean validateUrl(String url) {
		boolean result = true;
		do {
			if (!StringUtils.isNotEmpty(url)) {
				result = false;
				break;
			}

			url = url.toLowerCase();
			if (!url.startsWith("ftp://") &&
					!url.startsWith("ftps://") &&
					!url.startsWith("sftp://") &&
					!url.startsWith("http://") &&
					!url.startsWith("https://")) {
				result = false;
			}
		} while (false);

		if (!result) {
			ToastUtils.show(getContext(), R.string.url_invalid, Toast.LENGTH_SHORT);
		}

		return result;
	}
}
