package app.ui;

/**
 * Hears files the scanner found created or modified.
 */
public interface FileChangeListener {
    void onCreate(FileEntity file);

    void onModify(FileEntity file);
}
