/*
 * Looks at the path of the incoming intent's data URI, picks a video, audio or image viewer by the
 * path's media type, and forwards the intent to that viewer with cast extras added. The activity
 * calls finish at the end of onCreate in every case: after forwarding, after a toast, or when
 * there is no URI.
 */
package com.velvatra.android.pop.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.imageviewer.ViewImage21;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.ui.view.ToastUtils;

public class PopChromecastPlayer extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();

        if (uri != null) {
            Class<?> activityClass = null;

            String path = getIntent().getData().getPath();
            // The checks run in the order video, audio, image, so the first match wins. A path
            // that matches none of them leaves activityClass null.
            if (MimeTypeUtils.isVideo(path)) {
                activityClass = PopVideoPlayer.class;
            } else if (MimeTypeUtils.isAudio(path)) {
                activityClass = PopAudioPlayer.class;
            } else if (MimeTypeUtils.isImage(path)) {
                activityClass = ViewImage21.class;
            }

            if (activityClass != null) {
                final Intent intent = new Intent(this, activityClass);
                // Copies the action and data URI from the incoming intent. These flags let those
                // two fields overwrite whatever the new intent already holds.
                intent.fillIn(getIntent(), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
                intent.putExtra("Chromecast", true);
                // The ChromecastUrl extra holds a URL that PathUtils.getFileUrl builds from the
                // same path the media type was read from.
                intent.putExtra("ChromecastUrl", PathUtils.getFileUrl(path, true));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // A missing target activity is only printed, and the screen still finishes
                    // below.
                    ex.printStackTrace();
                }
            } else {
                ToastUtils.showToast(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
            }
        }

        finish();
    }

}
