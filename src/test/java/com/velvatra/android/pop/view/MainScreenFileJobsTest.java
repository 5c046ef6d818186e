/*
 * Drives FileExplorerActivity under Robolectric the way a user would: files are written to the
 * emulated external storage, folders opened with openPath, and toolbar buttons, entry cells and
 * dialog buttons clicked, then the files on disk and the names on the current page are checked.
 * Results that come after a click are reached by idling the main looper in short polling loops
 * (nextQuestion, waitUntil). Entry cells only exist after a forced measure and layout, which entry
 * and tapHomeEntry run before looking views up. Each test gets a fresh activity in setUp, and
 * tearDown takes it through pause, stop and destroy.
 */
package com.velvatra.android.pop.view;

import static com.velvatra.android.pop.view.ScreenTaps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileEntry2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.FileOverwriteDialog;

/** The main screen's file jobs, each from the taps a user makes on files of their own. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenFileJobsTest {

    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    private File storage;

    @Before
    public void setUp() {
        // The permissions are granted before the activity is built, so they are already held when
        // it is created.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        // setup() takes the activity through create, start and resume, so its views and first page
        // exist before any test touches them.
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Measures the whole window at an exact 1080×1920 and lays it out, giving the RecyclerView a
     * size so it creates holders for the entries it shows.
     */
    private void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The cell of the shown page's entry with this name. */
    private View entry(String name) {
        ActivityTabs page = activity.getCurrentPage();
        layout();
        for (int i = 0; i < page.getItems().size(); i++) {
            if (name.equals(page.getItem(i).getName())) {
                // An entry beyond the first screen has no holder, so the list scrolls to it and is
                // laid out again before the holder is fetched.
                page.recyclerView.scrollToPosition(i);
                layout();
                return page.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /**
     * The same index does different things by mode: 0 is Copy while files are ticked and Paste
     * after a copy, 2 is Select.
     */
    private View toolbarButton(int index) {
        return ((LinearLayout) activity.getToolbar().getView()).getChildAt(index);
    }

    /** Waits, idling the main thread, for an overwrite question other than the last one. */
    private FileOverwriteDialog nextQuestion(Dialog last) throws Exception {
        // At most 500 passes with 10 ms sleeps, about five seconds, idling the main looper each
        // time so a dialog posted by the copy gets shown.
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            // Comparing with the last dialog keeps an already answered question, still the latest
            // until the next one shows, from being returned again.
            if (shown != last && shown instanceof FileOverwriteDialog && shown.isShowing()) {
                return (FileOverwriteDialog) shown;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no overwrite question");
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        // The same five-second polling as nextQuestion; the final assert turns a timeout into a
        // failure instead of returning quietly.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void pastingOntoExistingNamesAsksAndEachAnswerDoesItsPart() throws Exception {
        File from = new File(storage, "Drafts");
        final File into = new File(storage, "Letters");
        // Each name exists in both folders with different contents, so every pasted file is a
        // conflict and the resulting contents show which answer was applied.
        for (String name : new String[]{"a.txt", "b.txt", "c.txt", "d.txt", "e.txt"}) {
            write(new File(from, name), "new " + name);
            write(new File(into, name), "old");
        }
        activity.openPath(from.getPath());
        toolbarButton(2).performClick();            // Select
        for (String name : new String[]{"a.txt", "b.txt", "c.txt", "d.txt", "e.txt"}) {
            entry(name).performClick();
        }
        toolbarButton(0).performClick();            // Copy
        activity.openPath(into.getPath());
        toolbarButton(0).performClick();            // Paste

        FileOverwriteDialog question = nextQuestion(null);
        // The assertions below expect the questions to come for a, b, c and d in that order, one
        // answer each.
        question.findViewById(R.id.positiveBtn).performClick();             // Overwrite
        question = nextQuestion(question);
        question.findViewById(R.id.neutralBtn).performClick();              // Rename
        question = nextQuestion(question);
        question.findViewById(R.id.negativeBtn).performClick();             // Skip
        question = nextQuestion(question);
        ((CheckBox) question.findViewById(R.id.cbxApplyToAll)).setChecked(true);
        question.findViewById(R.id.negativeBtn).performClick();             // Skip, for all that follow
        // Six entries means the five originals plus the renamed copy of b, which marks the job as
        // finished.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getCurrentPage().getItems().size() == 6;
            }
        });

        assertEquals("new a.txt", read(new File(into, "a.txt")));
        // Rename keeps the old b.txt and writes the pasted one as b (1).txt, the number set before
        // the extension.
        assertEquals("new b.txt", read(new File(into, "b (1).txt")));
        assertEquals("old", read(new File(into, "b.txt")));
        assertEquals("old", read(new File(into, "c.txt")));
        assertEquals("old", read(new File(into, "d.txt")));
        // e.txt was not asked about: the last answer held for it
        assertEquals("old", read(new File(into, "e.txt")));
        // entry() throws when the name is missing, so this checks that the page lists the renamed
        // copy, not only the disk.
        assertNotNull(entry("b (1).txt"));
    }


    /** Taps the home page's function entry with this title. */
    private void tapHomeEntry(int title) {
        // Lays the window out, finds the label with the title's text and clicks its parent, the
        // cell that holds it.
        layout();
        ((View) findText(activity.getWindow().getDecorView(), activity.getString(title)).getParent()).performClick();
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (FileEntry2 file : activity.getCurrentPage().getItems()) {
            names.add(file.getName());
        }
        // Sorted so the assertions don't depend on the order in which a category lists its files.
        Collections.sort(names);
        return names;
    }

    @Test
    public void theHomeCategoryEntriesListTheirFilesFromAllFolders() throws Exception {
        write(new File(storage, "DCIM/Camera/beach.jpg"), "jpg");
        write(new File(storage, "Download/map.png"), "png");
        write(new File(storage, "Documents/notes.txt"), "text");
        write(new File(storage, "Download/report.pdf"), "pdf");
        write(new File(storage, "Music/song.mp3"), "mp3");
        // a picture on the hide list stays out of the category too
        com.velvatra.android.pop.utils.HideListManager.hide(write(new File(storage, "DCIM/secret.jpg"), "jpg").getPath(), false);

        tapHomeEntry(R.string.category_picture);
        assertEquals("pic://", activity.getCurrentPath());
        assertEquals(Arrays.asList("beach.jpg", "map.png"), shownNames());

        // Back at the home page, the book category picks up the .txt and the .pdf from different
        // folders.
        activity.openPath(FileExplorerActivity.HOME_PATH);
        tapHomeEntry(R.string.category_book);
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), shownNames());
    }

    @Test
    public void aFolderShowsItsPicturesAsThumbnails() throws Exception {
        File picture = new File(storage, "Pictures/red.png");
        picture.getParentFile().mkdirs();
        // An 8×8 bitmap filled red and saved as PNG gives a thumbnail whose pixels can be checked.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.openPath(picture.getParent());
        final ImageView icon = (ImageView) entry("red.png").findViewById(R.id.item_file_icon);
        // Only a bitmap whose top-left pixel is red passes, so a generic file-type icon doesn't
        // satisfy the wait.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED;
            }
        });
    }

    /** A finger's touch on the screen at the middle of the view. */
    private void touch(int action, View at) {
        // Takes the centre of the view's visible rectangle in window coordinates and sends the
        // event through the decor view, so it goes through the same dispatch as a real finger; the
        // event is recycled once dispatch returns.
        Rect rect = new Rect();
        at.getGlobalVisibleRect(rect);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rect.centerX(), rect.centerY(), 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTickedFileDraggedOntoAFolderMovesIntoIt() throws Exception {
        File desk = new File(storage, "Desk");
        final File memo = write(new File(desk, "memo.txt"), "memo");
        new File(desk, "Box").mkdirs();
        activity.openPath(desk.getPath());
        // Select mode first, so the click ticks memo.txt and the long press below drags a ticked
        // file.
        toolbarButton(2).performClick();            // Select
        View file = entry("memo.txt");
        file.performClick();
        View box = entry("Box");

        // Down, long press, a move on the file and one over Box, then up on Box: the steps of a
        // drag.
        touch(MotionEvent.ACTION_DOWN, file);
        assertTrue(file.performLongClick());
        touch(MotionEvent.ACTION_MOVE, file);
        touch(MotionEvent.ACTION_MOVE, box);
        // Box reads as pressed while the file is held over it, showing it is taken as the drop
        // target.
        assertTrue(box.isPressed());
        touch(MotionEvent.ACTION_UP, box);
        // Done once memo.txt is gone from Desk and the page lists only Box.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !memo.exists() && activity.getCurrentPage().getItems().size() == 1;
            }
        });
        assertEquals("memo", read(new File(desk, "Box/memo.txt")));
    }
}
