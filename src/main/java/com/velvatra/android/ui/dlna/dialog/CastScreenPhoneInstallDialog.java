/*
 * Shares the app's own installation package over the local network. On construction it shows an
 * http URL for this device on port 8080, with a matching QR code, and starts an ApkShareServer on
 * that port that serves the package file. The close area and any other dismiss path stop the
 * server again.
 */
package com.velvatra.android.ui.dlna.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.filetransfer.server.ApkShareServer;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.android.util.QrCodeUtils;

import java.io.IOException;

public class CastScreenPhoneInstallDialog extends BaseDialog {

    private Context context;
    private ImageView qrCodeView;
    private TextView urlText;
    private RelativeLayout closeLayout;

    public ApkShareServer server;


    public CastScreenPhoneInstallDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_cast_screen_recom_phone_install, null);
        closeLayout = (RelativeLayout) view.findViewById(R.id.recom_phone_dialog_close);
        qrCodeView = (ImageView) view.findViewById(R.id.or_code_iv);
        urlText = (TextView) view.findViewById(R.id.web_url_tv);
        String urlString = getServerAddress( 8080);
        urlText.setText(urlString);

        Bitmap bitmap = createQrCode(urlString);
        // When no QR bitmap is produced, the image view keeps whatever image the layout gives it.
        if (null != bitmap) {
            qrCodeView.setImageBitmap(bitmap);
        }

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setTitle(null);
        setContentView(view);

        // The server starts when the dialog is built, not when it is shown.
        startServer();
    }


    private Bitmap createQrCode(String o) {

        // Draws a square code whose two sides are both the dp_60 dimension converted to pixels.
        Bitmap bitmap = QrCodeUtils.createQrCode(o,
                DeviceUtils.getDimensionPixelSize(context, R.dimen.dp_60),
                DeviceUtils.getDimensionPixelSize(context, R.dimen.dp_60), "0");

        return bitmap;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is closed, so every dismiss path also shuts the server down.
        stopServer();
    }

    private void startServer() {
        // The file served is the app's own package path on the device.
        String mApkPath = context.getPackageResourcePath();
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

}
