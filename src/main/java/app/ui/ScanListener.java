package app.ui;

import java.util.List;

/**
 * Told of the junk scan: the categories to scan (onItemsFound), each item found, each category
 * scanned, and errors.
 */
public interface ScanListener {

    void onItemFound(CleanItem item);

    void onItemScanned(CleanItem item);

    void onItemsFound(List<CleanItem> items);

    void onError(String error);
}
