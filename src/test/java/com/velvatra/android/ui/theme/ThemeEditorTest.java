package com.velvatra.android.ui.theme;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.file.explorer.es.cleaner.manager.R;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditorTest {

    private static View findText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void theThemesListAndAColourPickedInTheEditorIsTheThemesTextColour() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThemeActivity list = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ThemeManager manager = ThemeManager.getInstance();
        assertEquals(4, manager.getThemes().size());
        assertEquals(list.getPackageName(), manager.getCurrentTheme().packageName);

        // the app's own theme is chosen again: it is applied and kept
        ListView themes = ScreenTaps.findView(list.getWindow().getDecorView(), ListView.class);
        themes.getAdapter().getView(0, null, themes).findViewById(R.id.theme_item_custom_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        ((View) findText(list, list.getString(R.string.theme_modify)).getParent()).performClick();
        Intent modify = shadowOf(list).getNextStartedActivity();
        assertEquals(ModifyThemeActivity.class.getName(), modify.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ModifyThemeActivity.class, modify).setup().get();

        editor.findViewById(R.id.theme_modify_text_color).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(ThemeColorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("set_what_color", 0));

        Activity colours = Robolectric.buildActivity(ThemeColorActivity.class, pick).setup().get();
        findText(colours, "#F44336").performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
        assertEquals(0xFFF44336, manager.getTextColor());
    }

}
