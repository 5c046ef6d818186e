package com.velvatra.android.dlna;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.velvatra.android.pop.FexApplication;

/**
 * Plays a media address handed over by a cast request with the player Android picks for its type.
 */
public class ESMediaPlayers {

    public static void play(String uri) {
        Uri parsed = Uri.parse(uri);
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(parsed, type == null ? "video/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            FexApplication.getInstance().startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
