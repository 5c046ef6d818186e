/*
 * Robolectric tests that drive the main file screen the way a user would. Each test builds the
 * activity, writes files into a work folder on external storage and opens it. It then long-presses
 * entries, taps bottom toolbar and More menu items, confirms dialogs, and checks files on disk,
 * listed names and started intents. The helpers share the activity and folder fields set in setUp:
 * entry lays the page out before looking up a row, toolbar and confirm idle the main looper so
 * posted work runs, and waitFor polls for the results of background tasks. Several tests also read
 * rate prompt trigger counts to check that an action was counted.
 */
package com.velvatra.android.pop.view;

import static com.velvatra.android.pop.view.ScreenTaps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.StoragePaths;
import com.velvatra.android.pop.app.HideListActivity;
import com.velvatra.android.pop.app.OpenRecommActivity;
import com.velvatra.android.pop.app.finder.data.FinderGroupData;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.ArchiveBrowserView;
import com.velvatra.android.view.FinderFragment;
import com.velvatra.fs.FileSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.ui.DeleteTask;
import app.ui.FinderManager;
import app.ui.RateScene;

/** The file actions of the main screen, each reached by taps on files of one's own. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {

    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    private File dir;

    @Before
    public void setUp() {
        // Storage access is granted before the activity is built, so it starts with permission to
        // read and write external storage.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tests write their files here. The folder is made before the activity starts so it
        // already exists when opened.
        dir = new File(Environment.getExternalStorageDirectory(), "work");
        dir.mkdirs();
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Destroying the activity after each test keeps its windows and dialogs from carrying over
        // into the next test.
        controller.pause().stop().destroy();
    }

    private File file(String name, String text) throws Exception {
        File file = new File(dir, name);
        // Files.write creates or truncates the file and writes UTF-8 bytes. read decodes with the
        // same charset, so contents compare as strings.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void idle() {
        // Runs the tasks already posted to the main looper, such as list refreshes queued by a
        // click.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the task threads run until the condition holds. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of idle plus a 20 ms sleep, about six seconds, give worker threads time
        // to finish. If the condition never held, the final assert fails the test.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private ActivityTabs page() {
        return activity.getCurrentPage();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page().getItems().size(); i++) {
            names.add(page().getItem(i).getName());
        }
        return names;
    }

    /** The shown entry with this name, laid out on screen. */
    private View entry(String name) {
        View root = page().getRootView();
        // The page is measured and laid out at 1080 by 1920 first because the RecyclerView binds
        // view holders only after layout. Without it, findViewHolderForAdapterPosition would
        // return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The index in names() is the adapter position, since both come from the page's item list.
        int position = names().indexOf(name);
        assertTrue("no entry " + name, position >= 0);
        return page().recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void longPress(String name) {
        entry(name).performLongClick();
    }

    /** Taps the bottom toolbar's item with this title. */
    private void toolbar(int title) {
        LinearLayout bar = (LinearLayout) activity.getToolbar().getView();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each toolbar child holds its label in button_menu_bottom. Items are matched by
            // localized title text, so their order on the bar does not matter.
            TextView label = (TextView) bar.getChildAt(i).findViewById(R.id.button_menu_bottom);
            if (activity.getString(title).contentEquals(label.getText())) {
                bar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no toolbar item " + activity.getString(title));
    }

    /** Opens the toolbar's More menu and taps its entry with this title. */
    private void more(int title) {
        // More is opened first because its entries exist only while its panel is shown.
        toolbar(R.string.main_more);
        ScreenTaps.tapMenuText(activity, activity.getString(title));
    }

    private Dialog dialog() {
        // ShadowDialog keeps the most recently shown dialog, so this returns whatever the last
        // action opened.
        return ShadowDialog.getLatestDialog();
    }

    private void confirm(Dialog dialog) {
        // The app dialogs used here share the positiveBtn id. The idle lets the work posted by the
        // click finish.
        dialog.findViewById(R.id.positiveBtn).performClick();
        idle();
    }

    private static int triggers(String scene) {
        // Each rate scene keeps its trigger count under its own key in AppSettings2, and 0 means
        // it was never counted.
        return AppSettings2.getInstance().getInt(new RateScene(scene).getTriggerCountKey(), 0);
    }

    @Test
    public void deleteMovesTheFileIntoTheRecycleBinWhoseRestorePutsItBack() throws Exception {
        final File a = file("a.txt", "a");
        activity.openPath(dir.getPath());
        longPress("a.txt");
        toolbar(R.string.action_delete);
        // The delete confirmation is a platform AlertDialog, so its positive button is reached
        // through getButton rather than positiveBtn.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete finishes off the main thread, so the wait needs both the file and its listed
        // name to be gone.
        waitFor(() -> !a.exists() && !names().contains("a.txt"));
        // the delete counts toward its rate prompt
        assertEquals(1, triggers("delete_file"));

        activity.openPath("recycle://");
        String binned = null;
        // The binned file is listed under a changed name ending in _a.txt, so the loop matches on
        // that suffix.
        for (String name : names()) {
            if (name.endsWith("_a.txt")) {
                binned = name;
            }
        }
        assertNotNull(binned);
        assertTrue(new File(DeleteTask.RECYCLE_DIR, binned).exists());
        longPress(binned);
        // In the recycle bin, Properties opens a dialog whose positive button restores the entry.
        more(R.string.property_title);
        Dialog restore = dialog();
        assertEquals(activity.getString(R.string.action_restore),
                ((TextView) restore.findViewById(R.id.positiveBtn)).getText().toString());
        // The restore puts the file back at its first path with its content unchanged.
        confirm(restore);
        waitFor(() -> a.exists());
        assertEquals("a", read(a));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndRenamesToAFreeOne() throws Exception {
        final File a = file("a.txt", "a");
        file("b.txt", "b");
        activity.openPath(dir.getPath());
        longPress("a.txt");
        toolbar(R.string.action_rename);
        Dialog rename = dialog();
        EditText input = ScreenTaps.findView(rename.getWindow().getDecorView(), EditText.class);
        assertEquals("a.txt", input.getText().toString());
        // b.txt is already taken and two spaces are blank. Each refusal leaves the dialog open and
        // both files untouched.
        for (String refused : new String[]{"b.txt", "  "}) {
            input.setText(refused);
            confirm(rename);
            assertTrue(rename.isShowing());
            assertTrue(a.exists());
            assertEquals("b", read(new File(dir, "b.txt")));
        }
        input.setText("c.txt");
        confirm(rename);
        // A free name closes the dialog and renames at once, with no wait needed.
        assertFalse(rename.isShowing());
        assertFalse(a.exists());
        assertEquals("a", read(new File(dir, "c.txt")));
        assertTrue(names().contains("c.txt"));
    }

    @Test
    public void severalSelectedFilesGetTheBatchRename() throws Exception {
        file("a.jpg", "a");
        file("b.jpg", "b");
        activity.openPath(dir.getPath());
        // The long-press starts selection with a.jpg and the plain tap adds b.jpg. With two files
        // selected, rename opens the batch dialog.
        longPress("a.jpg");
        entry("b.jpg").performClick();
        toolbar(R.string.action_rename);
        Dialog batch = dialog();
        ((RadioButton) batch.findViewById(R.id.radio_number)).setChecked(true);
        ((EditText) batch.findViewById(R.id.new_name_1)).setText("trip_");
        ((EditText) batch.findViewById(R.id.num_start_value)).setText("07");
        confirm(batch);
        // Numbering two files from 07 gives trip_07.jpg and trip_08.jpg, so the start value's
        // leading zero is kept and the extension stays.
        waitFor(() -> new File(dir, "trip_07.jpg").exists() && new File(dir, "trip_08.jpg").exists());
        assertFalse(new File(dir, "a.jpg").exists());
    }

    @Test
    public void propertiesShowTheSelectedFile() throws Exception {
        file("a.txt", "abc");
        activity.openPath(dir.getPath());
        longPress("a.txt");
        more(R.string.property_title);
        Dialog properties = dialog();
        assertTrue(properties.isShowing());
        // Passes if the file name appears anywhere among the dialog's views.
        assertNotNull(findText(properties.getWindow().getDecorView(), "a.txt"));
    }

    @Test
    public void shareSendsTheSelectedFile() throws Exception {
        file("a.txt", "abc");
        activity.openPath(dir.getPath());
        longPress("a.txt");
        more(R.string.action_share);
        // Share starts a chooser that wraps an ACTION_SEND intent whose EXTRA_STREAM carries the
        // file.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aTapOpensFilesThroughTheirAppAndArchivesAsFolders() throws Exception {
        File a = file("a.txt", "abc");
        // pack.zip holds a single entry, inside.txt, which later shows that the archive opens as a
        // folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("inside.txt"));
            zip.write("in".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        activity.openPath(dir.getPath());
        entry("a.txt").performClick();
        // With no app associated, a tap goes to OpenRecommActivity, which carries the view intent
        // under the itarget extra with a type taken from the file.
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenRecommActivity.class.getName(), open.getComponent().getClassName());
        Intent view = open.getParcelableExtra("itarget");
        assertEquals("text/plain", view.getType());

        // an app associated with the type (open with) opens it at once
        android.content.pm.PackageInfo reader = new android.content.pm.PackageInfo();
        reader.packageName = "com.example.reader";
        reader.applicationInfo = new android.content.pm.ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        // Registers the package with the shadow package manager so it can appear in the open-with
        // list.
        Shadows.shadowOf(activity.getPackageManager()).installPackage(reader);
        longPress("a.txt");
        more(R.string.associate_app_dialog_title);
        Dialog associate = dialog();
        final android.widget.ListView apps = (android.widget.ListView) associate.findViewById(R.id.listView1);
        // The app list fills asynchronously, and more than one row means the installed packages
        // have been loaded.
        waitFor(() -> apps.getAdapter().getCount() > 1);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            // Each row is rendered to find the one showing the package name, and that row is
            // clicked.
            if (findText(apps.getAdapter().getView(i, null, apps), reader.packageName) != null) {
                apps.performItemClick(null, i, i);
            }
        }
        confirm(associate);
        entry("a.txt").performClick();
        // After the association, the same tap starts the chosen package directly.
        assertEquals("com.example.reader", Shadows.shadowOf(activity).getNextStartedActivity().getPackage());

        entry("pack.zip").performClick();
        // A zip tap opens the archive browser page, which lists the entries once its background
        // read finishes.
        assertTrue(page() instanceof ArchiveBrowserView);
        waitFor(() -> page().getItems() != null && names().contains("inside.txt"));
        // leaving the archive counts for its rate prompt
        activity.openPath(dir.getPath());
        assertEquals(1, triggers("exit_compress"));
    }

    @Test
    public void theSavedSortAndViewModeOrderAndLayTheFolder() throws Exception {
        file("small.bin", "1");
        // Sizes are 1, 10 and 5 bytes, so ascending size gives small, mid, big.
        file("big.bin", "1234567890");
        file("mid.bin", "12345");
        activity.openPath(dir.getPath());
        assertEquals("big.bin", names().get(0));

        more(R.string.action_sort);
        // the first row is ascending; its third column is the size
        dialog().findViewById(R.id.sort).findViewById(R.id.row1).findViewById(R.id.grid3).performClick();
        // The chosen cell is saved as sort mode 4, and the list is reordered at once to 1, 5 and
        // 10 bytes.
        assertEquals(4, AppSettings.getInstance().getSortMode());
        assertEquals(java.util.Arrays.asList("small.bin", "mid.bin", "big.bin"), names());

        more(R.string.action_view);
        // the second row holds the lists
        dialog().findViewById(R.id.view).findViewById(R.id.row2).findViewById(R.id.grid1).performClick();
        // The chosen cell is saved as view mode 3. The page takes grid type 3, and its grid layout
        // manager drops to one span, a single column.
        assertEquals(3, AppSettings.getInstance().getViewMode());
        assertEquals(3, page().getGridType());
        assertEquals(1, ((android.support.v7.widget.GridLayoutManager) page().getRecyclerView().getLayoutManager())
                .getSpanCount());
    }

    @Test
    public void theSearchButtonFiltersTheFolderThroughTheFinder() throws Exception {
        file("small.bin", "1");
        // setLength makes a 5 MiB file of 5,242,880 bytes without writing data. It falls in the
        // 1-10M band, while small.bin's one byte does not.
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new File(dir, "big.bin"), "rw")) {
            big.setLength(5 * 1024 * 1024);
        }
        activity.openPath(dir.getPath());
        activity.findViewById(R.id.main_tab_search_btn).performClick();
        final FinderManager finder = FinderManager.getInstance();
        // The finder groups are built after the button click, so the wait ends once a Size group
        // exists to toggle.
        waitFor(() -> {
            for (FinderGroupData group : finder.getGroups()) {
                if (group.groupType == FinderGroupData.GroupType.Size) {
                    return true;
                }
            }
            return false;
        });
        for (FinderGroupData group : finder.getGroups()) {
            if (group.groupType == FinderGroupData.GroupType.Size) {
                // getOrCreateItem gives the 1-10M item of the Size group, and toggleItem selects
                // it.
                group.toggleItem(group.getOrCreateItem("1-10M"));
            }
        }
        // The finder shows in a popup window, so its OK button is found through the latest popup.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.finder_bottom_ok_tv).performClick();
        idle();
        assertTrue(page() instanceof FinderFragment);
        assertEquals(java.util.Collections.singletonList("big.bin"), names());
        // FinderManager is a single shared instance. Hiding and resetting it keeps this selection
        // out of other tests.
        finder.hide();
        finder.reset();
    }

    @Test
    public void theMenuSearchListsTheFilesOfTheChosenSizeBelowTheFolder() throws Exception {
        file("small.bin", "1");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        // 500 * 1024 = 512,000 bytes, inside the 100 KB to 1 MB option, while small.bin is 1 byte.
        // Putting the file in sub shows the search reaches below the opened folder.
        try (java.io.RandomAccessFile mid = new java.io.RandomAccessFile(new File(sub, "mid.bin"), "rw")) {
            mid.setLength(500 * 1024);
        }
        activity.openPath(dir.getPath());
        more(R.string.action_search);
        // The conditions dialog stays open while a tap on the size row's parent opens a second
        // dialog listing the size options.
        Dialog conditions = ShadowDialog.getLatestDialog();
        ((View) conditions.findViewById(R.id.search_size).getParent()).performClick();
        android.widget.ListView options = ScreenTaps.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class);
        options.performItemClick(null, 2, 2);                                  // 100 KB - 1 MB
        conditions.findViewById(R.id.positiveBtn).performClick();
        waitFor(() -> names().contains("mid.bin"));
        assertTrue(activity.getCurrentPath().startsWith("search://"));
        assertEquals(java.util.Collections.singletonList("mid.bin"), names());
    }

    @Test
    public void theCrownOnALocalFolderOpensThePremiumScreen() throws Exception {
        // installPlayStore runs first, and the premium button is expected to be visible once it
        // has.
        com.velvatra.android.pop.app.premium.PlayStoreDevice.installPlayStore();
        activity.openPath(dir.getPath());
        View crown = activity.findViewById(R.id.main_tab_premium_btn);
        assertEquals(View.VISIBLE, crown.getVisibility());
        crown.performClick();
        assertEquals(com.velvatra.android.pop.app.premium.newui.NewPremiumActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copiedFilesWaitOnTheClipboardPanel() throws Exception {
        file("a.txt", "a");
        activity.openPath(dir.getPath());
        longPress("a.txt");
        toolbar(R.string.action_copy);
        // Closing the selection toolbar leaves the copied file on the clipboard, whose panel More
        // then opens.
        toolbar(R.string.action_close);
        more(R.string.main_clipboard);
        assertTrue(activity.isClipboardOpen());
        // The panel is closed before tearDown destroys the activity.
        activity.closeClipboard();
    }

    @Test
    public void aBookmarkOfTheSelectedFolderKeepsItsTargetRenamedAndOpensItFromTheDrawer() throws Exception {
        new File(dir, "Docs").mkdirs();
        activity.openPath(dir.getPath());
        longPress("Docs");
        more(R.string.context_menu_to_favorites);
        // Confirming the favorites dialog writes a shortcut file named after the folder into
        // shortcutDir.
        confirm(dialog());
        assertTrue(new File(StoragePaths.shortcutDir, "Docs").exists());

        // renamed, the bookmark keeps its target
        activity.openPath(StoragePaths.shortcutDir);
        longPress("Docs");
        toolbar(R.string.action_rename);
        Dialog rename = dialog();
        ScreenTaps.findView(rename.getWindow().getDecorView(), EditText.class).setText("Papers");
        confirm(rename);
        File renamed = new File(StoragePaths.shortcutDir, "Papers");
        assertTrue(renamed.exists());
        // The shortcut file stores the target path, and the rename leaves that path unchanged.
        assertEquals(new File(dir, "Docs").getPath(),
                com.velvatra.android.util.ShortcutUtils.readShortcut(renamed).targetLocation);
        assertTrue(names().contains("Papers"));

        // the drawer's places list it, and a tap opens its folder
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer is laid out before, and settled after, the button click so its open and close
        // slides complete.
        ScreenTaps.layout(drawer);
        activity.findViewById(R.id.main_navi_btn).performClick();
        ScreenTaps.settle(drawer);
        ExpandableListView places = (ExpandableListView) activity.findViewById(R.id.navi_list);
        ScreenTaps.layout(places);
        View place = findText(places, "Papers");
        assertNotNull(place);
        // performItemClick needs the flat list position and id of the row holding Papers.
        int position = places.getPositionForView(place);
        places.performItemClick(place, position, places.getItemIdAtPosition(position));
        ScreenTaps.settle(drawer);
        assertEquals(new File(dir, "Docs").getPath(), activity.getCurrentPath());
    }

    @Test
    public void aBookmarkWhoseNameTenOthersHoldGetsTheNextNumber() throws Exception {
        new File(dir, "Notes").mkdirs();
        com.velvatra.android.util.ShortcutUtils.createShortcut("Notes", "/elsewhere/Notes");
        // Notes plus Notes(2) through Notes(10) take ten names in all, so the new bookmark takes
        // Notes(11).
        for (int i = 2; i <= 10; i++) {
            com.velvatra.android.util.ShortcutUtils.createShortcut("Notes(" + i + ")", "/elsewhere/Notes" + i);
        }
        activity.openPath(dir.getPath());
        longPress("Notes");
        more(R.string.context_menu_to_favorites);
        confirm(dialog());
        assertEquals(new File(dir, "Notes").getPath(), com.velvatra.android.util.ShortcutUtils.readShortcut(
                new File(StoragePaths.shortcutDir, "Notes(11)")).targetLocation);
    }


    @Test
    public void compressThenExtract() throws Exception {
        file("a.txt", "abc");
        activity.openPath(dir.getPath());
        longPress("a.txt");
        more(R.string.action_compress);
        Dialog name = dialog();
        // The proposed archive name swaps the extension, so a.txt becomes a.zip.
        assertEquals("a.zip", ScreenTaps.findView(name.getWindow().getDecorView(), EditText.class).getText().toString());
        confirm(name);
        waitFor(() -> names().contains("a.zip"));
        assertEquals(1, triggers("compress"));

        longPress("a.zip");
        // The ... entry of the extract dialog opens a path input where any target folder can be
        // typed.
        more(R.string.action_extract);
        // into a typed folder two levels deep
        findText(dialog().getWindow().getDecorView(), "...").performClick();
        ScreenTaps.findView(dialog().getWindow().getDecorView(), EditText.class).setText(new File(dir, "Unpacked/out").getPath());
        confirm(dialog());
        // Neither Unpacked nor out exists yet, so extracting creates both levels, and Unpacked
        // then shows in the list.
        waitFor(() -> new File(dir, "Unpacked/out/a.txt").exists() && names().contains("Unpacked"));
        assertEquals("abc", read(new File(dir, "Unpacked/out/a.txt")));

        // a folder that can't be made (below a file) says why
        longPress("a.zip");
        more(R.string.action_extract);
        findText(dialog().getWindow().getDecorView(), "...").performClick();
        // a.txt is a file, so a.txt/out cannot be made. The failure shows as a toast starting with
        // Cannot create.
        ScreenTaps.findView(dialog().getWindow().getDecorView(), EditText.class).setText(new File(dir, "a.txt/out").getPath());
        confirm(dialog());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Cannot create"));
    }

    @Test
    public void encryptThenDecryptWithItsPassword() throws Exception {
        final File a = file("a.txt", "secret");
        final File locked = new File(dir, "a.txt.eslock");
        activity.openPath(dir.getPath());
        longPress("a.txt");
        more(R.string.action_encrypt);
        // The same password goes into both the password and confirm fields.
        Dialog password = dialog();
        ((EditText) password.findViewById(R.id.etPassword)).setText("pw");
        ((EditText) password.findViewById(R.id.confirmEtPassword)).setText("pw");
        confirm(password);
        // Encrypting writes a.txt.eslock and removes the plain file.
        waitFor(() -> locked.exists() && !a.exists() && names().contains("a.txt.eslock"));
        assertEquals(1, triggers("encrypt"));

        longPress("a.txt.eslock");
        more(R.string.action_decrypt);
        // the rate prompt the encrypt raised may stand in between: the password dialog comes after it
        waitFor(() -> dialog() != password && dialog().findViewById(R.id.etPassword) != null);
        ((EditText) dialog().findViewById(R.id.etPassword)).setText("pw");
        confirm(dialog());
        // Decrypting with the same password brings back a.txt with its original text.
        waitFor(() -> a.exists());
        assertEquals("secret", read(a));
    }

    @Test
    public void hiddenFilesLeaveTheListForTheHideList() throws Exception {
        file("a.txt", "a");
        activity.openPath(dir.getPath());
        longPress("a.txt");
        more(R.string.action_hide);
        // Hiding drops the entry from the list at once, without a wait.
        assertFalse(names().contains("a.txt"));

        more(R.string.location_hidelist);
        // The hide list entry of More starts HideListActivity.
        Intent list = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HideListActivity.class.getName(), list.getComponent().getClassName());
    }
}
