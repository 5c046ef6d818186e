package app.ui;

/** How a page's listing of a location went: hasError when it could not be read. */
public class LoadResult {
    public boolean hasError;

    public LoadResult(boolean hasError) {
        this.hasError = hasError;
    }
}
