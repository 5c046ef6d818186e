package com.velvatra.android.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.file.explorer.es.cleaner.manager.R;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditorTest {

    @Test
    public void aColourPickedInTheEditorIsTheThemesTextColour() {
        ThemeManager themes = ThemeManager.getInstance();
        themes.setThemes(Collections.singletonList(themes.getCurrentTheme()));
        Activity editor = Robolectric.buildActivity(ModifyThemeActivity.class,
                new Intent().putExtra("theme_data_index", 0)).setup().get();

        editor.findViewById(R.id.theme_modify_text_color).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(ThemeColorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("set_what_color", 0));

        Activity colours = Robolectric.buildActivity(ThemeColorActivity.class, pick).setup().get();
        ArrayList<View> red = new ArrayList<>();
        colours.getWindow().getDecorView().findViewsWithText(red, "#F44336", View.FIND_VIEWS_WITH_TEXT);
        red.get(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
        assertEquals(0xFFF44336, themes.getTextColor());
    }
}
