/*
 * Shows file thumbnails and icons in image views through a single, lazily created Universal Image
 * Loader. Most display helpers funnel into display, which picks a placeholder icon and a
 * displayer, tags the view with its file entry and starts a load. When that load ends, its
 * listener calls applyCornerBadges, which layers thumbnail overlays and share, shortcut, unlock
 * and message badges onto ESImageView. The loader, default options, builder and displayers are
 * static fields created on first use and shared by all callers.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.StoragePaths;
import com.velvatra.android.pop.esclasses.ESImageView;
import com.velvatra.android.ui.pcs.PcsMessageHelper;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.pcs.PcsFileEntry;
import com.velvatra.fs.util.SizeFormatter;
import com.velvatra.fs.util.UnlockedFileRegistry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class ThumbnailLoader {

    /**
     * This field stays null until initImageLoader runs. getImageLoader always calls
     * initImageLoader first, so any path through it initializes the loader.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions displayOptions;
    /**
     * One builder is reused by every display call. Each call overwrites the downloader extra,
     * cache flags, displayer and loading image before building, so those fields never carry over
     * from a previous call.
     */
    private static DisplayImageOptions.Builder optionsBuilder;
    private static BitmapDisplayer defaultDisplayer;
    private static BitmapDisplayer musicDisplayer;

    public static ImageLoader getImageLoader() {
        initImageLoader();
        return imageLoader;
    }

    public static void initImageLoader() {
        // This guard makes setup run once; later calls return without touching the configuration.
        if (imageLoader != null) {
            return;
        }
        initDisplayOptions();
        // The loader uses ten threads, decodes images for the memory cache at no more than 320 by
        // 480, and keeps an unlimited disk cache in the .image folder under the data directory.
        // The default options apply to loads that pass none, such as displayWithListener.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(FexApplication.getInstance())
            .imageDownloader(new ImageHandlerFactory(FexApplication.getInstance()))
            .defaultDisplayImageOptions(displayOptions)
            .threadPoolSize(10)
            .memoryCacheExtraOptions(320, 480)
            .diskCache(new UnlimitedDiskCache(new File(StoragePaths.dataDir + "/.image")))
            .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public static boolean isInitialized() {
        return imageLoader != null;
    }

    private static void initDisplayOptions() {
        if (displayOptions == null) {
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha. By default,
            // caching is on in memory and off on disk.
            displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
        }
    }

    public static DisplayImageOptions.Builder createOptionsBuilder() {
        initDisplayOptions();
        // The builder is cloned so callers can change it without altering the shared defaults.
        return new DisplayImageOptions.Builder().cloneFrom(displayOptions);
    }

    public static void display(String uri, ImageView imageView, final FileEntry2 source,
            int iconResId, boolean cacheInMemory) {
        // The builder is created once from the defaults. The EXIF setting made here persists
        // because no later call resets it.
        if (optionsBuilder == null) {
            optionsBuilder = createOptionsBuilder();
            optionsBuilder.considerExifParams(true);
        }

        optionsBuilder.extraForDownloader(source);
        optionsBuilder.cacheInMemory(cacheInMemory).cacheOnDisk(false);

        // A value of -1 means no explicit icon: the icon is derived from the entry, and if it is
        // still -1, the unknown-format icon is used. For example, displayFile passes -1, so the
        // icon comes from FeatureFlags for that entry.
        if (iconResId == -1 && source != null) {
            iconResId = FeatureFlags.getIconResId(source);
        }

        if (iconResId == -1) {
            iconResId = R.drawable.format_unkown;
        }

        // The music icon gets its own displayer. Each displayer is created the first time it is
        // needed and then reused.
        if (iconResId == R.drawable.format_music) {
            if (musicDisplayer == null) {
                musicDisplayer = new MusicBitmapDisplayer();
            }
            optionsBuilder.displayer(musicDisplayer);
        } else {
            if (defaultDisplayer == null) {
                defaultDisplayer = new DefaultBitmapDisplayer();
            }
            optionsBuilder.displayer(defaultDisplayer);
        }

        // The placeholder is shown right away and again during loading. The view's tag holds the
        // entry so the listener can read it back.
        Drawable defaultDrawable = getIconDrawable(iconResId);
        imageView.setImageDrawable(defaultDrawable);
        imageView.setTag(source);
        optionsBuilder.showImageOnLoading(defaultDrawable);

        if (uri != null) {
            getImageLoader().displayImage(uri, imageView, optionsBuilder.build(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        // The entry comes from the view's tag at callback time, not from source,
                        // so badges follow whatever entry the view holds when the load ends. A
                        // view with no tag gets no badges.
                        if (view != null && view.getTag() != null) {
                            applyCornerBadges((ImageView) view, (FileEntry2) view.getTag());
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null && view.getTag() != null) {
                            applyCornerBadges((ImageView) view, (FileEntry2) view.getTag());
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        } else {
            // With no URI there is nothing to load. Any pending task for this view is cancelled so
            // it cannot replace the icon just set, and no badges are applied.
            getImageLoader().cancelDisplayTask(imageView);
        }
    }

    public static void displayDrawable(int drawableId, ImageView imageView) {
        // The resource id is wrapped in the loader's drawable scheme and also serves as the
        // fallback icon, with no entry attached.
        display(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawableId)),
            imageView, null, drawableId, true);
    }

    public static void displayFile(String filePath, ImageView imageView, FileEntry2 source) {
        displayFileWithIcon(filePath,
            imageView, source, -1, true);
    }

    public static void displayFileWithIcon(String filePath, ImageView imageView,
            FileEntry2 source, int fallbackIconResId, boolean cacheInMemory) {
        display(ImageDownloader.Scheme.FILE.wrap(filePath),
            imageView, source, fallbackIconResId, cacheInMemory);
    }

    public static void displayWithListener(String filePath, ImageView imageView,
            ImageLoadingListener listener) {
        // This bypasses display: the loader's default options are used, and no placeholder, tag or
        // badges are set.
        getImageLoader().displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), imageView, listener);
    }

    public static Drawable getIconDrawable(int drawableId) {
        return ThemeManager.getInstance().getDrawable2(drawableId);
    }

    public static Drawable getTintedDrawable(int drawableId) {
        return ThemeManager.getInstance().getDrawableOrDefault(drawableId);
    }

    public static void pause() {
        getImageLoader().pause();
    }

    public static void resume() {
        getImageLoader().resume();
    }

    public static void restart() {
        pause();
        resume();
    }

    public static void applyCornerBadges(ImageView imageView, final FileEntry2 entry) {
        // Only ESImageView takes overlays and corner images, so other views and null entries are
        // left untouched.
        if (entry == null || !(imageView instanceof ESImageView)) {
            return;
        }
        ThemeManager themeManager = ThemeManager.getInstance();
        final ESImageView esImageView = (ESImageView) imageView;

        // When a thumbnail load reports completion, the entry's icon is shown again through
        // displayFileIcon, which can lead back into this method once that load ends.
        ThumbnailManager.ThumbnailCallback callback = new ThumbnailManager.ThumbnailCallback() {
            @Override
            protected void onLoaded() {
                Logger.log("folder onLoaded");
                displayFileIcon(entry, esImageView);
            }
        };

        // Up to three thumbnail lookups run in turn: the entry itself, the first entry of a
        // FileCategory, then a separate thumbnail source. Each non-null result replaces the
        // overlay, so the last hit wins.
        if (!AppConfig.thumbnailsDisabled && !(entry instanceof NoThumbnailEntry)) {
            Drawable drawable = ThumbnailManager.getInstance().loadThumbnail(FexApplication.getInstance(), entry, callback);
            if (drawable != null) {
                esImageView.setOverlayImage(drawable, 0.5F);
            }
        }
        // This lookup ignores thumbnailsDisabled and reads the category's first entry, so a
        // category needs at least one entry.
        if (entry instanceof FileCategory) {
            Drawable drawable = ThumbnailManager.getInstance().loadThumbnail(FexApplication.getInstance(),
                ((FileCategory) entry).entries.get(0), callback);
            if (drawable != null) {
                esImageView.setOverlayImage(drawable, 0.5F);
            }
        }

        if (ThumbnailManager.getInstance().hasThumbnailSource(entry)) {
            FileEntry2 thumbEntry = ThumbnailManager.getInstance().getThumbnailSource(entry);
            Drawable drawable = ThumbnailManager.getInstance().loadThumbnail(FexApplication.getInstance(), thumbEntry, callback);
            if (drawable != null) {
                esImageView.setOverlayImage(drawable, 0.5F);
            }
        }

        // Only the first matching left badge is set, in the order shared, shortcut, unlocked. The
        // unlock badge needs a non-empty registry, a locked path and a registry entry under that
        // path's lock key. If nothing matches, the left corner image is left as it was.
        if (SizeFormatter.isShared(entry)) {
            esImageView.setLeftCornerImage(themeManager.getDrawable2(R.drawable.pcs_icon_share));
        } else if (entry.isShortcut()) {
            esImageView.setLeftCornerImage(themeManager.getDrawable2(R.drawable.icon_folder_shortcut));
        } else if (UnlockedFileRegistry.unlockedFiles.size() > 0 && PathUtils.isLockedPath(entry.getPath())
            && UnlockedFileRegistry.unlockedFiles.get(PathUtils.getLockKey(entry.getPath())) != null) {
            esImageView.setLeftCornerImage(themeManager.getDrawable2(R.drawable.file_unlock));
        }

        // The message badge appears only on PCS entries while an unread message exists; otherwise
        // the top corner is cleared.
        if ((entry instanceof PcsFileEntry) && PcsMessageHelper.hasUnreadMessage()) {
            esImageView.showTopCornerImage(themeManager.getDrawable2(R.drawable.pcs_message_one), 0.2F);
        } else {
            esImageView.setTopCornerImage(null);
        }

        // The view is redrawn so the badge and overlay changes appear.
        esImageView.invalidate();
    }

    public static void displayFileIcon(FileEntry2 entry, ImageView imageView) {
        displayFileIcon(entry, imageView, FeatureFlags.getIconResId(entry));
    }

    public static void displayFileIcon(FileEntry2 entry, ImageView imageView, int fallbackIcon) {
        // Entries that support thumbnails load from their path with the icon as placeholder; all
        // others show only the icon.
        if (FeatureFlags.supportsThumbnail(entry)) {
            displayFileWithIcon(entry.getPath(), imageView, entry, fallbackIcon, true);
        } else {
            displayIcon(fallbackIcon, imageView, entry);
        }
    }

    public static void displayIcon(int drawableId, ImageView imageView, FileEntry2 source) {
        // Without an entry, the icon loads as a drawable URI. With an entry, display gets a null
        // URI, so it only sets the icon and tag and cancels any pending load.
        if (source == null) {
            displayDrawable(drawableId, imageView);
        } else {
            display(null, imageView, source, drawableId, true);
        }
    }

    public static void displayAppIcon(String packageName, ImageView imageView) {
        display("appIcon://" + packageName, imageView, null,
            R.drawable.format_app, true);
    }
}
