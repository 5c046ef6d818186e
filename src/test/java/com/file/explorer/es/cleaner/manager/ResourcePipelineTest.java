/*
 * Checks that the resources built for the app load under Robolectric: an app string resolves, and
 * an appcompat layout inflates under an AppCompat theme.
 */
package com.file.explorer.es.cleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void aaptBuiltResourcesLoadUnderRobolectric() {
        // The AppCompat theme is applied so the appcompat layout can resolve the theme attributes
        // it refers to.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        assertEquals("File Explorer", context.getString(R.string.app_name));
        View view = LayoutInflater.from(context)
                .inflate(android.support.v7.appcompat.R.layout.abc_action_menu_item_layout, null);
        assertNotNull(view);
    }
}
