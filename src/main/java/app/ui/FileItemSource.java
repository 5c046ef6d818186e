/*
 * An indexed list of viewer items that can be searched by item or URI, shrunk or cleared, and
 * asked whether more items remain.
 */
package app.ui;

import android.net.Uri;

/**
 * The files a viewer swipes through.
 */
public interface FileItemSource {

    int size();

    int indexOf(FileItem3 item);

    FileItem3 getItem(int index);

    boolean removeItem(FileItem3 item);

    boolean removeItemAt(int index);

    FileItem3 findItem(Uri data);

    void clear();

    boolean hasMore();
}
