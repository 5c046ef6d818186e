/*
 * Exercises the file explorer's clipboard panel. Files go on it as copy or cut groups through
 * addItem, and a paste is set off by handing the panel's click listener a plain View that carries
 * the paste id. Pasting runs in the background, so the tests poll the target folder and idle the
 * main looper before checking files and the panel's views.
 */
package com.velvatra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.view.ScreenTaps;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipboardViewTest {

    @Before
    public void emptyTheClipboard() {
        // release and clearAll are static, so this resets clipboard state that would otherwise
        // carry over from an earlier test.
        ClipboardView.release();
        ClipboardView.clearAll();
    }

    @Test
    public void aKeptFileIsPastedIntoTheShownFolder() throws Exception {
        File source = new File(Environment.getExternalStorageDirectory(), "Docs/report.txt");
        File target = new File(Environment.getExternalStorageDirectory(), "Backup");
        source.getParentFile().mkdirs();
        target.mkdirs();
        Files.write(source.toPath(), "report".getBytes(StandardCharsets.UTF_8));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.openPath(target.getPath());
        ClipboardView clipboard = ClipboardView.getInstance(activity);
        // The false flag puts the file on the clipboard as a copy, which is why the source must
        // still exist after the paste.
        clipboard.addItem(Collections.singletonList(FileSystem.getInstance().getFileEntry(source.getPath())), false);
        activity.openClipboard();
        assertTrue(activity.isClipboardOpen());

        View paste = new View(activity);
        paste.setId(R.id.clipboard_paste);
        clipboard.getClickListener().onClick(paste);

        // The clipboard closes on paste before the copy is done, so the target file is polled for
        // next.
        assertFalse(activity.isClipboardOpen());
        File copy = new File(target, "report.txt");
        // Polls up to 100 times, 20 ms apart, until the copy reaches the 6 bytes of "report".
        for (int i = 0; i < 100 && copy.length() < 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("report", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertTrue(source.exists());
        // the shown folder lists the pasted file without a Refresh
        assertTrue(ScreenTaps.waitUntil(() -> activity.getCurrentPage().getItems().stream().anyMatch(f -> "report.txt".equals(f.getName()))));
    }

    @Test
    public void takingBackTheLastClippedFileShowsTheEmptyNote() throws Exception {
        File source = new File(Environment.getExternalStorageDirectory(), "Docs/draft.txt");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), "draft".getBytes(StandardCharsets.UTF_8));
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        ClipboardView clipboard = ClipboardView.getInstance(controller.get());
        List<FileEntry2> files = Collections.singletonList(FileSystem.getInstance().getFileEntry(source.getPath()));
        clipboard.addItem(files, false);

        // a failed copy out of an archive takes its files back off the clipboard
        clipboard.removeFiles(files);
        // Idling lets the panel's update run before the empty note's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The visibility is read before destroy and asserted after it, so the activity is torn
        // down even when the assert fails.
        int shown = clipboard.getView().findViewById(R.id.none_clipboard_view).getVisibility();
        controller.destroy();
        assertEquals(View.VISIBLE, shown);
    }

    @Test
    public void aPasteKeepsTheCopiedGroupAndDropsTheMovedOne() throws Exception {
        File copied = new File(Environment.getExternalStorageDirectory(), "Docs/copied.txt");
        File cut = new File(Environment.getExternalStorageDirectory(), "Docs/cut.txt");
        File target = new File(Environment.getExternalStorageDirectory(), "Pasted");
        copied.getParentFile().mkdirs();
        target.mkdirs();
        Files.write(copied.toPath(), "copied".getBytes(StandardCharsets.UTF_8));
        Files.write(cut.toPath(), "cut".getBytes(StandardCharsets.UTF_8));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.openPath(target.getPath());
        ClipboardView clipboard = ClipboardView.getInstance(activity);
        // The copied group's view is kept so it can be compared later with the one group left on
        // the panel after the paste.
        ClipboardGroupView kept = clipboard.addItem(Collections.singletonList(FileSystem.getInstance().getFileEntry(copied.getPath())), false);
        // true puts this file on as a cut, so it is moved and its group leaves the panel once
        // pasted.
        clipboard.addItem(Collections.singletonList(FileSystem.getInstance().getFileEntry(cut.getPath())), true);
        activity.openClipboard();

        View paste = new View(activity);
        paste.setId(R.id.clipboard_paste);
        clipboard.getClickListener().onClick(paste);

        // cut.txt existing and copied.txt reaching its full 6 bytes show that both groups were
        // pasted.
        assertTrue(ScreenTaps.waitUntil(() -> new File(target, "cut.txt").exists() && new File(target, "copied.txt").length() == 6));
        ViewGroup groups = (ViewGroup) clipboard.getView().findViewById(R.id.clipboard_listview);
        assertEquals(1, groups.getChildCount());
        assertEquals(kept.getRootView(), groups.getChildAt(0));
    }
}
