/*
 * Encrypts a file with the app's EncryptTask and opens the encrypted-files place in the explorer.
 * It then decrypts the listed entry by tapping it and answering the password dialog, first with a
 * wrong password and then with the right one. waitFor advances the main looper's clock by 100 ms
 * and sleeps 20 ms each round, so both posted and delayed work get to run while the decrypt task
 * works. The controller field lets tearDown pause, stop and destroy the activity.
 */
package com.velvatra.android.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.velvatra.android.pop.view.ScreenTaps.layout;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.view.ScreenTaps;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

import app.ui.EncryptTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EncryptListViewTest {

    private ActivityController<FileExplorerActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds, which is about 20 s of looper time and 4 s of real sleep. idleFor also
        // runs messages scheduled for later times.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }



    /** Taps the entry and answers the password dialog that follows. */
    private static void decryptWith(ActivityTabs page, String password) throws Exception {
        layout(page.getRootView());
        // Remembers the current latest dialog so the wait below passes only on a newly shown one;
        // on the second call the first password dialog is still the latest until the tap opens
        // another.
        Dialog before = ShadowDialog.getLatestDialog();
        // Position 0 is the only entry the list holds in this test.
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.positiveBtn).performClick();
    }

    @Test
    public void encryptedFilesAreListedAndATapDecryptsOneWithItsPassword() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "secret");
        dir.mkdirs();
        File plain = new File(dir, "notes.txt");
        byte[] data = "a private note".getBytes(StandardCharsets.UTF_8);
        Files.write(plain.toPath(), data);
        // The assert right after relies on the .eslock file existing as soon as startTask returns.
        new EncryptTask(Collections.<FileEntry2>singletonList(new LocalFileEntry(plain)), "s3cret").startTask(false);
        File locked = new File(dir, "notes.txt.eslock");
        assertTrue(locked.exists());

        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        FileExplorerActivity activity = controller.get();
        ScreenTaps.tapPlace(activity, 5);                                        // Encrypted files
        ActivityTabs page = activity.getCurrentPage();
        assertTrue(page instanceof EncryptListView);
        assertEquals(1, page.getItems().size());
        assertEquals("notes.txt.eslock", page.getItem(0).getName());

        decryptWith(page, "wrong");
        // Waits for the decrypt task to end as well as for the toast, so the file checks below do
        // not run while the task is still working.
        waitFor(() -> !app.ui.Task.hasRunningTask(app.ui.DecryptTask.class)
                && ShadowToast.showedToast(activity.getString(R.string.msg_wrong_password)));
        assertTrue(locked.exists());
        assertFalse(plain.exists());

        decryptWith(page, "s3cret");
        // Success needs both changes together: the plain file is back and the .eslock file is
        // gone.
        waitFor(() -> plain.exists() && !locked.exists());
        assertArrayEquals(data, Files.readAllBytes(plain.toPath()));
        // listed again: the decrypted file shows in place of the encrypted one
        waitFor(() -> page.getItems().size() == 1 && "notes.txt".equals(page.getItem(0).getName()));
    }
}
