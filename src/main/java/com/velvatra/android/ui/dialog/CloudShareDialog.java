/*
 * Offers the device's plain-text send targets and, once a share link exists for the given path,
 * sends a message holding that link to the chosen target. show() opens the dialog. For a path
 * CloudLinkUtils treats as a cloud file, it builds links at once. For another cloud path, it first
 * copies the file into a remote share folder with a silent CopyTask, and that task's status
 * listener starts link building when the copy reports status 4. generateShareLinks runs on its own
 * thread and fills filePath and the three link fields, which the item click handler later reads to
 * build the message. Dialog text changes always go through updateMessage, so they reach the UI
 * thread.
 */
package com.velvatra.android.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.netfs.NetFsException;
import com.velvatra.android.pop.utils.DialogUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.pcs.PcsManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.pcs.PcsFileSystem;

import app.ui.AppFile;
import app.ui.CloudLinkUtils;
import app.ui.CopyTask;
import app.ui.ProgressListener;
import app.ui.Task;
import app.ui.TaskStatusListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CloudShareDialog {
	private Activity activity;
	protected AppFile cloudItem = null;
	private BaseDialog dialog;
	/**
	 * The three link fields stay null until generateShareLinks succeeds; the click handler reads
	 * whichever one applies to the chosen target.
	 */
	private String shareUrl = null;
	private String directUrl = null;
	private String pcsShareUrl = null;
	private String sourcePath;
	private String filePath;
	/**
	 * Appended to the PCS base URL plus "/files" to form the remote folder that non-cloud-file
	 * cloud paths are copied into.
	 */
	private String shareFolder = "/ES云分享";
	/**
	 * Set only by show() for the copy-first case; the dismiss listener cancels it if its status is
	 * 2 at that moment.
	 */
	CopyTask copyTask;
	/**
	 * Set when the dialog closes during a status-2 copy, so a later status 5 from that copy shows
	 * no upload-failed message.
	 */
	private boolean dismissed;

	public CloudShareDialog(Activity activity, String sourcePath,
			final DialogInterface.OnDismissListener listener) {
		this.activity = activity;
		this.sourcePath = sourcePath;
		// The same intent is used for the target query and, on each click, for the actual send,
		// gaining EXTRA_TEXT and an explicit class name.
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		PackageManager pm = this.activity.getPackageManager();
		final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		// this app's own share targets are left out of the list
		List<ResolveInfo> ownTargets = new ArrayList<ResolveInfo>();
		for (int i = 0; i < resolveInfos.size(); i++) {
			String packageName = resolveInfos.get(i).activityInfo.applicationInfo.packageName;
			if (packageName != null
					&& packageName.equals(this.activity.getPackageName())) {
				ownTargets.add(resolveInfos.get(i));
			}
		}
		// Removal happens in a separate loop so the index loop above never walks a list that is
		// shrinking.
		for (ResolveInfo info : ownTargets) {
			resolveInfos.remove(info);
		}
		// Both arrays are filled in the order of the filtered resolveInfos, so the click position
		// `which` indexes all three alike.
		Drawable[] icons = new Drawable[resolveInfos.size()];
		String[] titles = new String[resolveInfos.size()];
		for (int i = 0; i < resolveInfos.size(); i++) {
			icons[i] = resolveInfos.get(i).loadIcon(pm);
			titles[i] = (String) resolveInfos.get(i).loadLabel(pm);
		}
		dialog = new BaseDialog.DialogBuilder(this.activity)
				.setTitle(R.string.cloud_share_title)
				.setItems(
						icons,
						titles,
						0,
						new DialogInterface.OnClickListener() {
							@SuppressLint("StringFormatMatches")
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ActivityInfo info = resolveInfos.get(which).activityInfo;
								// The PCS message format is chosen when the shared file's path is
								// a PCS path, otherwise the generic cloud message.
								int text_id =R.string.cloud_share_message;
								if (!PathUtils.isPcsPath(filePath)) {
								}else{
									text_id = R.string.pcs_share_message;
								}
								// Only the part before the first "-" is kept, e.g. "abc-123"
								// becomes "abc".
								String name = PathUtils.getAccountName(filePath);
								if(name != null && (name.split("-") != null)){
									name = name.split("-")[0];
								}
								
									String text = "";
									String text1 = "";//给新浪
								if (info.packageName
										.equalsIgnoreCase("com.sina.weibo")) { 
									// For this one package, the PCS short link is preferred,
									// falling back to directUrl, and a version note fills the
									// second format argument.
									String longString = pcsShareUrl == null ? directUrl : pcsShareUrl;
									String ver = activity
											.getString(R.string.above_version,
													"3.0.5");
									 text = activity.getString(text_id, name,
											ver, longString);
									 text1 = text;
									 // The generic cloud message is formatted again with only the
									 // name and the link, replacing the three-argument text.
									 if(text_id == R.string.cloud_share_message){
										 text1 = activity.getString(text_id, name, longString);
									 }
									 intent.putExtra(intent.EXTRA_TEXT, text1);
									 
								}else {
									 text = activity.getString(text_id, name,
											"", shareUrl);
									 text1 = text;
									 if(text_id == R.string.cloud_share_message){
										 text1 = activity.getString(text_id, name, shareUrl);
									 }
									 intent.putExtra(intent.EXTRA_TEXT, text1);
								}
								// The explicit class name sends the intent straight to the chosen
								// activity, with no system chooser.
								intent.setClassName(info.packageName,
										info.name);
								try {
									activity.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						})
				.setCancelable(false)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						// Only a copy whose status is 2 is cancelled; the caller's listener is
						// notified in every case.
						if (copyTask != null
								&& copyTask.getStatus() == 2) {
							dismissed = true;
							copyTask.cancel();
						}
						if (listener != null) {
							listener.onDismiss(d);
						}
					}
				})
				.setCanceledOnTouchOutside(false).build();
			
	}

	/**
	 * Callers run on background threads (the link thread and the task listeners), so the dialog is
	 * touched only inside runOnUiThread. The flag can only enable the items, never disable them.
	 */
	private void updateMessage(final String message, 
			final boolean setButtonsEnabled) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.setMessage(message);
				if (setButtonsEnabled)
					dialog.setItemsEnable(true);
			}
		});
	}

	private void generateShareLinks(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					updateMessage(
							activity.getString(R.string.cloud_share_make_url),
							false);
					// A null link is turned into a NetFsException so it takes the same error path
					// as a network failure.
					String url = CloudLinkUtils.createShareLink(path);
					if (url == null) {
						throw new NetFsException("Network error", null);
					}
					// filePath is set only after a link exists; the click handler uses it to
					// choose the message and account name.
					filePath = path;

					// PCS links are wrapped twice. If long link L has a short form S, pcsShareUrl
					// becomes the wrapper around encoded S. directUrl is the wrapper around
					// encoded L. shareUrl is the short form of directUrl, or directUrl itself when
					// none is returned. In the encoded text, spaces become '_' and '/' becomes
					// '-'.
					if (PathUtils.isPcsPath(path)) {
						String longUrl = url;
						String baiduUrl = PcsFileSystem.getShortUrl(longUrl);
						if (baiduUrl != null) {
							url = "http://share.example/share?s="
									+ StringUtils.encode(baiduUrl, false)
											.replace(' ', '_')
											.replace('/', '-');
							pcsShareUrl = url;
						}
						url = "http://share.example/share?s="
								+ StringUtils.encode(longUrl, false)
										.replace(' ', '_').replace('/', '-');
						directUrl = url;
						baiduUrl = PcsFileSystem.getShortUrl(url);
						if (baiduUrl == null)
							shareUrl = url;
						else
							shareUrl = baiduUrl;
					} else {
						// Non-PCS paths use the one link for both fields, and pcsShareUrl stays
						// null.
						shareUrl = directUrl = url;
					}
					updateMessage(
							activity.getString(R.string.action_share_via), true);
					// When the entry has no "public_share_link" property yet, the explorer's tabs
					// are refreshed on its own thread after the link is made.
					if (CloudLinkUtils.isCloudFile(sourcePath)) {
						final FileExplorerActivity explorer = FileExplorerActivity
								.getInstance();
						String url1 = (String) FileSystem.getInstance()
								.getEntry(sourcePath)
								.getProperty("public_share_link");
						if (url1 == null || url1.length() == 0)
							explorer.post(new Runnable() {
								@Override
								public void run() {
									ActivityTabs at = explorer.getTabs();
									if (at != null) {
										at.refresh(true);
									}
								}
							});
					}
				} catch (NetFsException ex) {
					ex.printStackTrace();
					// The error text replaces the progress message; the items are left in whatever
					// enabled state they had.
					updateMessage(
							activity.getString(R.string.path_create_error),
							false);
					DialogUtils.showError(activity, R.string.path_create_error);

				}
			}
		}).start();
	}

	public void show() {
		// A failure to show the dialog is only logged; link work still starts below.
		try {
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (CloudLinkUtils.isCloudFile(sourcePath)) {
			generateShareLinks(sourcePath);
		} else if (PathUtils.isCloudPath(sourcePath)) {
			// The file is copied into this folder first, because links are then built for the copy
			// and not for sourcePath.
			final String remoteFolder = PcsManager.getInstance().getBaseUrl()
					+ "/files" + shareFolder;

			copyTask = new CopyTask(FileSystem.getInstance(activity),
					java.util.Collections.singletonList(FileSystem.getInstance(activity).getEntry(sourcePath)),
					FileSystem.getInstance(activity).getEntry(remoteFolder));
			// With overwrite off, an existing file of the same name in the share folder is not
			// replaced.
			copyTask.setOverwrite(false);
			copyTask.setDescription(String.format(
					activity.getString(R.string.copy_task_description),
					PathUtils.getDisplayPath(remoteFolder)));
			copyTask.setSilent(true);
			copyTask.addStatusListener(new TaskStatusListener() {
				@Override
				public void onTaskStatusChange(Task task, int oldStatus,
						int newStatus) {
					if (newStatus == 2) {
						updateMessage(
								activity.getString(R.string.pcs_share_uploading),
								false);
					} else if (newStatus == 4) {
						// Links are built for the copy's path: the remote folder, a "/", then the
						// source file's name.
						generateShareLinks(remoteFolder
								+ "/"
								+ PathUtils.getFileName(sourcePath));
					} else if (newStatus == 5 && !dismissed) {
						updateMessage(
								activity.getString(R.string.pcs_share_upload_failed),
								false);
						DialogUtils.showError(activity,
								R.string.pcs_share_upload_failed);
					}
				}
			});
			ProgressListener progressListener = new ProgressListener() {
				@Override
				public void onProgress(Task task, BackupEventListener e) {
					// Progress text is shown only once both byte counts are positive, so no "0%"
					// appears before the totals are known.
					if (e.totalBytes > 0 && e.doneBytes > 0) {
						updateMessage(
								activity.getString(R.string.pcs_share_uploading)
										+ String.valueOf((int) percent(e.doneBytes,
												e.totalBytes)) + "%", false);
					}
				}
			};
			copyTask.addProgressListener(progressListener);
			copyTask.start();

		}
	}

	/**
	 * A zero total returns 1 and avoids dividing by zero. Otherwise the float ratio times 100 is
	 * rounded half-up to two places, e.g. done 2, total 3 gives 66.666664, then 66.67.
	 */
	private double percent(long done, long total) {
		if (total == 0)
			return 1;
		return new BigDecimal((float) done / total * 100).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}


}
