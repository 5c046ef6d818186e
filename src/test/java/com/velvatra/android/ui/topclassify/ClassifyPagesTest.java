package com.velvatra.android.ui.topclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassifyPagesTest {

    @Test
    public void eachCategoryHasOnePageOfItsEntriesInRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClassifyPageFactory pages = new ClassifyPageFactory(activity);
        ClassifyPage book = pages.getPage("book://");
        assertSame(book, pages.getPage("book://"));
        assertEquals(activity.getString(R.string.book_content_title), book.getTitle());
        // Three entries, three a row: one full row.
        assertEquals(1, book.getViews().size());
        ViewGroup row = (ViewGroup) book.getViews().get(0);
        assertEquals(activity.getString(R.string.classify_work), ((TextView) row.getChildAt(2)).getText().toString());

        ClassifyPage music = pages.getPage("music://");
        assertEquals(activity.getString(R.string.music_content_title), music.getTitle());
        // Two entries fill a row of three with one blank cell.
        assertEquals(3, ((ViewGroup) music.getViews().get(0)).getChildCount());
    }
}
