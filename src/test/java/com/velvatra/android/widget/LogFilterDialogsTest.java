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

import java.util.Collections;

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

    private static void install(FileExplorerActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The check box of the row that shows {@code label}, laid out in {@code list}. */
    private static CheckBox rowBox(View list, String label) {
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
        assertEquals(6, list.getAdapter().getItemCount());

        // none ticked: OK keeps the dialog open
        ((CheckBox) dialog.findViewById(R.id.log_file_type_check_box)).setChecked(false);
        dialog.findViewById(R.id.log_file_type_choose_ok).performClick();
        assertTrue(dialog.isShowing());

        rowBox(list, "Videos").setChecked(true);
        dialog.findViewById(R.id.log_file_type_choose_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Videos", ((TextView) activity.findViewById(R.id.tv_file_name_catgory)).getText().toString());
    }
}
