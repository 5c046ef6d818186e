/*
 * Drives the app-update flow as a state machine held in state (1 checking, 2 checked, 3
 * downloading, 4 downloaded) and result (0 latest, 1 update found, 2 network error). State 1
 * starts checkUpdate, whose callbacks post message 6 or 7 to the Handler. The handler then sets
 * state and result and calls refreshState, which rewrites the text, progress views and buttons.
 * The confirm button opens the market link or falls back to a direct download of the first url,
 * tracked through the static lastTaskId that all instances share. Messages 8 to 10 pass download
 * progress and outcome to AppUpdateNotification.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.AppIntents;
import com.velvatra.android.pop.app.DownloaderActivity;
import com.velvatra.android.pop.app.ShowDialogActivity;
import com.velvatra.android.pop.app.messagebox.UpdatePromptModule;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.notification.AppUpdateNotification;
import com.velvatra.android.ui.notification.TaskNotification;
import com.velvatra.android.util.HttpDownloader;

import app.ui.DownloadTask;
import app.ui.Task;
import app.ui.TaskStatusListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class UpgradeDialog {
	/**
	 * Filled by parseUpdateInfo from the server JSON; version is compared as an integer with
	 * AppInfo.getVersionCode.
	 */
	public static class UpdateInfo {
		public String version;
		public String market;
		public List<String> urls; 
	}
	
	/**
	 * Static, so a later dialog can find the download an earlier one started. -1 means none; the
	 * id is set when that download's status becomes 2.
	 */
	private static long lastTaskId = -1;

	private Context context;

	private BaseDialog dialog;

	View view;

	private LinearLayout upgradeLayout;

	private ProgressBar checkingProgress = null;

	private ProgressBar downloadProgress = null;

	private LinearLayout autoCfgLayout;

	private LinearLayout downloadProgressTextLayout;

	private TextView infoText;

	private ImageView disableAutoCheck = null;

	private TextView sizeText;

	private TextView percentText;

	/**
	 * 1 checking, 2 check done, 3 downloading, 4 download finished; refreshState reads this to
	 * choose the layout.
	 */
	private int state = 1;

	/**
	 * 0 up to date, 1 newer version, 2 network error; only read while state is 2.
	 */
	private int result = 0;

	/**
	 * 9 means the download succeeded; refreshState and confirmListener test for that value in
	 * state 4.
	 */
	private int downloadStatus = 0;

	private boolean autoCheckDisabled = false;

	private HttpDownloader downloader = null;

	/**
	 * While true, refreshState and the auto-check checkbox ignore every call.
	 */
	private boolean locked = false;

	private String market = null;

	private List<String> urls = null;

	private String checkUrl = null;

	private static String sTemp;

	public UpgradeDialog(Context context, int state, UpdateInfo info, int i) {
		this(context, state, info, i, 0);
	}
	
	/**
	 * info and info.urls must be non-null. The urls go into a new list, so later changes to
	 * info.urls do not reach this dialog. Title 0 selects the default upgrade title.
	 */
	public UpgradeDialog(Context context, int state, UpdateInfo info, int i, int title) {
		this.context = context;
		this.state = state;
		this.market = info.market;
		this.urls = new ArrayList<String>();
		this.urls.addAll(info.urls);
		this.result = i;
		initView(title);
		return;
	}

	/**
	 * Used with state 1 to start a fresh check against url; the refreshState call inside initView
	 * sends the request at once.
	 */
	public UpgradeDialog(Context context, int state, String url) {
		this.context = context;
		this.state = state;
		this.checkUrl = url;
		initView(0);
		return;
	}

	/**
	 * confirmListener, cancelListener and handler are field initialisers, so they already exist
	 * when a constructor calls this method.
	 */
	private void initView(int title) {
		view = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.filemgr_upgrade, null);
		upgradeLayout = ((LinearLayout) view
				.findViewById(R.id.filemgr_upgrade_layout));
		checkingProgress = ((ProgressBar) view
				.findViewById(R.id.upgrade_checking));
		downloadProgress = ((ProgressBar) view
				.findViewById(R.id.upgrade_download_progress));
		autoCfgLayout = ((LinearLayout) view
				.findViewById(R.id.upgrade_auto_cfg_layout));
		downloadProgressTextLayout = ((LinearLayout) view
				.findViewById(R.id.upgrade_download_progresss_text_layout));
		infoText = ((TextView) view.findViewById(R.id.upgrade_show_info));
		disableAutoCheck = ((ImageView) view
				.findViewById(R.id.upgrade_disable_auto_check));
		sizeText = ((TextView) view.findViewById(R.id.upgrade_download_size));
		percentText = ((TextView) view
				.findViewById(R.id.upgrade_download_percent));
		// Progress values given to this bar must use a 0 to 1000 scale.
		downloadProgress.setMax(1000);
		dialog = new BaseDialog.DialogBuilder(context)
				.setTitle(title == 0? R.string.recommend_button_upgrade : title)
				.setView(view)
				.setPositiveButton(R.string.recommend_button_upgrade, this.confirmListener)
				.setNegativeButton(R.string.confirm_cancel, this.cancelListener).create();
		disableAutoCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (locked)
					return;
				autoCheckDisabled = !autoCheckDisabled;
				if (autoCheckDisabled) {
					disableAutoCheck
							.setImageResource(R.drawable.popupbox_checkbox_checked);
				} else {
					disableAutoCheck
							.setImageResource(R.drawable.popupbox_checkbox_unchecked);
				}
			}
		});

		// Applies the initial state; for state 1 this also starts the network check.
		refreshState();
		return;
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return;
	}

	public void hideAutoConfig() {
		if (view != null)
			view.findViewById(R.id.upgrade_auto_cfg_layout).setVisibility(
					View.GONE);
		return;
	}

	/**
	 * Built without a Looper argument, so it handles the downloader's messages on the thread that
	 * created the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 6 comes from onError. Its Boolean network flag is not read, so every error
			// shows the network-error text.
			if (msg.what == 6) {
				state = 2;
				result = 2;
				refreshState();
			} else if (msg.what == 7) {
				state = 2;
				UpdateInfo info = (UpdateInfo) msg.obj;

				if (info == null) {
					state = 2;
					result = 0;
					refreshState();
					return;
				}

				// For example, installed code 120 and server "125" give result 1. A version that
				// fails to parse leaves number at 0, so it reads as up to date.
				int version = AppInfo.getVersionCode();
				int number = 0;
				try {
					number = Integer.parseInt(info.version);
				} catch (Exception e) {
				}

				if (version < number) {
					result = 1;
				} else {
					result = 0;
				}

				market = info.market;
				urls = info.urls;

				// Only a reply that produced an UpdateInfo records the check time; errors and null
				// info leave it unchanged.
				AppSettings.getInstance().setLastUpdateCheckTime(new Date().getTime());
				refreshState();
			} else if (msg.what == 8) {
				// Message 8 reads downloaded and total bytes from the downloader's tag and extra
				// fields and hands them to the notification.
				long downloaded = (Long) downloader.tag;
				long total = (Long) downloader.extra;
				AppUpdateNotification instance = AppUpdateNotification
						.getInstance(FexApplication.getInstance());
				instance.updateProgress(downloaded, total);
			} else if (msg.what == 9) {
				AppUpdateNotification instance = AppUpdateNotification
						.getInstance(FexApplication.getInstance());
				instance.setApkPath(downloader.getFilePath());
				instance.showInstallReady();
			} else if (msg.what == 10) {
				AppUpdateNotification instance = AppUpdateNotification
						.getInstance(FexApplication.getInstance());
				instance.showDownloadFailed();
			}
		}
	};

	public void recordShow() {
		recordStatistics("update_dialog_show");
	}

	public void dismiss() {
		dialog.dismiss();
		return;
	}

	private void refreshState() {
		if (locked) {
			return;
		}

		// State 1 leaves only a cancel button, and each refresh in this state fires a new check
		// request.
		if (state == 1) {
			infoText.setText(getString(R.string.upgrade_checking));
			checkingProgress.setVisibility(View.VISIBLE);
			downloadProgress.setVisibility(View.GONE);
			autoCfgLayout.setVisibility(View.GONE);
			downloadProgressTextLayout.setVisibility(View.GONE);
			dialog.setSingleButton(getString(R.string.confirm_cancel),
					cancelListener);
			checkUpdate(this.handler, checkUrl);
		} else if (state == 2) {
			checkingProgress.setVisibility(View.GONE);
			downloadProgressTextLayout.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.GONE);

			// Only result 1 restores the upgrade and cancel pair and focuses upgrade; results 0
			// and 2 keep the buttons the dialog already has.
			if (result == 0) {
				infoText.setText(getString(R.string.upgrade_is_latest));
			} else if (result == 1) {
				infoText.setText(getString(R.string.upgrade_found_update));
				dialog.setConfirmButton(
						getString(R.string.recommend_button_upgrade),
						confirmListener);
				dialog.setCancelButton(getString(R.string.confirm_cancel),
						cancelListener);
				dialog.getConfirmButton().requestFocus();
			} else if (result == 2) {
				infoText.setText(getString(R.string.upgrade_net_error));
			}
		} else if (state == 3) {
			infoText.setText(getString(R.string.progress_downloading));
			downloadProgressTextLayout.setVisibility(View.VISIBLE);
			downloadProgress.setVisibility(View.VISIBLE);
			autoCfgLayout.setVisibility(View.GONE);
			dialog.setSingleButton(getString(R.string.confirm_cancel),
					cancelListener);
		} else if (state == 4) {
			// A finished download with status 9 offers install; any other status shows the failure
			// text.
			if (downloadStatus == 9) {
				infoText.setText(getString(R.string.upgrade_download_ok));
				dialog.setConfirmButton(getString(R.string.button_install),
						confirmListener);
				dialog.setCancelButton(getString(R.string.confirm_cancel),
						cancelListener);
				dialog.getConfirmButton().requestFocus();
			} else {
				infoText.setText(getString(R.string.recommend_button_download_fail));
			}
		}
		return;
	}

	/**
	 * Returns true when the caller should dismiss: a direct download was started, or the existing
	 * download's dialog was shown. Returns false when the market page was opened, since that path
	 * dismisses by itself, or after an unexpected error.
	 */
	private boolean tryOpenUrl() {
		try {
			// A missing market link or market app is turned into ActivityNotFoundException. Both
			// cases then take the direct-download branch below, as does a market intent that no
			// activity handles.
			if (market == null || !FexApplication.getInstance().isMarketInstalled()) {
				throw new android.content.ActivityNotFoundException();
			}
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse(market));
			if (context instanceof FileExplorerActivity) {
				((FileExplorerActivity) context).startActivitySafely(i);
			} else {
				context.startActivity(i);
			}
			dismiss();
			return false;
		} catch (ActivityNotFoundException ex) {
			// no market app: download the package directly
			String url = urls.get(0);
			// An earlier download that still exists is reopened in ShowDialogActivity instead of
			// starting a second one.
			if (lastTaskId != -1 && Task.getTaskById(lastTaskId) != null) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(),
						ShowDialogActivity.class.getName());
				intent.putExtra("task_id", lastTaskId);
				intent.putExtra("task_title",
						context.getString(R.string.action_download));
				context.startActivity(intent);
			} else {
				String dir = AppSettings.getInstance().getDownloadDirectory();
				DownloaderActivity.createLocalDownloadDialogWithOptions(
						(Activity) context, dir, url,
						new TaskStatusListener() {

							@Override
							public void onTaskStatusChange(Task taskChanged,
									int oldStatus, int newStatus) {
								// On status 4 the finished file is opened with an install intent
								// and the task's notification is cancelled. Status 2 records the
								// task id for reuse by later dialogs.
								if (newStatus == 4) {
									String destUrl = ((DownloadTask) taskChanged)
											.getTargetPath();
									Intent intent = AppIntents
											.createInstallIntent(context, destUrl);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
									TaskNotification notification = TaskDialog.notificationsByTaskId
											.get(taskChanged.getTaskId());
									if (notification != null) {
										notification.cancel();
									}
	
								} else if (newStatus == 2) {
									lastTaskId = taskChanged.getTaskId();
								}
	
							}
						}, false, null, false, null, true);

				return true;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any other failure returns to state 2, so the dialog stays on the check result.
			state = 2;
		}
		return false;
	}

	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// With result 1 the state moves to 3 before tryOpenUrl runs. The click is counted for
			// any result in state 2.
			if (state == 2) {
				if (result == 1) {
					state = 3;
					if (tryOpenUrl())
						dismiss();
				}
				recordStatistics("update_dialog_click");
			} else if (state == 4) {
				if (downloadStatus == 9) {
					Intent intent = AppIntents.createInstallIntent(context,
							downloader.getFilePath());
					context.startActivity(intent);
					dismiss();
				}
			} else {
				dismiss();
			}
		}
	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A running download is cancelled only in state 3; in every state the dialog is
			// closed.
			if (state == 3 && downloader != null) {
				downloader.cancel();
			}
			dismiss();
		}
	};

	/**
	 * The listener finds the handler again through downloader.tag. It posts what 6 on error, and
	 * what 7 with the parsed UpdateInfo (or null) on success.
	 */
	public static void checkUpdate(final Handler handler, String url) {
		HttpDownloader downloader = new HttpDownloader(url);
		downloader.type = 1;
		downloader.tag = handler;
		downloader.setCallbackSource(downloader);
		downloader.setListener(new HttpDownloader.Listener() {
			public void onStart(Object source) {
			}

			public void onProgress(Object source, long done, long total) {
			}

			public void onError(Object source, Throwable error) {
				HttpDownloader downloader = (HttpDownloader) source;
				Handler handler = (Handler) downloader.tag;
				Message msg = handler.obtainMessage(6,
						Boolean.valueOf(downloader.isNetworkError()));
				handler.sendMessage(msg);
				return;
			}

			public void onSuccess(Object source) {
				HttpDownloader downloader = (HttpDownloader) source;
				String json = downloader.getResponseText();
				UpdateInfo info = null;
				if (json != null)
					info = parseUpdateInfo(json);
				Handler handler = (Handler) downloader.tag;
				Message msg = handler.obtainMessage(7, info);
				handler.sendMessage(msg);
				return;
			}
		});

		downloader.start();
		return;
	}

	/**
	 * Expects an object with string version and market and a urls array of objects, each holding a
	 * url string; entries without a url are skipped. Any parse or cast failure, or a missing or
	 * empty url list, returns null.
	 */
	private static UpdateInfo parseUpdateInfo(String json) {
		try {
			UpdateInfo info = new UpdateInfo();
			JSONParser parser = new JSONParser();
			Map obj = (Map) parser.parse(json);

			if (obj == null)
				return null;

			info.version = (String) obj.get("version");
			info.market = (String) obj.get("market");

			JSONArray urls = (JSONArray) obj.get("urls");
			if (urls instanceof JSONArray) {
				info.urls = new ArrayList<String>();
				for (Map o : (Iterable<Map>) urls) {
					String url = (String) o.get("url");
					if (url != null)
						info.urls.add(url);
				}
			}

			if (info.urls.size() == 0)
				return null;

			return info;
		} catch (Exception ex) {

		}

		return null;
	}

	private String getString(int id) {
		return context.getString(id);
	}

	/**
	 * Only the two update-dialog event types are reported, as click or show; any other type is
	 * ignored, and reporting errors are only printed.
	 */
	public static void recordStatistics(String type) {
		if (type == null)
			return;

		String verb;
		if (type.equals("update_dialog_click")) {
			verb = "click";
		} else if (type.equals("update_dialog_show")) {
			verb = "show";
		} else {
			return;
		}

		try {
			StatisticsManager.getInstance().reportEvent(type, verb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showAppMessage(Activity act, UpdatePromptModule.UpdatePrompt prompt) {
	}
	
}
