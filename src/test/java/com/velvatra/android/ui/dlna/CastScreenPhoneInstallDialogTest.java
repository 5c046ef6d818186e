package com.velvatra.android.ui.dlna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.dlna.dialog.CastScreenPhoneInstallDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The TV's "install on your phone" dialog serves the app's APK on port 8080 and shows the address and its
 * QR code while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class CastScreenPhoneInstallDialogTest {

    @Test
    public void servesApkWhileOpenWithAddressAndQrCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(activity.getPackageResourcePath());
        if (!apk.isFile()) {
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), "apk bytes".getBytes());
        }
        CastScreenPhoneInstallDialog dialog = new CastScreenPhoneInstallDialog(activity);
        dialog.show();

        TextView url = (TextView) dialog.findViewById(R.id.web_url_tv);
        assertTrue(url.getText().toString().endsWith(":8080"));
        ImageView qr = (ImageView) dialog.findViewById(R.id.or_code_iv);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        try (InputStream in = new URL("http://127.0.0.1:8080/").openStream()) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }

        dialog.dismiss();
        try (InputStream in = new URL("http://127.0.0.1:8080/").openStream()) {
            fail("server still running after dismiss");
        } catch (IOException expected) {
            // closed with the dialog
        }
    }
}
