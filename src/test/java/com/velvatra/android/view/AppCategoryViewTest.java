/*
 * Drives the app manager page through the real activity under Robolectric. Packages are registered
 * with the shadow package manager before the activity starts. The page is reached by clicking the
 * home page's APK entry, and categories are switched through the address bar's popup list. Results
 * are read from the page's items, path and views, with small helpers doing the shared steps in the
 * order each test needs.
 */
package com.velvatra.android.view;

import static com.velvatra.android.pop.view.ScreenTaps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.FileEntry2;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app manager opens from the home page's APK entry on the packages in storage; its category
 * dropdown lists the installed user or system apps, an app opens its property view, and its
 * uninstall button asks the system.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryViewTest {

    /**
     * Built fresh in setUp for each test and taken through pause, stop and destroy in tearDown.
     */
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;

    @Before
    public void setUp() {
        // Storage permissions are granted before the activity is set up, so it already sees them
        // when it starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Notes is a user app (flags 0) and Clock a system app (FLAG_SYSTEM). The category test
        // expects each to appear in only one of the two lists, and both must be installed before
        // the activity is built.
        install("com.example.notes", "Notes", 0);
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // sourceDir only names a path under the cache dir; no file is created there.
        info.applicationInfo.sourceDir = RuntimeEnvironment.getApplication().getCacheDir() + "/" + packageName + ".apk";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Measures and lays out at a fixed 1080 by 1920, so views get real sizes; before a layout pass
     * a RecyclerView has bound no view holders to click.
     */
    private void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }


    /** Opens the app manager from the home page's APK entry. */
    private AppCategoryView openAppManager() {
        layout(activity.getWindow().getDecorView());
        ((View) findText(activity.getCurrentPage().getRootView(),
                activity.getString(R.string.category_apk)).getParent()).performClick();
        AppCategoryView page = (AppCategoryView) activity.getCurrentPage();
        assertEquals("apk://", page.getPath());
        return page;
    }

    /** Picks the category at this row of the address bar's dropdown. */
    private void pickCategory(int row) {
        activity.findViewById(R.id.ll_app_catgory_content).performClick();
        // The dropdown is a PopupWindow, so it is fetched through the shadow application as the
        // most recently shown one.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        // With a null view, row serves as both the position and the id passed to the list's item
        // click handling.
        list.performItemClick(null, row, row);
        // Idling the main looper runs any work queued on the main thread, so path, label and items
        // are updated before the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names(AppCategoryView page) {
        List<String> names = new ArrayList<String>();
        for (FileEntry2 entry : page.getItems()) {
            names.add(entry.getName());
        }
        return names;
    }

    @Test
    public void categoryDropdownListsUserOrSystemApps() throws Exception {
        // A single empty game.apk in Download is what makes the expected APK list exactly
        // [game.apk].
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Download/game.apk").createNewFile();
        AppCategoryView page = openAppManager();
        assertEquals(Arrays.asList("game.apk"), names(page));

        pickCategory(0);
        assertEquals("app://user", page.getPath());
        assertEquals(activity.getString(R.string.app_manager_category_user),
                ((TextView) activity.findViewById(R.id.tv_app_catgory)).getText().toString());
        assertTrue(names(page).contains("Notes"));
        assertFalse(names(page).contains("Clock"));

        pickCategory(1);
        assertEquals("app://system", page.getPath());
        assertTrue(names(page).contains("Clock"));
        assertFalse(names(page).contains("Notes"));

        // no update server answers: the update list shows its network error
        pickCategory(3);
        // Row 3 is the update category; rows 0 and 1 are user and system, and row 2 is not
        // exercised here.
        assertEquals("app://update", page.getPath());
        assertEquals(activity.getString(R.string.upgrade_net_error),
                ((TextView) page.getRootView().findViewById(R.id.content_empty_tv)).getText().toString());
    }

    @Test
    public void appOpensItsPropertiesAndUninstallAsksTheSystem() {
        AppCategoryView page = openAppManager();
        pickCategory(0);
        // Laying out the root lets the RecyclerView bind holders; otherwise
        // findViewHolderForAdapterPosition finds none for the row.
        layout(page.getRootView());
        // The row is located by name, so the test does not depend on where Notes falls among the
        // user apps.
        int position = names(page).indexOf("Notes");
        page.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Clicking the row is expected to open a property dialog, and the latest dialog shown is
        // the one checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("com.example.notes",
                ((TextView) dialog.findViewById(R.id.property_pname_text)).getText().toString());

        dialog.findViewById(R.id.uninstall).performClick();
        // The shadow records started activities instead of launching them, so the uninstall
        // request is read back as an intent.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:com.example.notes", intent.getDataString());
    }
}
