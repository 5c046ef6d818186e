package app.ui;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the files of the file index that match a query filter, as changed items (the daily
 * new-files report asks for the files of a day this way).
 */
public class FeatureCounts {

    private static final FeatureCounts INSTANCE = new FeatureCounts();

    public static FeatureCounts getInstance() {
        return INSTANCE;
    }

    public List<ChangedItem> queryChangedItems(FileFilter filter) {
        final List<ChangedItem> items = new ArrayList<>();
        FileIndexDatabase db = FileIndexDatabase.getInstance();
        db.open();
        try {
            for (int category : filter.getCategories()) {
                String table = FileIndexDatabase.viewOf(category);
                db.queryFiles(new FileIndexDatabase.CursorCallback() {
                    @Override
                    public void onRow(Cursor c) {
                        items.add(new ChangedItem(c.getString(0) + c.getString(1), c.getLong(2)));
                    }

                    @Override
                    public void onEnd(Cursor c) {
                    }
                }, table, new String[] {"path", "name", "size"}, filter.getWhere(), filter.getExtraWhere(),
                        filter.getOrderBy(), null);
            }
        } finally {
            db.close();
        }
        return items;
    }
}
