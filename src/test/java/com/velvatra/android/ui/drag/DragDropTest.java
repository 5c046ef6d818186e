package com.velvatra.android.ui.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragDropTest {

    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Environment.getExternalStorageDirectory();
        new File(storage, "Albums").mkdirs();
        new File(storage, "Music").mkdirs();
        new File(storage, "Music/song.mp3").createNewFile();
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void touch(View layer, int action, Rect rect) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, rect.centerX(), rect.centerY(), 0);
        layer.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void droppingFilesOnAnotherWindowCopiesThemIntoItsFolder() throws Exception {
        activity.openPath(new File(storage, "Music").getPath());
        activity.openWindow(new File(storage, "Albums").getPath());
        activity.switchWindow(0);

        DragLayer layer = new DragLayer(activity, null);
        DragWindowView window = new DragWindowView(activity, null);
        window.setActivity(activity);
        window.setPosition(1);
        window.updateView();
        layer.addView(window, new FrameLayout.LayoutParams(300, 400));
        activity.addContentView(layer, new ViewGroup.LayoutParams(1080, 1920));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        DragController dragController = new DragController();
        layer.setDragController(dragController);
        dragController.addDropTarget(window);
        List<FileEntry2> files = new ArrayList<>();
        files.add(FileSystem.getInstance().getFileEntry(new File(storage, "Music/song.mp3").getPath()));
        dragController.startDrag(files, new DragOptions());

        Rect rect = new Rect();
        assertTrue(window.getGlobalVisibleRect(rect));
        touch(layer, MotionEvent.ACTION_MOVE, rect);
        assertEquals(View.VISIBLE, window.findViewById(R.id.drag_copy_flag).getVisibility());
        touch(layer, MotionEvent.ACTION_UP, rect);
        assertFalse(dragController.isDragging());

        File copy = new File(storage, "Albums/song.mp3");
        for (int i = 0; i < 100 && !copy.exists(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(copy.exists());
        assertTrue(new File(storage, "Music/song.mp3").exists());
    }

    @Test
    public void aWindowOnTheSameFolderRefusesTheDrop() throws Exception {
        activity.openPath(new File(storage, "Music").getPath());
        activity.openWindow(new File(storage, "Music").getPath());
        activity.switchWindow(0);
        DragWindowView window = new DragWindowView(activity, null);
        window.setActivity(activity);
        window.setPosition(1);
        DragSession session = new DragSession(new ArrayList<FileEntry2>(), new DragOptions());
        session.moveTo(window, 0, 0);
        assertEquals(View.INVISIBLE, window.findViewById(R.id.drag_copy_flag).getVisibility());
    }
}
