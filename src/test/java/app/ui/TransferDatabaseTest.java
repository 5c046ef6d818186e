/*
 * Inserts three transfer records spread over two days into a TransferDatabase, then checks the
 * grouping and both ways of deleting.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The transfer history: records listed by day, newest first, and deleted one by one or all at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferDatabaseTest {

    /**
     * Builds a record whose display name is the part of the path after the last slash, for example
     * a.jpg from /r/a.jpg; the other fields are fixed.
     */
    private static HistoryRecord record(String path, long time, String day) {
        HistoryRecord record = new HistoryRecord();
        record.filePath = path;
        record.fileType = 1;
        record.transferTime = time;
        record.userName = "peer";
        record.transferFlag = 1;
        record.timesFlag = day;
        record.displayName = path.substring(path.lastIndexOf('/') + 1);
        return record;
    }

    @Test
    public void historyIsListedByDayAndDeleted() {
        TransferDatabase database = new TransferDatabase();
        assertTrue(database.insertRecord(record("/r/a.jpg", 1000, "day1")));
        assertTrue(database.insertRecord(record("/r/b.jpg", 2000, "day2")));
        assertTrue(database.insertRecord(record("/r/c.jpg", 2500, "day2")));

        Map<String, List<HistoryRecord>> groups = database.loadGroupedRecords();
        // day2 holds the newer records (2000 and 2500), so it comes first; the key order of the
        // returned map is what is checked.
        assertEquals("[day2, day1]", groups.keySet().toString());
        // Within a day the newest record leads: c.jpg at 2500 comes before b.jpg at 2000.
        assertEquals("/r/c.jpg", groups.get("day2").get(0).filePath);

        // A record is picked by its path and transfer time together.
        database.deleteRecord("/r/b.jpg", 2000);
        assertEquals(1, database.loadGroupedRecords().get("day2").size());

        database.clearAll();
        assertTrue(database.loadGroupedRecords().isEmpty());
    }
}
