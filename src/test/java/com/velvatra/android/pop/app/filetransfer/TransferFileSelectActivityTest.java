package com.velvatra.android.pop.app.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.impl.local.LocalFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import app.ui.BaseSelectFragment;

@RunWith(RobolectricTestRunner.class)
public class TransferFileSelectActivityTest {

    @Test
    public void sixKindTabsAndSendHandsTheTickedFilesToTheTransfer() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TransferFileSelectActivity activity = Robolectric.buildActivity(TransferFileSelectActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((TabLayout) activity.findViewById(R.id.activity_file_tabLayout)).getTabCount());
        TextView send = (TextView) activity.findViewById(R.id.confirm_btn);
        assertFalse(send.isEnabled());

        File photo = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        photo.createNewFile();
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        ((BaseSelectFragment) first).getAdapter().addSelected(LocalFileUtils.createFileEntry(photo.getPath()));
        activity.onSelectionChanged(1);
        assertTrue(send.isEnabled());
        assertTrue(send.getText().toString().contains("1"));

        send.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FileTransferSendActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(FileTransferSendActivity.sendFileNames.contains(photo.getPath()));
    }
}
