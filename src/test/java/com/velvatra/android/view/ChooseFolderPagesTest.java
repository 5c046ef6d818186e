/*
 * Checks the auto-backup folder chooser for three backup types, opening it each time the way the
 * app does. The backup page's folder row starts the chooser for a result, and the recorded intent
 * is then used to launch it. row polls the chooser's list until a row with the wanted text exists.
 * The chosen folders are read back from BackupDatabase under the same type number that opened the
 * chooser. The fields hold the backup activity, its fragment and the result request between
 * openChooser and the checks that feed the chooser's result back.
 */
package com.velvatra.android.view;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.autobackup.activity.AutoBackupActivity;
import com.velvatra.android.ui.autobackup.activity.AutoBackupFolderChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import app.ui.BackupDatabase;

@RunWith(RobolectricTestRunner.class)
public class ChooseFolderPagesTest {

    @Before
    public void grant() {
        // Granted before every test, so listing external storage does not stop at a permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown row whose title is {@code name}, once the list has it. */
    private static View row(Activity activity, String name) throws Exception {
        // Makes up to 200 tries, 20 ms apart. Each try idles the looper, finds the RecyclerView
        // again and lays it out at 1080×1920 so newly loaded rows get views. findViewsWithText
        // matches text that contains the name, ignoring case, so a longer title holding it also
        // matches. The first hit's enclosing item view is returned.
        RecyclerView list = null;
        for (int i = 0; i < 200; i++) {
            idle();
            list = ScreenTaps.findView(activity.getWindow().getDecorView(), RecyclerView.class);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.findContainingItemView(found.get(0));
            }
            Thread.sleep(20);
        }
        // Reached after about 4 s of sleeping with no matching row.
        throw new AssertionError("no row " + name);
    }

    private AutoBackupActivity backup;
    private Fragment page;
    private ShadowActivity.IntentForResult request;

    /** The backup page of the type, and the folder chooser its folder row opens. */
    private AutoBackupFolderChooseActivity openChooser(int type) {
        // The type extra picks the backup kind: the tests use 4 for files, 1 for pictures and 3
        // for music, and read the database back under the same number.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AutoBackupActivity.class).putExtra("type", type);
        backup = Robolectric.buildActivity(AutoBackupActivity.class, open).setup().get();
        idle();
        page = backup.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        page.getView().findViewById(R.id.setting_path_layout).performClick();
        // Kept in a field because the file test later hands the chooser's result back to the
        // backup activity with this same intent.
        request = shadowOf(backup).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AutoBackupFolderChooseActivity.class, request.intent).setup().get();
    }

    @Test
    public void theFileBackupChooserBrowsesIntoAFolderAndHandsTheChosenOneBack() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(docs, "Work").mkdirs();
        new File(docs, "Old").mkdirs();
        AutoBackupFolderChooseActivity chooser = openChooser(4);
        // A plain tap on a folder browses into it; only after the long click do taps tick folders.
        row(chooser, "Docs").performClick();
        row(chooser, "Work").performLongClick();
        // in select mode a tap ticks another folder
        row(chooser, "Old").performClick();
        // Adding stores both ticked folders under type 4. Unlike the picture chooser, this one
        // stays open afterwards and needs back to finish.
        chooser.findViewById(R.id.btn_add).performClick();
        idle();

        assertEquals(2, BackupDatabase.getInstance(chooser).queryFolders(4).size());
        // the chooser now lists the kept folders; back closes it with their count
        row(chooser, "Work");
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // receiveResult delivers the chooser's result to the backup activity, after which its page
        // must show the path tip formatted with the count 2.
        shadowOf(backup).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(backup.getString(R.string.auto_backup_path_tips, 2),
                ((TextView) page.getView().findViewById(R.id.path_tv)).getText().toString());
    }

    @Test
    public void thePictureBackupChooserListsTheFoldersWithPicturesAndSavesTheTickedOne() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Two images make Camera a folder with pictures, and the chooser lists it under its own
        // name.
        new File(camera, "a.jpg").createNewFile();
        new File(camera, "b.jpg").createNewFile();
        AutoBackupFolderChooseActivity chooser = openChooser(1);
        row(chooser, "Camera").performClick();
        // For pictures, adding finishes the chooser at once and reports the count in
        // extra_folder_count.
        chooser.findViewById(R.id.btn_add).performClick();

        assertEquals(camera.getPath(), BackupDatabase.getInstance(chooser).queryFolders(1).get(0).path);
        assertTrue(chooser.isFinishing());
        assertEquals(1, shadowOf(chooser).getResultIntent().getIntExtra("extra_folder_count", 0));
    }

    @Test
    public void theMusicBackupChooserShowsEachFolderWithItsSongCountAndSavesTheTickedOne() throws Exception {
        File songs = new File(Environment.getExternalStorageDirectory(), "Music/Live");
        songs.mkdirs();
        new File(songs, "a.mp3").createNewFile();
        new File(songs, "b.mp3").createNewFile();
        AutoBackupFolderChooseActivity chooser = openChooser(3);
        // The music row is found by its formatted song count, 2 here, because that text is on the
        // row of the folder holding the two mp3 files.
        row(chooser, chooser.getString(R.string.auto_backup_num_of_audio, 2)).performClick();
        chooser.findViewById(R.id.btn_add).performClick();

        assertEquals(songs.getPath(), BackupDatabase.getInstance(chooser).queryFolders(3).get(0).path);
        assertTrue(chooser.isFinishing());
    }
}
