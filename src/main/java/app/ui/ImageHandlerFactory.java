package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the images the loader shows: an installed app's icon for "appIcon://package", and
 * files, content and drawables as the library reads them.
 */
public class ImageHandlerFactory extends BaseImageDownloader {

    public static final String APP_ICON_SCHEME = "appIcon://";

    public ImageHandlerFactory(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (imageUri != null && imageUri.startsWith(APP_ICON_SCHEME)) {
            String packageName = imageUri.substring(APP_ICON_SCHEME.length());
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
                return toPng(icon);
            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled package becomes an IOException, so the loader treats it as a
                // failed load.
                throw new IOException("No app " + packageName);
            }
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }

    private static InputStream toPng(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without a fixed size, such as colors, report -1; the floor of 1 keeps
            // createBitmap from throwing on a zero or negative size.
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
