package app.ui;

/**
 * An entry whose icon is never covered by a thumbnail.
 */
public interface NoThumbnailEntry {
}
