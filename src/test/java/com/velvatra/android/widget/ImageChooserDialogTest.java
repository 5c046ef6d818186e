/*
 * Tests the image chooser dialog against a MediaProvider registered under the media authority, so
 * the dialog's image queries get the rows set here. The dialog groups rows into albums by bucket
 * and leaves out rows whose file does not exist. Tapping a grid cell opens that album. The test
 * checks the album list, one album's images and the up control that leads back.
 */
package com.velvatra.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserDialogTest {

    /** The device's media provider: its image rows of (bucket_id, bucket_display_name, _data). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can fill the rows while the provider instance Robolectric creates
         * reads them. The list is never cleared, so any further test in this class would see these
         * rows too.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates an empty file together with its folders, so the row that names it passes the
     * dialog's existence check.
     */
    private static File image(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void listsTheGalleryAlbumsAndAnAlbumsImages() throws Exception {
        // Registered before the dialog is built, so its queries reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.rows.add(new Object[]{"11", "Camera", image("DCIM/Camera/a.jpg").getPath()});
        MediaProvider.rows.add(new Object[]{"22", "Screenshots", image("Pictures/Screenshots/s.png").getPath()});
        MediaProvider.rows.add(new Object[]{"11", "Camera", image("DCIM/Camera/b.jpg").getPath()});
        // A row whose file is gone is not counted.
        MediaProvider.rows.add(new Object[]{"11", "Camera", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gone.jpg").getPath()});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Nothing in the app opens the chooser yet: it is opened as a caller would.
        ImageChooserDialog dialog = new ImageChooserDialog(activity, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, dialog.getFileList().getItemCount2());
        assertEquals("Camera", dialog.getFileList().getItem(0).getName());
        assertEquals("Screenshots", dialog.getFileList().getItem(1).getName());

        RecyclerView grid = (RecyclerView) dialog.getFileList().getRootView().findViewById(R.id.grid_view);
        // measure(0, 0) is an unspecified size spec. The 1000×1000 layout then makes the grid
        // create its child cells, so the first album can be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The path ends in bucket 11, the Camera id. The album holds a.jpg and b.jpg but not the
        // missing file, so the header counts 2.
        assertEquals("gallery://local/buckets/11", dialog.getFileList().getCurrentPath());
        assertEquals(2, dialog.getFileList().getItemCount2());
        assertEquals("a.jpg", dialog.getFileList().getItem(0).getName());
        assertEquals("Camera (2)", ((TextView) dialog.findViewById(R.id.folder_name)).getText().toString());

        // Up leaves the album for the album list, where up is hidden.
        View up = dialog.findViewById(R.id.panel_up);
        assertEquals(View.VISIBLE, up.getVisibility());
        up.performClick();
        assertEquals(2, dialog.getFileList().getItemCount2());
        assertEquals(View.GONE, up.getVisibility());
    }
}
