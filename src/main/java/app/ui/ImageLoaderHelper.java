package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {
    /**
     * Created once on first use and shared by every call. Each method changes it in place and then
     * builds its options from it, so settings from one call remain until another call overwrites
     * them.
     */
    private static DisplayImageOptions.Builder imageOptions;

    private static void initOptions() {
        if (imageOptions == null) {
            imageOptions = ThumbnailLoader.createOptionsBuilder();
            imageOptions.bitmapConfig(Bitmap.Config.RGB_565);
            imageOptions.imageScaleType(ImageScaleType.EXACTLY);
            imageOptions.cacheInMemory(true);
            imageOptions.cacheOnDisk(true);
        }
        // The displayer is reset to the simple one on every call, so a rounded displayer set by an
        // earlier call does not carry over.
        imageOptions.displayer(new SimpleBitmapDisplayer());
    }

    public static ImageLoader getImageLoader() {
        return ThumbnailLoader.getImageLoader();
    }

    public static void loadImage(String str) {
        initOptions();
        getImageLoader().loadImage(str, imageOptions.build(), null);
    }

    public static void loadImageWithListener(String str, ImageLoadingListener imageLoadingListener) {
        initOptions();
        getImageLoader().loadImage(str, imageOptions.build(), imageLoadingListener);
    }

    public static void loadImageIntoView(final ImageView imageView, final String str, int i) {
        // The tag is set before the null check, so the view records the requested path even when
        // it is null.
        imageView.setTag(str);
        if (str != null) {
            initOptions();
            imageOptions.showImageOnLoading(i);
            imageOptions.showImageOnFail(i);
            // The options are built when the Runnable is posted, not when it runs. Changes to the
            // shared builder made in between do not apply to this load.
            final DisplayImageOptions options = imageOptions.build();
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderHelper.getImageLoader().displayImage(str, imageView, options);
                }
            });
            return;
        }
        // With no path, resource i is shown directly and no load is started.
        imageView.setImageResource(i);
    }

    public static void loadImageWithOptions(ImageAware imageAware, String str, int i, int i2, ImageLoadingListener imageLoadingListener) {
        initOptions();
        imageOptions.showImageOnLoading(i);
        imageOptions.showImageOnFail(i);
        // Only a positive i2 gives rounded corners; zero or a negative value uses the simple
        // displayer.
        if (i2 > 0) {
            imageOptions.displayer(new RoundedBitmapDisplayer(i2));
        } else {
            imageOptions.displayer(new SimpleBitmapDisplayer());
        }
        if (imageLoadingListener != null) {
            getImageLoader().displayImage(str, imageAware, imageOptions.build(), imageLoadingListener);
        } else {
            getImageLoader().displayImage(str, imageAware, imageOptions.build());
        }
    }

    public static void loadImageDefault(ImageAware imageAware, String str, int i, ImageLoadingListener imageLoadingListener) {
        // Passes 0 as the corner value, so images are always shown unrounded.
        loadImageWithOptions(imageAware, str, i, 0, imageLoadingListener);
    }

    public static void showImageView(ImageView imageView, String str, int i, ImageLoadingListener imageLoadingListener) {
        imageView.setTag(str);
        if (str != null) {
            loadImageDefault(new ImageViewAware(imageView), str, i, imageLoadingListener);
        } else {
            imageView.setImageResource(i);
        }
    }

    public static void showImage(ImageView imageView, String str, int i) {
        showImageView(imageView, str, i, null);
    }
}
