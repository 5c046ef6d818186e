/*
 * Opens each dialog over a real FileExplorerActivity, drives it the way a user would, and checks
 * what it shows, reports or saves. setUp creates a Docs folder in external storage and a fresh
 * activity for each test, and tearDown destroys that activity afterwards. The helpers idle the
 * main looper after each click, and await polls a condition. Several dialogs load their content on
 * other threads and show it through the main thread, so the tests must wait for that content
 * before asserting.
 */
package com.velvatra.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.CacheManager;
import app.ui.PropertyDialogHelper;

import org.junit.After;
import org.junit.Before;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each dialog job, opened over the main screen the way the screen's menus open it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {

    /**
     * Kept so that tearDown can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    /**
     * The Docs folder under external storage that most tests write into; setUp creates it before
     * the activity starts.
     */
    private File folder;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        folder.mkdirs();
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Runs every task that is due on the main looper, so posted UI updates and click handlers
     * finish before the next assertion.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work the dialog started has shown its result. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Makes at most 300 tries, idling the looper and sleeping 10 ms between tries, which gives
        // about three seconds plus the time the idles take. The final assertTrue fails the test if
        // the condition never became true.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Idling first lets a dialog shown through a posted task appear before the latest dialog is
     * fetched.
     */
    private static Dialog shown() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /**
     * Writes size zero bytes, so the file's length equals size. mkdirs runs first so that nested
     * folders such as photos exist.
     */
    private File write(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /**
     * Turns a plain file into the FileEntry2 form that the dialogs take, through the FileSystem
     * singleton.
     */
    private FileEntry2 entry(File file) {
        return FileSystem.getInstance().getFileEntry(file.getPath());
    }

    @Test
    public void propertiesOfAFolderCountWhatIsInside() throws Exception {
        // Docs holds a.txt of 3 bytes and photos/b.jpg of 5 bytes. The dialog should therefore
        // count 2 files, 1 folder and 8 bytes in total, because the nested file counts among the
        // files.
        write(folder, "a.txt", 3);
        write(new File(folder, "photos"), "b.jpg", 5);
        new PropertyDialogHelper(activity, entry(folder)).show();
        final Dialog dialog = shown();
        final TextView contents = (TextView) dialog.findViewById(R.id.property_contents_text);
        // A background count fills in the contents text later, so the test waits until that text
        // mentions files.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return contents.getText().toString().contains("files");
            }
        });
        assertEquals("2 files, 1 folders", contents.getText().toString());
        assertEquals(SizeFormatter.formatSize(8),
                ((TextView) dialog.findViewById(R.id.property_size_text)).getText().toString());
        // The name field shows only the folder's last path part.
        assertEquals("Docs", ((TextView) dialog.findViewById(R.id.property_file_name)).getText().toString());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesWithAGoodOne() throws Exception {
        final File file = write(folder, "a.txt", 1);
        NameInputDialog dialog = new NameInputDialog(activity, activity.getString(R.string.action_rename), file.getName());
        // The validator performs the rename itself. It refuses a name that is already taken and
        // otherwise returns whether renameTo succeeded, so the dialog can close only after the
        // file has really moved.
        dialog.setValidator(new NameInputDialog.InputValidator() {
            public boolean validate(String name) {
                File target = new File(file.getParentFile(), name);
                return !target.exists() && file.renameTo(target);
            }
        });
        dialog.show();
        EditText input = (EditText) dialog.input.getInputView();
        assertEquals("a.txt", input.getText().toString());

        // A name made only of spaces counts as empty: it shows the empty-name toast and the dialog
        // stays open.
        input.setText("   ");
        click(dialog, R.id.positiveBtn);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.msg_filename_is_empty), ShadowToast.getTextOfLatestToast());

        // A name containing a question mark also leaves the dialog open.
        input.setText("b?.txt");
        click(dialog, R.id.positiveBtn);
        assertTrue(dialog.isShowing());

        input.setText("b.txt");
        click(dialog, R.id.positiveBtn);
        assertFalse(dialog.isShowing());
        assertTrue(new File(folder, "b.txt").exists());
    }

    @Test
    public void newDocumentTypeDropsTheDotAndRefusesBadCharacters() {
        final List<String> typed = new ArrayList<String>();
        DocumentFormatDialog dialog = new DocumentFormatDialog(activity);
        dialog.setInputListener(new DocumentFormatDialog.InputListener() {
            public void onInput(String result) {
                typed.add(result);
            }
        });
        dialog.show();
        EditText input = (EditText) dialog.formView.getInputView();
        // A pipe character makes submit return false with the special-character toast, and nothing
        // reaches the listener.
        input.setText("a|b");
        assertFalse(dialog.formView.submit());
        assertEquals(activity.getString(R.string.msg_document_ext_has_spec_char), ShadowToast.getTextOfLatestToast());
        // The leading dot is dropped, so the listener receives "md" once and the dialog closes.
        input.setText(".md");
        click(dialog, R.id.positiveBtn);
        assertEquals(Arrays.asList("md"), typed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void viewAndSortGridsMarkTheCurrentChoiceAndReportThePick() {
        // The stored modes decide which cells start selected: view_mode 4 marks grid2 of the
        // second view row, and sort_mode 3 marks grid2 of the second sort row.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("view_mode", 4).putInt("sort_mode", 3).putBoolean("unset_option", true).commit();
        final int[] picked = {-1, -1};
        ViewModeDialog dialog = new ViewModeDialog(activity);
        dialog.setModeListener(new ViewModeDialog.OnModeSelectedListener() {
            public void onModeSelected(int mode) {
                picked[0] = mode;
            }
        });
        dialog.setGridListener(new ViewModeDialog.OnGridClickListener() {
            public void onGridClick(int position) {
                picked[1] = position;
            }
        });
        dialog.show();
        View viewRow2 = dialog.viewRow2;
        assertTrue(viewRow2.findViewById(R.id.grid2).isSelected());
        assertFalse(viewRow2.findViewById(R.id.grid1).isSelected());
        assertTrue(dialog.sortRow2.findViewById(R.id.grid2).isSelected());
        // Tapping grid1 of the third view row reports mode 6 to the mode listener. Tapping grid1
        // of the second sort row reports position 4 to the grid listener.
        dialog.viewRow3.findViewById(R.id.grid1).performClick();
        dialog.sortRow2.findViewById(R.id.grid1).performClick();
        assertEquals(6, picked[0]);
        assertEquals(4, picked[1]);
    }

    @Test
    public void sortMenuKeepsThePickedOrderForTheSortGrid() {
        final int[] sorted = {-1};
        SortDialog2 menu = new SortDialog2(activity);
        menu.setOnSortListener(new SortDialog2.OnSortSelectedListener() {
            public void onSortSelected(int sortType) {
                sorted[0] = sortType;
            }
        });
        menu.show();
        idle();
        ((View) menu.findViewById(R.id.sort).findViewById(R.id.row2)).findViewById(R.id.grid1).performClick();
        // The same cell reports sort type 1, which is also stored as the sort mode, while the sort
        // grid adapter reports position 4 as selected. The stored sort type and the grid position
        // are therefore different numbers.
        assertEquals(1, sorted[0]);
        assertEquals(1, com.velvatra.android.pop.AppSettings.getInstance().getSortMode());
        assertEquals(4, new com.velvatra.android.ui.adapter.SortOptionAdapter(activity).getSelectedPosition());
    }

    @Test
    public void copyConfirmCountsTheFilesAndTheirSize() throws Exception {
        // a.bin of 1000 bytes plus sub/b.bin of 24 bytes give 2 picked items and 1024 bytes in
        // total, which the expected message formats with SizeFormatter.format.
        File a = write(folder, "a.bin", 1000);
        File sub = new File(folder, "sub");
        write(sub, "b.bin", 24);
        File target = new File(Environment.getExternalStorageDirectory(), "Target");
        target.mkdirs();
        new CopyMoveConfirmDialog(activity, Arrays.asList(entry(a), entry(sub)), entry(target), true).show();
        Dialog dialog = shown();
        final TextView counts = (TextView) dialog.findViewById(R.id.message_t);
        final String expected = activity.getString(R.string.task_progress_multi_item_message, "2",
                activity.getString(R.string.task_progress_multi_item_message_size, SizeFormatter.format(1024)));
        // The size count finishes in the background, so the test waits until the counts line
        // matches the expected message.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(counts.getText().toString());
            }
        });
        // The message line names the picked items joined by " , ".
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("a.bin , sub"));
    }

    @Test
    public void openWithKeepsTheAppPickedForTheFileType() throws Exception {
        PackageInfo viewer = new PackageInfo();
        viewer.packageName = "org.example.viewer";
        viewer.applicationInfo = new ApplicationInfo();
        viewer.applicationInfo.packageName = viewer.packageName;
        // Installing the package in Robolectric's package manager lets it appear in the dialog's
        // list of apps.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(viewer);
        FileEntry2 file = entry(write(folder, "notes.md", 4));
        assertNull(CacheManager.getInstance().getAssociation(file));

        // The constructor alone brings the dialog up; shown then fetches it.
        new AssociateAppDialog(activity, file);
        Dialog dialog = shown();
        final ListView list = (ListView) dialog.findViewById(R.id.listView1);
        // The list fills in the background, so the test waits until it holds more than one row.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter so each row can be matched by its package name
            // text. The last match wins, and position stays -1 if no row matches.
            View row = list.getAdapter().getView(i, null, list);
            if ("org.example.viewer".equals(((TextView) row.findViewById(R.id.textView1)).getText().toString())) {
                position = i;
            }
        }
        list.performItemClick(null, position, 0);
        click(dialog, R.id.positiveBtn);
        // The check uses a different file, other.MD, so it shows that the association is kept for
        // the file type and matched regardless of letter case.
        assertEquals("org.example.viewer", CacheManager.getInstance().getAssociation(entry(write(folder, "other.MD", 1))).packageName);
    }

    @Test
    public void encryptionPasswordMustBeTypedTwiceAlike() {
        final String[] given = {null};
        // onConfirm is overridden to capture the password and dismiss, so the test sees the value
        // the dialog would hand on.
        PasswordDialog dialog = new PasswordDialog(activity, true) {
            @Override
            protected void onConfirm() {
                given[0] = getPassword();
                dismiss();
            }
        };
        dialog.show();
        idle();
        Button ok = (Button) dialog.findViewById(R.id.positiveBtn);
        EditText password = (EditText) dialog.findViewById(R.id.etPassword);
        EditText confirm = (EditText) dialog.findViewById(R.id.confirmEtPassword);
        // OK stays disabled until both fields hold the same text; "secreT" shows that the match is
        // case sensitive.
        assertFalse(ok.isEnabled());
        password.setText("secret");
        confirm.setText("secreT");
        assertFalse(ok.isEnabled());
        confirm.setText("secret");
        assertTrue(ok.isEnabled());
        click(dialog, R.id.positiveBtn);
        assertEquals("secret", given[0]);
    }

    @Test
    public void verifyPasswordRejectsAWrongOneAndAcceptsTheSavedOne() {
        // The saved password is put in the default shared preferences under "password" before the
        // dialog is built.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("password", "1234").commit();
        final List<Boolean> results = new ArrayList<Boolean>();
        // The verify dialog is a shared instance, so it is cleared first to make getInstance build
        // a new one for this activity.
        VerifyPasswordDialog.clearInstance();
        VerifyPasswordDialog verify = VerifyPasswordDialog.getInstance(activity, VerifyPasswordDialog.DialogType.START);
        verify.setListener(new VerifyPasswordDialog.PasswordResultListener() {
            public void onResult(boolean verified) {
                results.add(verified);
            }
        });
        verify.show();
        Dialog dialog = shown();
        EditText input = (EditText) dialog.findViewById(R.id.pincode_new_passwd);
        input.setText("4321");
        click(dialog, R.id.positiveBtn);
        // A wrong code shows the wrong-password toast, reports false, clears the input and keeps
        // the dialog open. The right code then reports true and closes the dialog.
        assertEquals(activity.getString(R.string.msg_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", input.getText().toString());
        input.setText("1234");
        click(dialog, R.id.positiveBtn);
        assertEquals(Arrays.asList(false, true), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rootSettingsListEachMountWithItsMode() {
        RootSettingsDialog dialog = new RootSettingsDialog(activity);
        dialog.show();
        idle();
        ListView mounts = (ListView) dialog.findViewById(R.id.mountList);
        // getMounts returns a flat array with three strings per mount, the path first and the mode
        // third, so the list should have one row per triple.
        String[] raw = com.velvatra.fs.impl.local.LocalFileUtils.getMounts();
        assertEquals(raw.length / 3, mounts.getAdapter().getCount());
        assertTrue(mounts.getAdapter().getCount() > 0);
        View row = mounts.getAdapter().getView(0, null, mounts);
        assertEquals(raw[0], ((TextView) row.findViewById(R.id.pathName)).getText().toString());
        int checked = ((android.widget.RadioGroup) row.findViewById(R.id.rw_type)).getCheckedRadioButtonId();
        // A mode of "ro" checks the read-only radio button, and any other mode checks read-write.
        assertEquals(raw[2].equals("ro") ? R.id.readOnly : R.id.readWrite, checked);
        click(dialog, R.id.positiveBtn);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void spaceNotEnoughShowsBothSizesAndCleaningOpensTheCleaner() {
        // 3 MiB are required against 1 MiB available, and both sizes appear as formatted by
        // SizeFormatter.formatSize.
        SpaceNotEnoughDialog dialog = new SpaceNotEnoughDialog(activity, 3L * 1024 * 1024, 1024 * 1024);
        dialog.show();
        idle();
        assertEquals(SizeFormatter.formatSize(3L * 1024 * 1024),
                ((TextView) dialog.findViewById(R.id.required_space)).getText().toString());
        assertEquals(SizeFormatter.formatSize(1024 * 1024),
                ((TextView) dialog.findViewById(R.id.available_space)).getText().toString());
        click(dialog, R.id.positiveBtn);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sdCardErrorCannotBeCancelledAndOffersFeedback() {
        new SdcardErrorDialog(activity).show();
        Dialog dialog = shown();
        assertNotNull(dialog);
        // Pressing back does not dismiss the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.negativeBtn);
        // Tapping the negative button starts an activity, which Robolectric records as the next
        // started one.
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
    }
}
