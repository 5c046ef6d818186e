/*
 * Runs the sender side of a file transfer: it gathers the files to send, searches for devices, and
 * passes the chosen device to FileTransferProcessActivity. Files arrive either through the static
 * starters, which fill sendFileNames before launching, or through a share intent that
 * parseSendIntent turns into the same list. A ScanTask drives SendManager's search, and
 * SendManager reports devices back through transferListener, which feeds foundDevices and the icon
 * view. The shared handler times two checks, an empty result after 20 seconds and a failed
 * connection after 60 seconds, and both are removed in onDestroy. A shared send waits for a user
 * name, collected by showNameSettingDialog, before it scans.
 */
package com.velvatra.android.pop.app.filetransfer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.SaveToESActivity;
import com.velvatra.android.pop.app.filetransfer.view.IconFrameView;
import com.velvatra.android.pop.app.filetransfer.view.RadarScanView;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.ClipboardUtil;
import com.velvatra.android.view.SendHomeFragment;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import app.ui.AppFile;
import app.ui.BaseActivity;
import app.ui.TransferDevice;
import app.ui.EventTracker;
import app.ui.ScanTask;
import app.ui.WifiHelper;
import app.ui.Task;
import app.ui.TaskStatusListener;

import java.util.ArrayList;
import java.util.List;

public class FileTransferSendActivity extends BaseActivity implements TaskStatusListener {

    /**
     * Files waiting to be sent, shared through this static list between the static starters and
     * the activity. Each entry is a plain path or, for an AppFile, the path, a line break, then
     * the name with ".apk" appended: path P and name Foo give P, a line break, Foo.apk.
     */
    public static ArrayList<String> sendFileNames = new ArrayList<>();

    /**
     * Created in onCreate only after isReady passes, so every later use sits behind the same
     * isReady check.
     */
    private Handler handler;
    private IconFrameView iconFrameView;
    public RadarScanView radarScanView;
    private Toolbar toolbar;
    private View scanLayout;
    private View emptyView;
    private ImageView rescanButton;
    private TextView noEsText;
    private TextView noSearchFriendText;
    /**
     * Cleared when the task reports status 4 or 5, so onDestroy only unregisters from a task that
     * has not reached those statuses.
     */
    private ScanTask scanTask;

    /**
     * Devices already shown. addDevice uses it to drop repeated reports, and noDeviceTask uses it
     * to decide whether the search came up empty.
     */
    private List<TransferDevice> foundDevices = new ArrayList<>();
    private SendManager sendManager;
    private ActionBar actionBar;
    /**
     * Set only by onDeviceConnected. connectTimeoutTask reads it to decide whether the 60 second
     * wait failed.
     */
    private boolean connected = false;

    @Override
    public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
        // When status 4 or 5 arrives, a message with what 1 goes to the handler and scanTask is
        // dropped. Message.obtain accepts a null handler, so the handler is checked again before
        // sending.
        if (newStatus == 4 || newStatus == 5) {
            Message message = Message.obtain(handler,1,null);
            if (message != null && handler != null) {
                handler.sendMessage(message);
            }
            scanTask = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is set up when isReady fails. For that reason onStart and onDestroy repeat the
        // same check before touching views or sendManager.
        if (!isReady()) {
            return;
        }

        setContentView(R.layout.file_transfer_search_page);
        setTitle(getString(R.string.sender_send_file_title));
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // The listener must be attached before any scan starts, because found and connected
        // devices reach this screen only through transferListener.
        sendManager = new SendManager(this);
        sendManager.setListener(transferListener);
        toolbar = (Toolbar)findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        initViews();

        // A share intent needs a user name first: the radar is stopped and the scan waits until
        // the name dialog's OK button restarts both. In every other case the scan starts after a
        // 100 ms delay on the handler.
        boolean isSendAction = parseSendIntent();
        boolean hasSetName = AppSettings.getInstance().hasSetUserName();
        if(isSendAction && !hasSetName){
            radarScanView.stopScanning();
            showNameSettingDialog(this,false,null);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, 100);
        }
    }

    @Override
    protected ActionBar initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Replaces the bar background with the theme's transparent color, so the page shows
        // through behind the toolbar.
        Drawable bgDrawable = ThemeManager.getInstance().getDrawable(R.color.transparent);
        actionBar.setBackgroundDrawable(bgDrawable);
        return actionBar;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (!isReady()) {
            return;
        }

        // The isReady guard comes first because actionBar is only assigned in onCreate after the
        // same check.
        actionBar.setHomeAsUpIndicator(
                ThemeManager.getInstance().getTintedDrawable(getHomeIndicatorIcon() ,R.color.white)
        );
    }

    private void initViews() {
        iconFrameView = (IconFrameView) findViewById(R.id.layout_container_frame);
        radarScanView = (RadarScanView) findViewById(R.id.file_transfer_scan_view);
        iconFrameView.setOnDeviceClickListener(iconClickListener);

        scanLayout = findViewById(R.id.layout_scan);
        TextView warningTextView = (TextView) findViewById(R.id.tv_scan_page_waring);
        // The Wi-Fi warning is shown only on API level 25 and above. Below that, INVISIBLE rather
        // than GONE keeps its space in the layout.
        if (Build.VERSION.SDK_INT >= 25) {
            warningTextView.setVisibility(View.VISIBLE);
            warningTextView.setText(R.string.sender_wifi_warning);
        }else{
            warningTextView.setVisibility(View.INVISIBLE);
        }

        emptyView = findViewById(R.id.view_rescan);
        rescanButton = (ImageView) findViewById(R.id.btn_rescan);
        // Restores the scan views that noDeviceTask or connectTimeoutTask replaced with the empty
        // view, then starts a new ScanTask, which also queues a fresh 20 second empty check.
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.INVISIBLE);
                scanLayout.setVisibility(View.VISIBLE);
                radarScanView.setVisibility(View.VISIBLE);
                radarScanView.startScanning();
                startScan();
            }
        });

        noEsText = (TextView) findViewById(R.id.tv_no_es);
        // Underlined so it reads as a link. A tap opens ApkShareActivity and logs the click.
        noEsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noEsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FileTransferSendActivity.this, ApkShareActivity.class);
                startActivity(intent);
                StatisticsManager.getInstance().logEvent("sender", "scan_install_click");
            }
        });

        noSearchFriendText = (TextView) findViewById(R.id.tv_no_search_friend);
        noSearchFriendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noSearchFriendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchHintDialog();
            }
        });
    }

    /**
     * Each call makes a new ScanTask over the shared SendManager and registers this activity for
     * its status changes. The 20 second empty check is queued at the same time.
     */
    private void startScan() {
        scanTask = new ScanTask(sendManager);
        scanTask.addStatusListener(this);
        scanTask.start();
        scheduleNoDeviceCheck();
    }

    /**
     * Stops only SendManager's search; scanTask and its listener registration are left as they
     * are.
     */
    private void stopScan() {
        sendManager.stopSearch();
    }

    /**
     * The handler was created on the main thread in onCreate, so noDeviceTask runs there 20000 ms
     * after the scan starts.
     */
    private void scheduleNoDeviceCheck() {
        handler.postDelayed(noDeviceTask, 20 * 1000);
    }

    private void scheduleConnectTimeout() {
        handler.postDelayed(connectTimeoutTask, 60 * 1000);
    }

    private Runnable noDeviceTask = new Runnable() {
        @Override
        public void run() {
            // Devices found before the 20 seconds end keep the scan running. Only when not one
            // device has arrived does the screen switch to the empty view and the search stop.
            if (foundDevices.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
                radarScanView.stopScanning();
                stopScan();
            }
        }
    };

    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs 60 seconds after a connect attempt. If onDeviceConnected has not set connected
            // by then, the attempt is cancelled, every shown device is dropped, and the empty view
            // with the rescan button returns.
            if (connected == false) {
                ToastUtils.show(FileTransferSendActivity.this, getString(R.string.sender_connect_fail), Toast.LENGTH_SHORT);
                sendManager.cancelConnect();
                iconFrameView.clear();
                foundDevices.clear();
                emptyView.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isReady()) {
            return;
        }

        // Unregisters from the scan task and removes both pending runnables so they never touch
        // this destroyed activity's views, then stops the search.
        if (scanTask != null) {
            scanTask.removeStatusListener(this);
        }
        handler.removeCallbacks(noDeviceTask);
        handler.removeCallbacks(connectTimeoutTask);
        sendManager.stopSearch();
    }

    /**
     * Found and updated devices both go through addDevice, so an update for a device already
     * listed changes nothing on screen.
     */
    private SendManager.DeviceListener transferListener = new SendManager.DeviceListener() {
        @Override
        public void onDeviceFound(TransferDevice device) {
            addDevice(device);
        }

        @Override
        public void onDeviceUpdated(TransferDevice device) {
            addDevice(device);
        }

        @Override
        public void onDeviceConnected(TransferDevice device) {
            // The flag is set before leaving so a pending connectTimeoutTask does nothing;
            // openProcessPage then finishes this screen.
            connected = true;
            openProcessPage(device);
        }
    };

    private void addDevice(TransferDevice device) {
        // Duplicates are found with List.contains, which uses TransferDevice.equals.
        if (foundDevices.contains(device)) {
            return;
        }
        foundDevices.add(device);
        iconFrameView.addDevice(device);
    }

    private IconFrameView.OnDeviceClickListener iconClickListener = new IconFrameView.OnDeviceClickListener() {
        @Override
        public void onDeviceClick(TransferDevice device) {
            onDeviceSelected(device);
            StatisticsManager.getInstance().logEvent("sender", "scan_user_click");
        }
    };

    private void onDeviceSelected(TransferDevice device) {
        // A device without needsKey opens the transfer page at once. Otherwise the clipboard text,
        // quoted unless it already starts with a quote, is compared with the device address quoted
        // the same way; a match reuses SendManager's key and skips connecting. Without a match
        // SendManager connects to the device, the radar is hidden and the 60 second timeout
        // begins.
        if (!device.needsKey) {
            openProcessPage(device);
        } else {
            String clipContent = ClipboardUtil.getText();
            if (clipContent != null && (!clipContent.startsWith("\""))) {
                clipContent = WifiHelper.AccessPoint.quoteSsid(clipContent);
            }
            String ssid = WifiHelper.AccessPoint.quoteSsid(device.address);
            if (ssid != null && ssid.equals(clipContent)) {
                device.key = sendManager.getKey();
                openProcessPage(device);
            } else {
                sendManager.setTargetDevice(device);
                sendManager.connect();
                radarScanView.stopScanning();
                radarScanView.setVisibility(View.INVISIBLE);
                scheduleConnectTimeout();
            }
        }
    }

    private void openProcessPage(TransferDevice device) {
        // Hands the device's name, key and needsKey to FileTransferProcessActivity, then finishes,
        // so going back from the process page does not return to this search.
        FileTransferProcessActivity.start(this, false, device.name, device.key, device.needsKey);
        finish();
    }

	/**
	 * Builds entries in the format described at sendFileNames. An input that yields no names
	 * returns early and leaves the previous list in place, so an empty call never erases pending
	 * files.
	 */
	public static void storeSendFileNames(List<FileEntry2> paths) {
		ArrayList<String> fileNames = new ArrayList<>();
		for (int i = 0; i < paths.size(); i++) {
			FileEntry2 entry = paths.get(i);
			if (entry instanceof AppFile) {
				AppFile appFile = (AppFile) entry;
				fileNames.add(appFile.getPath() + "\n" + appFile.getName() + ".apk");
			} else {
				fileNames.add(paths.get(i).getPath());
			}
		}
		if (fileNames.isEmpty()) { return; }
		FileTransferSendActivity.sendFileNames.clear();
		FileTransferSendActivity.sendFileNames.addAll(fileNames);
	}

    /**
     * The intent carries no file list. The activity relies on sendFileNames, which is why the list
     * is stored before starting it.
     */
    public static void startSendActivity(Context context, List<FileEntry2> paths) {
        FileTransferSendActivity.storeSendFileNames(paths);
        Intent intent = new Intent();
        intent.setClass(context, FileTransferSendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar up button both ask for confirmation instead of closing directly.
        showBackConfirmDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showBackConfirmDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showBackConfirmDialog() {
        new BaseDialog.DialogBuilder(this)
                .setTitle(R.string.message_hint)
                .setMessage(getString(R.string.sender_back_msg))
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the pending hotspot is restored and the file list is emptied
                        // before finishing, so a later start does not reuse these files.
                        SendHomeFragment.restorePendingHotspot();
                        sendFileNames.clear();
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.confirm_no, null)
                .show();
    }

	/** Opens the sender for these files (none: the search alone), asking for a user name first when needAdd. */
	public static void start(Activity activity, boolean needAdd, List<FileEntry2> paths) {
		startSendWithAccountCheck(activity, paths != null ? paths : new ArrayList<FileEntry2>(), needAdd);
	}

	/**
	 * The name dialog appears only when needAdd is true and no user name is stored. With needAdd
	 * false the sender opens even without a name. After the dialog, its OK button launches the
	 * sender with the same paths.
	 */
	public static void startSendWithAccountCheck(final Activity activity, final List<FileEntry2> paths, final boolean needAdd) {
		if (!AppSettings.getInstance().hasSetUserName() && needAdd) {
			showNameSettingDialog(activity,needAdd,paths);
		} else {
			FileTransferSendActivity.startSendActivity(activity, paths);
		}
	}

    public static void showNameSettingDialog(final Activity activity,final boolean needAdd, final List<FileEntry2> paths) {
        // A missing or finishing activity cannot host the dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final BaseDialog dialog = new BaseDialog.DialogBuilder(activity).create();
        dialog.setTitle(activity.getString(R.string.sender_setting_account_title));
        View dialogView = ThemedLayoutInflater.wrap(activity).inflate(
                R.layout.file_transfer_name_setting, null);
        dialog.setContentView(dialogView);

        final EditText inputEidtText = (EditText) dialogView.findViewById(R.id.edit_text_account);
        // The limit is 18 bytes of the text as String.getBytes encodes it, not 18 characters,
        // because this override replaces LengthFilter's own character count. Example with
        // Android's UTF-8 default and an empty field: pasting seven three-byte CJK characters
        // gives 21 bytes, so pos steps back from 7 to 6, where 18 bytes fit, and six characters
        // are kept.
        inputEidtText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18) {
                    private long lastShowToastTimestamp = 0;
                    @Override
                    public CharSequence filter(CharSequence source,
                                               int start, int end, Spanned dest,int dstart, int dend) {
                        final int BITE_MAXLENGTH = 18;
                        // byte length of the text kept outside the replaced range
                        int rest = dest.subSequence(0, dstart).toString().getBytes().length
                                + dest.subSequence(dend, dest.length()).toString().getBytes().length;
                        int subLen = source.subSequence(start, end).toString().getBytes().length;
                        int inputMaxLen = BITE_MAXLENGTH - rest;
                        // A field already holding 18 bytes or more rejects any insertion. The
                        // toast is limited to one per second, so holding a key does not stack
                        // messages.
                        if (inputMaxLen <= 0) {
                            long currentTimestamp = System.currentTimeMillis();
                            if(currentTimestamp - lastShowToastTimestamp > 1000) {
                                ToastUtils.show(activity, activity.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
                                lastShowToastTimestamp = currentTimestamp;
                            }
                            return "";
                        }
                        if (inputMaxLen >= subLen) {
                            // Returning null tells Android to accept the source text unchanged.
                            return null;
                        } else {
                        	if (end <= start) return ""; // special case e.g. delete text

                            // shorten the inserted text until it fits the byte limit
                            int pos = end;
                            int subLength = subLen;
                            // With 16 bytes kept and "xyz" typed, rest is 16 and subLen is 3. pos
                            // drops from 3 to 2, where 2 + 16 = 18, so "xy" is inserted.
                            while (subLength + rest > BITE_MAXLENGTH) {
                                pos--;
                                if (pos <= start) return "";
                                subLength = source.subSequence(start, pos).toString().getBytes().length;
                            }
                            return source.subSequence(start, pos);
                        }
                    }
                }
        });
        inputEidtText.setText(activity.getString(R.string.sender_default_user_name));

        final ImageView clearImageView = (ImageView) dialogView.findViewById(R.id.close_btn);
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEidtText.setText("");
            }
        });
        // Shows the clear button only while the field has text.
        inputEidtText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (inputEidtText.getText().length() > 0) {
                    clearImageView.setVisibility(View.VISIBLE);
                } else {
                    clearImageView.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        dialog.setSingleButton(activity.getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dlg, int which) {
                        // An empty name is refused with a toast; the method returns without saving
                        // or dismissing.
                        if (TextUtils.isEmpty(inputEidtText.getText())) {
                            ToastUtils.show(activity, activity.getString(R.string.sender_account_null_str), Toast.LENGTH_SHORT);
                            return;
                        } else {
                            AppSettings.getInstance().setUserName(
                                    inputEidtText.getText().toString());
                            AppSettings.getInstance().markUserNameSet();
                            dlg.dismiss();
                            // When the dialog was shown by the sender itself (the share path in
                            // onCreate), the stopped radar and the postponed scan start now. From
                            // any other activity the sender is launched, and only when needAdd is
                            // true.
                            if(activity instanceof FileTransferSendActivity){
                                ((FileTransferSendActivity) activity).radarScanView.startScanning();
                                ((FileTransferSendActivity) activity).startScan();
                            }else{
                                if (needAdd == true) {
                                    FileTransferSendActivity.startSendActivity(activity, paths);
                                }
                            }
                        }
                    }
        });
        dialog.show();
    }

    /**
     * Returns false for any intent that is not ACTION_SEND or ACTION_SEND_MULTIPLE, so onCreate
     * scans at once. For share intents it returns true even after calling finish, because finish
     * only requests closing and the method carries on. With the fromEs extra set, the list filled
     * by the caller is kept. Otherwise the list is replaced by the resolved stream URIs, and an
     * empty result closes the screen.
     */
    private boolean parseSendIntent() {
        String action = getIntent().getAction();
        ArrayList<String> paths = new ArrayList<String>();
        boolean fromEs = getIntent().getBooleanExtra("fromEs",false);
        if (Intent.ACTION_SEND.equals(action)) {
            if (!fromEs){
                Uri data = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                if (data == null) {
                    finish();
                } else if (!addUriPath(paths, data)) {
                    finish();
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if (!fromEs) {
                ArrayList<Uri> list = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (list == null) {
                    finish();
                } else {
                    // One URI that fails to resolve finishes the activity, though the loop goes on
                    // collecting the rest.
                    for (Uri p : list) {
                        if (!addUriPath(paths, p)) {
                            finish();
                        }
                    }
                }
            }
        } else {
            return false;
        }
        StatisticsManager.getInstance().logCategoryEvent("act3","es_sender_from_sharing");
        EventTracker.getInstance().track("sender_pos","share",true);
        if (!fromEs) {
            sendFileNames.clear();
            if (paths.size() > 0) {
                sendFileNames.addAll(paths);
            } else {
                finish();
            }
        }
        return true;
    }

    private boolean addUriPath(List<String> paths, Uri data) {
        if (data == null) {
            return false;
        }

        // Content URIs are turned into a file path through the DATA column. Only the media host
        // and one listed authority are queried; any other content provider shows a toast and
        // closes the screen. Other schemes keep their own path.
        FileEntry2 entry = null;
        String path = data.getPath();

        FileSystem fs = FileSystem.getInstance(this);
        String scheme = data.getScheme();
        if (scheme != null && scheme.startsWith(ContentResolver.SCHEME_CONTENT)) {
            // get absolute path from "content://media/external/file/539"
            String authority = data.getHost();
            if (authority.equals("media")
                    || "com.velvatra.fileu".equals(authority)) {
                Cursor cursor = null;
                try {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    cursor = getContentResolver().query(data,  proj, null, null, null);
                    if (cursor == null) { return false; }
                    // Reads the first row. A query with no rows or no DATA column throws, ends in
                    // the catch, and the method returns false.
                    cursor.moveToNext();
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(columnIndex);
                } catch (Exception e) {
                    return false;
                } finally {
                    if (cursor != null) { cursor.close(); }
                }
            } else {
                ToastUtils.show(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
                finish();
                return false;
            }
        }
        // A path inside this app's own data directory, or one that FileSystem cannot resolve,
        // makes the method return false.
        if (SaveToESActivity.isInAppDataDir(this, path)) {
            return false;
        }
        entry = fs.getFileEntry(path);
        if (entry != null) {
            // Found entries go into paths in the same format storeSendFileNames uses.
            if (entry instanceof AppFile) {
                AppFile appFile = (AppFile) entry;
                paths.add(appFile.getPath() + "\n" + appFile.getName() + ".apk");
            } else {
                paths.add(entry.getPath());
            }
            return true;
        }
        return false;
    }

    private void showSearchHintDialog() {
        // A one-button hint dialog whose button only dismisses it.
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.sender_use_send_hint_content);
        dialog.setSingleButton(getString(R.string.sender_do_not_search_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
