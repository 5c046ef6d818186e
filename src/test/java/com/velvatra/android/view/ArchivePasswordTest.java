/*
 * Drives the file explorer through archive handling under Robolectric: the app's own compress task
 * builds a zip with the password pw, a small .7z file is written beside it, and both are tapped
 * from the storage folder. waitFor pumps the main looper between short sleeps so background work
 * and posted UI updates can land. tap lays the current page out before clicking a row, and answer
 * fills in whichever password dialog is latest. The controller field carries the built activity to
 * tearDown, which takes it through pause, stop and destroy.
 */
package com.velvatra.android.view;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.compress.CompressListener;
import com.velvatra.android.pop.app.compress.CompressTask;
import com.velvatra.android.pop.view.FileExplorerActivity;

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
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Archives tapped in a folder of the main screen: a password zip opens with its password, a 7z says what it lacks. */
@RunWith(RobolectricTestRunner.class)
public class ArchivePasswordTest {

    private ActivityController<FileExplorerActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 20 ms each round, so at most
     * about 6 s of sleep. The final assert fails the test if the condition is still false, so a
     * timeout never passes silently.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Checks for a null item list first, since a page that has not loaded yet may have none. The
     * name must match exactly.
     */
    private static boolean shows(ActivityTabs page, String name) {
        for (int i = 0; page.getItems() != null && i < page.getItems().size(); i++) {
            if (name.equals(page.getItem(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page is captured before waiting, so the click targets the page that was current at the
     * call. The fixed 1080×1920 measure and layout make the RecyclerView bind view holders, which
     * findViewHolderForAdapterPosition needs in order to return a row.
     */
    private static void tap(FileExplorerActivity activity, String name) throws Exception {
        ActivityTabs page = activity.getCurrentPage();
        waitFor(() -> shows(page, name));
        page.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.getRootView().layout(0, 0, 1080, 1920);
        for (int i = 0; i < page.getItems().size(); i++) {
            if (name.equals(page.getItem(i).getName())) {
                page.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }

    /**
     * Reads Robolectric's latest dialog, so it must only be called once the password dialog is the
     * one showing.
     */
    private static void answer(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.positiveBtn).performClick();
    }

    @Test
    public void aPasswordZipOpensWithItsPasswordAndA7zSaysItNeedsItsPlugin() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        File docs = new File(storage, "docs");
        docs.mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "secret text".getBytes(StandardCharsets.UTF_8));
        File zip = new File(storage, "secret.zip");
        // A one-element array is used because the anonymous listener writes the flag while the
        // lambda passed to waitFor reads it, and a captured local must stay effectively final.
        final boolean[] done = new boolean[1];
        CompressTask compress = new CompressTask(null, RuntimeEnvironment.getApplication(), zip.getPath(), "UTF-8",
                null, "pw", Collections.singletonList(docs.getPath()), true, false, 2, null);
        compress.setListener(new CompressListener() {
            public void onStart() {
            }

            public void onFinish() {
                done[0] = true;
            }
        });
        compress.start();
        // The zip must be finished before the activity lists storage; otherwise secret.zip could
        // be missing or partial when tapped.
        waitFor(() -> done[0]);
        // A tiny .7z file that is only tapped later, where the app answers it with the plugin
        // message instead of a listing.
        Files.write(new File(storage, "old.7z").toPath(), new byte[] {'7', 'z', (byte) 0xbc, (byte) 0xaf, 0x27, 0x1c});

        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        FileExplorerActivity activity = controller.get();
        activity.openPath(storage.getPath());
        tap(activity, "secret.zip");
        assertTrue(activity.getCurrentPage() instanceof ArchiveBrowserView);
        // Waits for a showing dialog that also has the password field, so an unrelated dialog
        // being the latest does not satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etPassword) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong password must leave the same dialog up and show the wrong-password toast, which
        // the two asserts below confirm before the right password is entered.
        answer("wrong");
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msg_wrong_password)));
        assertTrue(dialog.isShowing());
        answer("pw");
        // The archive is listed in this same page object, so docs appearing at its root shows that
        // the zip opened with pw.
        ActivityTabs page = activity.getCurrentPage();
        waitFor(() -> shows(page, "docs"));
        // Back from a folder inside the archive goes to its parent, from the archive's root to its folder
        tap(activity, "docs");
        activity.onBackPressed();
        waitFor(() -> shows(page, "docs"));

        // Leaves the archive's root for the storage folder, where old.7z is listed.
        activity.onBackPressed();
        tap(activity, "old.7z");
        String plugin = activity.getString(R.string.download_plugin_failure_message_cannot_continue);
        // startsWith is used because the toast may carry more text after the message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(plugin));
    }
}
