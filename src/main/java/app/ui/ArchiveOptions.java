package app.ui;

/**
 * Names the way an archive is opened.
 */
public class ArchiveOptions {
    /** Opens the archive with the default reader, whatever the file name encoding. */
    public static final String DEFAULT = "DEFAULT";
}
