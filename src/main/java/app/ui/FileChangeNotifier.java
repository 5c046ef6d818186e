package app.ui;

import java.util.List;
import java.util.Set;

/**
 * What screens listing files hear when files change under them.
 */
public class FileChangeNotifier {

    public interface FileChangeListener {
        void onRefresh();

        void onItemsModified(List<ChangedItem> modifiedItems);

        void onItemsDeleted(Set<ChangedItem> deletedItems);
    }
}
