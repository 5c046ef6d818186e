/*
 * Builds a column of palette swatch buttons in code and writes the tapped colour into one
 * custom-colour slot of the selected theme. The theme is looked up in ThemeManager's list by
 * index, falling back to the current theme, and the extras decide which slot is written.
 */
package com.velvatra.android.ui.theme;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import app.ui.BaseActivity;

/**
 * Picks one colour of a theme: "set_what_color" says which (1 background, 2 text, 3 to 5
 * navigation) and "theme_data_index" which theme. A chosen colour is saved on the theme and the
 * activity finishes with RESULT_OK.
 */
public class ThemeColorActivity extends BaseActivity {
    /**
     * The shared palette that ThemeFolderActivity also iterates, so a change here changes both
     * pickers.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFF2196F3, 0xFF4CAF50, 0xFFF44336, 0xFFFF9800,
            0xFF9C27B0, 0xFF607D8B};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int what = getIntent().getIntExtra("set_what_color", 1);
        List<ThemeInfo> themes = getThemeManager().getThemes();
        int index = getIntent().getIntExtra("theme_data_index", 0);
        // No loaded list, or an index at or past the list's end, falls back to the current theme.
        final ThemeInfo theme = themes != null && index < themes.size() ? themes.get(index)
                : getThemeManager().getCurrentTheme();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final int color : COLORS) {
            Button swatch = new Button(this);
            swatch.setBackgroundColor(color);
            // Label contrast: a channel sum above 384 of 765 picks black text, e.g. 0xFF2196F3
            // gives 33 + 150 + 243 = 426, so black; 0xFFF44336 gives 244 + 67 + 54 = 365, so
            // white.
            swatch.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
            // Masking drops the alpha byte so the label shows six hex digits, e.g. "#FF9800".
            swatch.setText(String.format("#%06X", color & 0xFFFFFF));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    theme.setCustomColor(what, color);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            list.addView(swatch);
        }
        setContentView(list);
    }
}
