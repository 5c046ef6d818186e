package app.ui;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A fixed menu: its items by key, and the order the keys are shown in.
 */
public class BaseMenu {
    protected Hashtable<String, MenuItem2> items = new Hashtable<String, MenuItem2>();
    protected String[] order = new String[0];

    public MenuItem2 getItem(String key) {
        return items.get(key);
    }

    /** The items in the menu's order; keys without an item are skipped. */
    public List<MenuItem2> getItems() {
        List<MenuItem2> list = new ArrayList<MenuItem2>();
        for (String key : order) {
            MenuItem2 item = items.get(key);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
