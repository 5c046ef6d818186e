package com.velvatra.android.pop.app;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DocumentExtModifyListTest {

    @Test
    public void anAddedExtensionIsStoredListedAndRemovedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DocumentExtModifyList activity = Robolectric.buildActivity(DocumentExtModifyList.class).setup().get();
        ListView list = activity.findViewById(R.id.ignore_list);

        activity.findViewById(R.id.add_ignore_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = ScreenTaps.findView(dialog.getWindow().getDecorView(), EditText.class);
        edit.setText(".md");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<String> stored = new ArrayList<>();
        AppSettings.getInstance().loadDocumentFormats(stored);
        assertEquals("[md]", stored.toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("md", list.getAdapter().getItem(0));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.taskman_list_item_button).performClick();
        AppSettings.getInstance().loadDocumentFormats(stored);
        assertEquals(0, stored.size());
        assertEquals(0, list.getAdapter().getCount());
    }
}
