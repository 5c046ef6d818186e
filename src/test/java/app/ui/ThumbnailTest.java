/*
 * Writes an 8 by 8 red PNG to external storage, asks ThumbnailLoader to show that file's icon in a
 * new ImageView, and waits until the view holds a bitmap whose corner pixel is red. The red check
 * tells the file's own thumbnail apart from any other drawable shown first.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.velvatra.fs.impl.local.LocalFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    @Test
    public void aPictureInAListShowsItsOwnThumbnail() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "red.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        ThumbnailLoader.displayFileIcon(LocalFileUtils.createFileEntry(picture.getPath()), view);
        Drawable shown = view.getDrawable();
        // The result lands through the main looper, so each round sleeps 50 ms and then idles it;
        // 100 rounds give about 5 seconds.
        for (int i = 0; i < 100 && !(shown instanceof BitmapDrawable && isRed(shown)); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown = view.getDrawable();
        }
        assertTrue(shown instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) shown).getBitmap().getPixel(0, 0));
    }

    /**
     * Only called after an instanceof BitmapDrawable check, since the cast would fail on other
     * drawables; a null bitmap counts as not red.
     */
    private static boolean isRed(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap != null && bitmap.getPixel(0, 0) == Color.RED;
    }
}
