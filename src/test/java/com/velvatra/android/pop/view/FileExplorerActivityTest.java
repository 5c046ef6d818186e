/*
 * Robolectric tests of the main screen's navigation: windows and their tabs, browsing into
 * folders, the address bar, the up and back controls, the drawer's places, and the bottom
 * toolbar's new, copy, paste and menu items. Each test builds the activity over external storage
 * that holds Music/Albums. It acts on the views and checks the current path, the window group's
 * count and index, and files on disk. clickEntry and findEntry search the shown page's items by
 * name, and menuEntry looks for rows in the newest window the window manager holds.
 */
package com.velvatra.android.pop.view;

import static com.velvatra.android.pop.view.ScreenTaps.findText;
import static com.velvatra.android.pop.view.ScreenTaps.idle;
import static com.velvatra.android.pop.view.ScreenTaps.layout;
import static com.velvatra.android.pop.view.ScreenTaps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.WindowManager;
import android.content.Context;

import com.file.explorer.es.cleaner.manager.R;
import com.valvatec.checker.ui.PrivacyDetailActivity;
import com.valvatec.checker.ui.UserPlanActivity;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.view.ActivityTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {

    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    private File storage;

    @Before
    public void setUp() {
        // the storage permission the launcher asked for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        // Music/Albums is made before the activity starts so the storage listing already has both
        // folders to browse into.
        new File(storage, "Music/Albums").mkdirs();
        // setup() takes the activity through create, start and resume before any test acts on it.
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // the screen is closed, so other tests see no main screen
        controller.pause().stop().destroy();
    }




    /** Clicks the grid entry with this name in the shown page. */
    private void clickEntry(String name) {
        ActivityTabs page = activity.getCurrentPage();
        // The page root is laid out first so the RecyclerView has bound view holders that can be
        // clicked.
        layout(page.getRootView());
        for (int i = 0; i < page.getItems().size(); i++) {
            if (name.equals(page.getItem(i).getName())) {
                page.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void windowsOpenSwitchAndClose() {
        assertEquals(1, activity.getWindowGroup().getWindowCount());
        // The new window button adds a window, and openPath then sets the path of that new, shown
        // window.
        activity.findViewById(R.id.main_new_window_btn).performClick();
        activity.openPath(storage.getPath());
        assertEquals(2, activity.getWindowGroup().getWindowCount());
        // The new window is shown at index 1, and the tab bar has one tab per window.
        assertEquals(1, activity.getWindowGroup().getCurrentIndex());
        assertEquals(2, activity.getTabBar().getTabCount());

        activity.getTabBar().getTabView(0).performClick();
        assertEquals(0, activity.getWindowGroup().getCurrentIndex());
        // Window 0 still shows HOME_PATH, where the screen starts.
        assertEquals(FileExplorerActivity.HOME_PATH, activity.getCurrentPath());

        // the shown window's tab has the close button
        activity.getTabBar().getTabView(1).performClick();
        // The close button is taken from the tab selected just before, since the shown window's
        // tab carries it.
        activity.getTabBar().getTabView(1).findViewById(R.id.main_tab_item_close_iv).performClick();
        assertEquals(1, activity.getWindowGroup().getWindowCount());
        assertEquals(FileExplorerActivity.HOME_PATH, activity.getCurrentPath());
        // the last window cannot be closed
        assertFalse(activity.closeWindow(0));
    }

    @Test
    public void closingAnotherWindowKeepsTheShownOneAndTwelveIsTheMost() {
        activity.openPath(storage.getPath());
        activity.openWindow(new File(storage, "Music").getPath());
        activity.openWindow(new File(storage, "Music/Albums").getPath());
        assertEquals(2, activity.getWindowGroup().getCurrentIndex());
        activity.closeWindow(0);
        // Removing index 0 shifts the shown window from 2 to 1. It is still the Albums window, and
        // its page stays visible.
        assertEquals(1, activity.getWindowGroup().getCurrentIndex());
        assertEquals(new File(storage, "Music/Albums").getPath(), activity.getCurrentPath());
        assertTrue(activity.getCurrentPage().getRootView().isShown());

        // Opens windows until there are twelve, each returning an index. The thirteenth returns -1
        // and adds nothing.
        for (int i = activity.getWindowGroup().getWindowCount(); i < 12; i++) {
            assertTrue(activity.openWindow(storage.getPath()) >= 0);
        }
        assertEquals(-1, activity.openWindow(storage.getPath()));
        assertEquals(12, activity.getWindowGroup().getWindowCount());
    }

    @Test
    public void closingTheShownMiddleWindowShowsItsLeftNeighbour() {
        activity.openPath(storage.getPath());
        activity.openWindow(new File(storage, "Music").getPath());
        activity.openWindow(new File(storage, "Music/Albums").getPath());
        activity.getTabBar().getTabView(1).performClick();
        // Closing the shown window at index 1 moves to window 0, its left neighbour, which is at
        // storage.
        activity.getTabBar().getTabView(1).findViewById(R.id.main_tab_item_close_iv).performClick();
        assertEquals(0, activity.getWindowGroup().getCurrentIndex());
        assertEquals(storage.getPath(), activity.getCurrentPath());
    }

    @Test
    public void browsesIntoFoldersAndBackUpThroughTheAddressBar() {
        activity.openPath(storage.getPath());
        clickEntry("Music");
        clickEntry("Albums");
        assertEquals(new File(storage, "Music/Albums").getPath(), activity.getCurrentPath());

        AdvancedAddressBar bar = (AdvancedAddressBar) activity.findViewById(R.id.address_bar);
        String[] segments = bar.getDisplayPaths();
        assertEquals("Albums", segments[segments.length - 1]);
        // the segment before the last goes to the parent folder
        bar.getChildAt(bar.getChildCount() - 3).performClick();
        assertEquals(new File(storage, "Music").getPath(), activity.getCurrentPath());

        activity.findViewById(R.id.main_up_btn).performClick();
        assertEquals(storage.getPath(), activity.getCurrentPath());
        // Back moves to the parent folder rather than the previous page in history, which would
        // have been Music.
        activity.onBackPressed();
        assertEquals(storage.getParent(), activity.getCurrentPath());
    }

    @Test
    public void drawerOpensAPlace() {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer is laid out before, and settled after, each action so its slide finishes
        // within the test.
        layout(drawerLayout);
        activity.findViewById(R.id.main_navi_btn).performClick();
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));

        ExpandableListView places = (ExpandableListView) activity.findViewById(R.id.navi_list);
        layout(places);
        // the group row comes first, then home, local storage, downloads and the root
        places.performItemClick(places.getChildAt(2), 2, places.getItemIdAtPosition(2));
        // A place tap closes the drawer and opens that place's path.
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(storage.getPath(), activity.getCurrentPath());
    }

    @Test
    public void toolbarNewCreatesAFolder() {
        activity.openPath(storage.getPath());
        LinearLayout bar = (LinearLayout) activity.getToolbar().getView();
        // The first toolbar item opens a list of things to create, and its first row asks for a
        // folder name.
        bar.getChildAt(0).performClick();
        Dialog kinds = ShadowDialog.getLatestDialog();
        assertTrue(kinds.isShowing());
        // The list is the first child of the dialog's content container and is laid out before its
        // row is clicked.
        ListView list = (ListView) ((ViewGroup) kinds.findViewById(R.id.content_container_common_dialog)).getChildAt(0);
        layout(list);
        list.performItemClick(list.getChildAt(0), 0, 0);

        Dialog name = ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((ViewGroup) name.findViewById(R.id.content_container_common_dialog)).getChildAt(0);
        input.setText("Projects");
        name.findViewById(R.id.positiveBtn).performClick();
        // On confirm the folder is created at once, the dialog closes and the page lists the new
        // folder.
        assertTrue(new File(storage, "Projects").isDirectory());
        assertFalse(name.isShowing());
        assertNotNull(findEntry("Projects"));
    }

    @Test
    public void toolbarCopiesTheSelectionIntoAnotherFolder() throws Exception {
        new File(storage, "Music/song.mp3").createNewFile();
        activity.openPath(new File(storage, "Music").getPath());
        LinearLayout bar = (LinearLayout) activity.getToolbar().getView();
        bar.getChildAt(2).performClick();          // Select
        clickEntry("song.mp3");
        // While files wait to be pasted, the toolbar stays in paste mode across folder changes, so
        // child 0 later pastes.
        bar.getChildAt(0).performClick();          // Copy: the paste toolbar shows
        activity.findViewById(R.id.main_up_btn).performClick();
        clickEntry("Music");
        clickEntry("Albums");
        bar.getChildAt(0).performClick();          // Paste
        File copy = new File(storage, "Music/Albums/song.mp3");
        // The copy runs on a worker thread, and polling up to 100 times 50 ms gives it five
        // seconds.
        for (int i = 0; i < 100 && !copy.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(copy.exists());
        // A copy leaves the source file where it was.
        assertTrue(new File(storage, "Music/song.mp3").exists());
        // back to the browsing toolbar
        assertEquals(activity.getString(R.string.action_new),
                ((TextView) bar.getChildAt(0).findViewById(R.id.button_menu_bottom)).getText().toString());
    }

    @Test
    public void toolbarMenuOpensTheScreensItNames() {
        LinearLayout bar = (LinearLayout) activity.getToolbar().getView();
        // The last toolbar item opens the menu, and idle lets its panel appear before it is
        // searched.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        idle();
        menuEntry(activity.getString(R.string.gdpr_user_plan_title)).performClick();
        assertEquals(UserPlanActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        bar.getChildAt(bar.getChildCount() - 1).performClick();
        idle();
        menuEntry(activity.getString(R.string.gdpr_consent_terms)).performClick();
        assertEquals(PrivacyDetailActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        bar.getChildAt(bar.getChildCount() - 1).performClick();
        idle();
        menuEntry(activity.getString(R.string.settings)).performClick();
        assertEquals(com.velvatra.android.pop.app.PopPreferenceActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The row of the newest menu panel's entry with this title. */
    private View menuEntry(String title) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The menu panel is a window of its own, and the newest one is last in the shadow window
        // manager's views list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View found = findText(windows.get(windows.size() - 1), title);
        assertNotNull(found);
        // The title's parent is the whole row, which is what takes the click.
        return (View) found.getParent();
    }


    /**
     * Unlike clickEntry, this does no layout and returns null when no item has the name.
     */
    private Object findEntry(String name) {
        ActivityTabs page = activity.getCurrentPage();
        for (int i = 0; i < page.getItems().size(); i++) {
            if (name.equals(page.getItem(i).getName())) {
                return page.getItem(i);
            }
        }
        return null;
    }
}
