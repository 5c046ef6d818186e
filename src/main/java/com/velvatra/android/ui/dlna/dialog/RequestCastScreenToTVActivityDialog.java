/*
 * Activity drawn as a dialog that asks whether to accept a cast request from another device. show
 * launches it with extras for whether the sender counts as an ES device, the sender's name and the
 * URI to play. onCreate sizes the panel, fills the views from those extras and starts an
 * ApkShareServer on port 8080 that serves the app's package; the URL and QR code for it appear in
 * a download section that is hidden for ES devices. Accepting tells DlnaManager and plays the URI
 * through ESMediaPlayers, while rejecting or pressing back reports a refusal. Finishing or
 * destruction stops the server.
 */
package com.velvatra.android.ui.dlna.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.dlna.DlnaManager;
import com.velvatra.android.dlna.ESMediaPlayers;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.filetransfer.server.ApkShareServer;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.MaxWidthLinearLayout;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.android.util.QrCodeUtils;
import com.velvatra.android.util.StringUtils;

import app.ui.DlnaSettings;

import java.io.IOException;

public class RequestCastScreenToTVActivityDialog extends BaseActivity {

    private MaxWidthLinearLayout rootLayout;

    private LinearLayout bottomLayout;
    private TextView wifiText;
    private TextView downloadUrlText;
    private ImageView qrCodeView;

    private Button positiveButton;
    private Button negativeButton;
    private View divider;

    public ApkShareServer server;

    /**
     * Set from the intent in bindViews; accepting with no URI plays nothing and leaves the
     * activity open.
     */
    private String playUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate and before setContentView, because window features are
        // fixed once the content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.blank);

        rootLayout = (MaxWidthLinearLayout) ThemedLayoutInflater.wrap(this).inflate(R.layout.dialog_tv_cast_screen_request, null);

        int orientation = this.getResources().getConfiguration().orientation;
        boolean portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        setContentView(rootLayout);

        // In landscape, a wide screen caps the panel at three quarters of the width, so 2400 px
        // wide gives 1800. Otherwise the cap is the screen height, cut to four fifths on tablets,
        // so 1080 gives 864.
        if (!portrait) {
            int width;
            if (StringUtils.isWideScreen()) {
                width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
            } else {
                width = getResources().getDisplayMetrics().heightPixels;
                if (DeviceUtils.isTablet(this)) {
                    width = width * 4 / 5;
                }
            }
            rootLayout.setMaxWidth(width);
        } else {
            // In portrait the cap is the full width, or four fifths of it on tablets, so 1080 px
            // gives 864.
            int width = getResources().getDisplayMetrics().widthPixels;
            if (DeviceUtils.isTablet(this)) {
                width = width * 4 / 5;
            }
            rootLayout.setMaxWidth(width);
        }
        bindViews(rootLayout);
        // The server starts after the views are bound, even when the download section is hidden.
        startServer();
    }

    private void bindViews(MaxWidthLinearLayout rootLayout) {

        Intent intent = getIntent();
        // A missing extra counts as true, which hides the download section.
        boolean isESdevice = intent.getBooleanExtra("is_es_device", true);
        String deviceName = intent.getStringExtra("device_name");
        playUri = intent.getStringExtra("device_play_uri");

        bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.request_connect_dialog_bottom_ll);
        divider =  rootLayout.findViewById(R.id.top_bottom_divider);
        wifiText = (TextView) rootLayout.findViewById(R.id.connect_device_wifi);
        downloadUrlText = (TextView) rootLayout.findViewById(R.id.dialog_download_url);
        wifiText.setText(formatDeviceInfo(deviceName));
        if (isESdevice) {
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        // The URL always uses port 8080, the same port that startServer opens.
        String urlString = getServerAddress(8080);
        downloadUrlText.setText(urlString);
        qrCodeView = (ImageView) rootLayout.findViewById(R.id.or_code_iv);
        Bitmap bitmap = createQrCode(urlString);
        if (null != bitmap) {
            qrCodeView.setImageBitmap(bitmap);
        }

        // One listener serves both buttons and routes each click by view id.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v.getId());
            }
        };
        negativeButton = (Button) rootLayout.findViewById(R.id.negativeBtn);
        positiveButton = (Button) rootLayout.findViewById(R.id.positiveBtn);
        negativeButton.setOnClickListener(listener);
        positiveButton.setOnClickListener(listener);
    }

    private void handleClick(int id) {
        switch (id) {
            case R.id.negativeBtn:{
                // The rejection is reported before the activity closes, and finish also stops the
                // share server.
                DlnaManager.getInstance().rejectCastRequest();
                finish();
                break;
            }
            case R.id.positiveBtn:{
                // Acceptance is reported even when there is no URI to play.
                DlnaManager.getInstance().acceptCastRequest();
                this.playAndFinish();
                break;
            }
        }
    }

    /**
     * Launches from the top activity when there is one. Otherwise it launches from the application
     * context with extra flags. Any exception is only
     * printed.
     */
    public static void show(boolean isESdevice, String deviceName, String playUri) {
        // The statistic is logged only after the start call returns, and any exception skips it
        // and is printed.
        try {
            Activity topActivity = BaseActivity.getTopActivity();
            if (topActivity != null) {

                Intent connect = new Intent(topActivity,  RequestCastScreenToTVActivityDialog.class);
                connect.putExtra("is_es_device", isESdevice);
                connect.putExtra("device_name", deviceName);
                connect.putExtra("device_play_uri", playUri);
                topActivity.startActivity(connect);

            } else {
                Intent connect = new Intent(FexApplication.getInstance(),  RequestCastScreenToTVActivityDialog.class);
                connect.putExtra("is_es_device", isESdevice);
                connect.putExtra("device_name", deviceName);
                connect.putExtra("device_play_uri", playUri);
                // NEW_TASK is needed to start an activity from a non-activity context, and
                // CLEAR_TASK also empties that task first.
                connect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                FexApplication.getInstance().startActivity(connect);
            }
            StatisticsManager.getInstance().logEvent("device_connect_dialog_show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap createQrCode(String o) {

        // Draws a square code whose two sides are both the dp_60 dimension in pixels; a null
        // result leaves the layout's image in place.
        Bitmap bitmap = QrCodeUtils.createQrCode(o,
                DeviceUtils.getDimensionPixelSize(this, R.dimen.dp_60),
                DeviceUtils.getDimensionPixelSize(this, R.dimen.dp_60), "0");

        return bitmap;
    }

    private void playAndFinish() {

        // Returning here skips finish, so the dialog stays on screen.
        if (this.playUri == null) {
            return;
        }
        ESMediaPlayers.play(this.playUri);
        finish();

    }

    public CharSequence formatDeviceInfo(String deviceName) {
        // With labels L1 and L2, Wi-Fi name W and device name D, the result is "L1 W / L2 D"; a
        // null device name appears as "null".
        String wifiInfo = DlnaSettings.getWifiName();
        String deviceNameLabel = this.getString(R.string.home_device_detail_name_dialog);
        wifiInfo = String.format("%s %s / %s %s",
                this.getString(R.string.home_device_detail_wifi_dialog), wifiInfo,
                deviceNameLabel, deviceName);
        return wifiInfo;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity with no transition.
        this.overridePendingTransition(0,0);
        // onDestroy also calls stopServer, so the server is stopped on both paths, and stopServer
        // checks only for null.
        stopServer();
    }

    @Override
    protected void onDestroy() {
        stopServer();
        super.onDestroy();
    }

    private void startServer() {
        String mApkPath = getPackageResourcePath();
        // Serves the app's own package file on the same port that the URL shows.
        server = new ApkShareServer(mApkPath, 8080);
        try {
            // Keeps the IOException catch legal
            if (false) {
                throw (IOException) null;
            }
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopServer() {
        if (server != null) {
            server.stop();
        }

    }

    private String getServerAddress(int port) {
        String host = NetworkUtil.getHostAddress();
        String template = "http://%s:%d";
        return String.format(template, host, port);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and so stops the server, before the
        // rejection is reported.
        super.onBackPressed();
        DlnaManager.getInstance().rejectCastRequest();
    }
}
