/*
 * Builds a FrameLayout holding two TextViews with ids used in common_dialog. ThemeApplier then
 * applies that layout to it through a host that runs posts inline and supplies the application
 * context. The root's background color and both text colors are compared with resource colors.
 */
package com.velvatra.android.pop.esclasses;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.ActivityHost;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplierTest {

    @Test
    public void layoutColorsAreLoadedAgainForTheViewsById() {
        final Context context = FexApplication.getInstance();
        FrameLayout root = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setId(R.id.title_common_dialog);
        // Red is set first, so the later assertion shows that apply overwrote an existing color.
        title.setTextColor(Color.RED);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        root.addView(title);
        root.addView(message);

        new ThemeApplier(new ActivityHost() {
            @Override
            public void postToUiThread(Runnable runnable) {
                // Running the runnable at once means any work apply posts to the UI thread is done
                // before the assertions run.
                runnable.run();
            }

            @Override
            public Context getHostContext() {
                return context;
            }
        }).apply(R.layout.common_dialog, root);

        // The cast needs the background to be a ColorDrawable; any other drawable type throws
        // ClassCastException here.
        assertEquals(context.getResources().getColor(R.color.c_ffffff),
                ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(context.getResources().getColor(R.color.c_ffffff), title.getCurrentTextColor());
        assertEquals(context.getResources().getColor(R.color.main_content_text), message.getCurrentTextColor());
    }
}
