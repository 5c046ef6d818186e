package com.velvatra.android.ui.theme;

import static com.velvatra.android.pop.view.ScreenTaps.findText;
import static com.velvatra.android.pop.view.ScreenTaps.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenThemeTest {

    /** Taps the editor's row, then the colour in the picker it opens. */
    private static void pick(Activity editor, int row, String colour) {
        editor.findViewById(row).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ThemeColorActivity.class, intent).setup().get();
        findText(picker.getWindow().getDecorView(), colour).performClick();
    }

    private static int colourOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void coloursPickedInTheThemeEditorShowOnTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Notes");
        folder.mkdirs();
        new File(folder, "todo.txt").createNewFile();
        ActivityController<FileExplorerActivity> main = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        main.get().openPath(folder.getPath());

        // More → Settings → Themes → Edit theme covers the main screen
        main.pause().stop();
        Activity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ((View) findText(themes.getWindow().getDecorView(), themes.getString(R.string.theme_modify)).getParent()).performClick();
        Activity editor = Robolectric.buildActivity(ModifyThemeActivity.class,
                shadowOf(themes).getNextStartedActivity()).setup().get();
        pick(editor, R.id.theme_modify_bg_color, "#2196F3");
        pick(editor, R.id.theme_modify_text_color, "#F44336");
        pick(editor, R.id.theme_modify_navi_tab, "#4CAF50");
        pick(editor, R.id.theme_modify_navi_content, "#607D8B");
        pick(editor, R.id.theme_modify_navi_text, "#FFFFFF");
        main.restart().resume();

        FileExplorerActivity screen = main.get();
        assertEquals(0xFF2196F3, colourOf(screen.getWindow().getDecorView()));
        assertEquals(0xFF4CAF50, colourOf(screen.findViewById(R.id.toolbar_top)));
        ExpandableListView places = (ExpandableListView) screen.findViewById(R.id.navi_list);
        assertEquals(0xFF607D8B, colourOf((View) places.getParent()));
        TextView place = (TextView) places.getExpandableListAdapter().getChildView(0, 0, false, null, places);
        assertEquals(0xFFFFFFFF, place.getCurrentTextColor());
        View list = screen.getCurrentPage().getRootView();
        layout(list);
        assertEquals(0xFFF44336, ((TextView) findText(list, "todo.txt")).getCurrentTextColor());
    }
}
