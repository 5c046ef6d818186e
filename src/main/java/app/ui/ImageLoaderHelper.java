/*
 * Static helpers that load images through ThumbnailLoader's ImageLoader, all sharing one lazily
 * created DisplayImageOptions.Builder. Each load runs initOptions, may set placeholders and a
 * displayer on that shared builder, and then builds options from it, so placeholders set by one
 * call remain in the builder for later calls. The view-based methods tag the view with the uri and
 * show the placeholder directly when the uri is null.
 */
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
     * Shared mutable builder, created once by initOptions and then adjusted by the load methods.
     */
    private static DisplayImageOptions.Builder imageOptions;

    /**
     * The builder is created on first use with RGB_565, exact scaling and memory and disk caching;
     * the displayer reset runs on every call, so a rounded displayer from loadImageWithOptions
     * does not carry into the next load.
     */
    private static void initOptions() {
        if (imageOptions == null) {
            imageOptions = ThumbnailLoader.createOptionsBuilder();
            imageOptions.bitmapConfig(Bitmap.Config.RGB_565);
            imageOptions.imageScaleType(ImageScaleType.EXACTLY);
            imageOptions.cacheInMemory(true);
            imageOptions.cacheOnDisk(true);
        }
        imageOptions.displayer(new SimpleBitmapDisplayer());
    }

    public static ImageLoader getImageLoader() {
        return ThumbnailLoader.getImageLoader();
    }

    /**
     * Loads into the cache with no target view; placeholder settings left in the builder by
     * earlier calls still go into the built options.
     */
    public static void loadImage(String uri) {
        initOptions();
        getImageLoader().loadImage(uri, imageOptions.build(), null);
    }

    public static void loadImageWithListener(String uri, ImageLoadingListener imageLoadingListener) {
        initOptions();
        getImageLoader().loadImage(uri, imageOptions.build(), imageLoadingListener);
    }

    public static void loadImageIntoView(final ImageView imageView, final String uri, int placeholderResId) {
        imageView.setTag(uri);
        if (uri != null) {
            initOptions();
            imageOptions.showImageOnLoading(placeholderResId);
            imageOptions.showImageOnFail(placeholderResId);
            // The options are built when the Runnable is posted, not when it runs. Changes to the
            // shared builder made in between do not apply to this load.
            final DisplayImageOptions options = imageOptions.build();
            // displayImage runs later, when the view handles the posted Runnable on the UI thread,
            // not inside this call.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderHelper.getImageLoader().displayImage(uri, imageView, options);
                }
            });
            return;
        }
        // With no path, the placeholder resource is shown directly and no load is started.
        imageView.setImageResource(placeholderResId);
    }

    public static void loadImageWithOptions(ImageAware imageAware, String uri, int placeholderResId, int cornerRadius, ImageLoadingListener imageLoadingListener) {
        initOptions();
        imageOptions.showImageOnLoading(placeholderResId);
        imageOptions.showImageOnFail(placeholderResId);
        // Only a positive cornerRadius gives rounded corners; zero or a negative value uses the simple
        // displayer.
        if (cornerRadius > 0) {
            imageOptions.displayer(new RoundedBitmapDisplayer(cornerRadius));
        } else {
            imageOptions.displayer(new SimpleBitmapDisplayer());
        }
        if (imageLoadingListener != null) {
            // Example: cornerRadius 8 builds options with RoundedBitmapDisplayer(8) for this load
            // only, since the next initOptions restores the simple displayer.
            getImageLoader().displayImage(uri, imageAware, imageOptions.build(), imageLoadingListener);
        } else {
            getImageLoader().displayImage(uri, imageAware, imageOptions.build());
        }
    }

    /**
     * Always passes cornerRadius 0, so the simple displayer is used.
     */
    public static void loadImageDefault(ImageAware imageAware, String uri, int placeholderResId, ImageLoadingListener imageLoadingListener) {
        loadImageWithOptions(imageAware, uri, placeholderResId, 0, imageLoadingListener);
    }

    /**
     * Wraps the view in an ImageViewAware so loadImageWithOptions can display into it; a null uri
     * skips the load and shows the placeholder resource.
     */
    public static void showImageView(ImageView imageView, String uri, int placeholderResId, ImageLoadingListener imageLoadingListener) {
        imageView.setTag(uri);
        if (uri != null) {
            loadImageDefault(new ImageViewAware(imageView), uri, placeholderResId, imageLoadingListener);
        } else {
            imageView.setImageResource(placeholderResId);
        }
    }

    public static void showImage(ImageView imageView, String uri, int placeholderResId) {
        showImageView(imageView, uri, placeholderResId, null);
    }
}
