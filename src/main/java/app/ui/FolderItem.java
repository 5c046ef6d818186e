package app.ui;

/**
 * A grid item that stands for a folder. In select mode a click on it opens it instead of
 * selecting it.
 */
public interface FolderItem {
}
