/*
 * Lists a reset button and then one swatch per shared palette colour, each writing slot 6 of the
 * selected theme's custom colours and closing with RESULT_OK. The theme is chosen by index as in
 * ThemeColorActivity, with the same fallback to the current theme when the list is missing or too
 * short.
 */
package com.velvatra.android.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;

import java.util.List;

import app.ui.BaseActivity;

/**
 * Picks the folder icon's colour of the theme given by "theme_data_index"; the default restores
 * the theme's own icon. Finishes with RESULT_OK after a choice.
 */
public class ThemeFolderActivity extends BaseActivity {
    /**
     * The slot after ThemeInfo's five colour constants, stored in the theme's custom colours under
     * "color_6".
     */
    static final int COLOR_FOLDER = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ThemeInfo> themes = getThemeManager().getThemes();
        int index = getIntent().getIntExtra("theme_data_index", 0);
        final ThemeInfo theme = themes != null && index < themes.size() ? themes.get(index)
                : getThemeManager().getCurrentTheme();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button original = new Button(this);
        original.setText(R.string.theme_default);
        original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.MIN_VALUE is the value getCustomColor returns when nothing is stored, so
                // writing it makes the folder colour read as unset again.
                theme.setCustomColor(COLOR_FOLDER, Integer.MIN_VALUE);
                setResult(RESULT_OK);
                finish();
            }
        });
        list.addView(original);
        for (final int color : ThemeColorActivity.COLORS) {
            Button swatch = new Button(this);
            swatch.setBackgroundColor(color);
            // Each swatch shows the folder icon on its left over the candidate colour as
            // background, with no text label.
            swatch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.format_folder, 0, 0, 0);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    theme.setCustomColor(COLOR_FOLDER, color);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            list.addView(swatch);
        }
        setContentView(list);
    }
}
