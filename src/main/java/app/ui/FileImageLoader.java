package app.ui;

/**
 * The thumbnail loader under the name most callers use; everything is ThumbnailLoader's.
 */
public class FileImageLoader extends ThumbnailLoader {
}
