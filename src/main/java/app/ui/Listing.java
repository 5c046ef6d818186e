package app.ui;

/**
 * How a list of files is shown.
 */
public class Listing {

    public enum ViewMode {
        LIST, GRID
    }
}
