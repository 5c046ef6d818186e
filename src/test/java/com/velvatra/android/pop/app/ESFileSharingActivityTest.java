package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.velvatra.android.pop.app.filetransfer.FileTransferSendActivity;
import com.velvatra.fs.CategoryViewsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ESFileSharingActivityTest {

    @Test
    public void aSharedFileGoesToTheLanSenderWithItsStream() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri file = Uri.parse("file:///sdcard/DCIM/a.jpg");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, file);
        ESFileSharingActivity activity = Robolectric.buildActivity(ESFileSharingActivity.class, send).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalFileSharingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals(file, started.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aSharedContentUriIsSentAsTheFileItStandsFor() {
        Robolectric.setupContentProvider(CategoryViewsTest.MediaProvider.class, "media");
        CategoryViewsTest.MediaProvider.rows.clear();
        CategoryViewsTest.MediaProvider.rows.add(new String[]{"/sdcard/DCIM/b.jpg", "b"});
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        Robolectric.buildActivity(LocalFileSharingActivity.class, send).setup();
        assertEquals(Collections.singletonList("/sdcard/DCIM/b.jpg"), FileTransferSendActivity.sendFileNames);
    }
}
