/*
 * Opens the explorer straight into its file log with the show_file_log action and checks two
 * filter dialogs started from the log's header. The file-type dialog is answered by ticking rows
 * through rowBox. The app dialog lists installed packages once they load, and after its choice a
 * reminder dialog follows whose answer is saved in AppSettings2. Both tests find the dialogs
 * through ShadowDialog's latest dialog and idle the main looper so posted work finishes.
 */
package com.velvatra.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LogFilterDialogsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FileExplorerActivity openLog() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent("show_file_log")).setup().get();
        idle();
        return activity;
    }

    /**
     * Registers a package with the shadow package manager. The sourceDir path under the cache
     * folder is only named; no file is written there.
     */
    private static void install(FileExplorerActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = activity.getCacheDir() + "/" + packageName + ".apk";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The check box of the row that shows {@code label}, laid out in {@code list}. */
    private static CheckBox rowBox(View list, String label) {
        // A 5000 px tall layout gives every row a view, so rows far down the list can still be
        // found. The label's parent row holds the check box.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        list.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (CheckBox) ((View) found.get(0).getParent()).findViewById(R.id.log_pop_item_icon_iv);
    }

    @Test
    public void theFileTypeDialogNarrowsTheLogToTheTickedType() {
        FileExplorerActivity activity = openLog();
        activity.findViewById(R.id.ll_file_type_choose_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FileTypeChooseDialog);
        RecyclerView list = dialog.findViewById(R.id.log_file_type_recycle_view);
        // Six file-type rows are expected.
        assertEquals(6, list.getAdapter().getItemCount());

        // none ticked: OK keeps the dialog open
        ((CheckBox) dialog.findViewById(R.id.log_file_type_check_box)).setChecked(false);
        dialog.findViewById(R.id.log_file_type_choose_ok).performClick();
        assertTrue(dialog.isShowing());

        // Ticking Videos makes the choice valid, so OK now closes the dialog and the log header
        // shows that type's name.
        rowBox(list, "Videos").setChecked(true);
        dialog.findViewById(R.id.log_file_type_choose_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Videos", ((TextView) activity.findViewById(R.id.tv_file_name_catgory)).getText().toString());
    }

    @Test
    public void theAppDialogKeepsTheTickedAppAndItsReminderTurnsTheNoticeOnForIt() throws Exception {
        // The float setting starts off so the final check shows that the reminder turned it on.
        AppSettings2.getInstance().setNewFileFloatEnabled(false);
        AppSettings2.getInstance().setNewFileNotificationEnabled(false);
        FileExplorerActivity activity = openLog();
        install(activity, "org.example.notes");
        install(activity, "org.example.maps");
        activity.findViewById(R.id.ll_apk_from_choose_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApkSelectDialog);
        ExpandableListView list = dialog.findViewById(R.id.log_choose_apk_list);
        // The app list is filled in after a delay; this polls up to 200 times, 20 ms apart, until
        // the adapter is set.
        for (int i = 0; i < 200 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // every user app (these two and this one) starts ticked; untick one
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        rowBox(list, "org.example.maps").setChecked(false);
        dialog.findViewById(R.id.log_apk_from_choose_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // With one of the three apps unticked, the header shows the log_choose_part_apks_type
        // text.
        assertEquals(activity.getString(R.string.log_choose_part_apks_type),
                ((TextView) activity.findViewById(R.id.tv_apk_from_catgory)).getText().toString());

        // once the filtered log is loaded, the reminder offers the notice for the chosen app
        Dialog reminder = dialog;
        // Polls the latest dialog, up to 200 rounds, until the reminder appears once the filtered
        // log has loaded.
        for (int i = 0; i < 200 && !(reminder instanceof ApkReminderDialog); i++) {
            Thread.sleep(20);
            idle();
            reminder = ShadowDialog.getLatestDialog();
        }
        assertTrue(reminder instanceof ApkReminderDialog);
        ((CheckBox) reminder.findViewById(R.id.log_set_apk_from_reminder_cb)).setChecked(true);
        reminder.findViewById(R.id.log_apk_from_reminder_choose_ok).performClick();
        assertFalse(reminder.isShowing());
        // The saved set must hold the ticked notes package but not the unticked maps one. The
        // reminder's tick must also store key_log_set_apk_from_reminder_alert as true.
        Set<String> kept = AppSettings2.getInstance().getStringSet("new_file_apk_from_setting");
        assertTrue(kept.contains("org.example.notes"));
        assertFalse(kept.contains("org.example.maps"));
        assertTrue(AppSettings2.getInstance().isNewFileFloatEnabled());
        assertTrue(AppSettings2.getInstance().getBoolean("key_log_set_apk_from_reminder_alert", false));
    }
}
