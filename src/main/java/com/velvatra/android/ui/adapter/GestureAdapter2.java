/*
 * Supplies GestureAdapter with a fixed, ordered map of seven built-in actions and an empty icon
 * map, so its rows show labels without icons. The same map is kept as labels so that a chosen
 * child can be returned as a GestureItem holding the action key and its label.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The actions a gesture can run: group 0 opens a folder the user picks, group 1 the built-in actions.
 */
public class GestureAdapter2 extends GestureAdapter {

    /** A gesture action: the key stored with the gesture and its label. */
    public static class GestureItem {
        public final String action;
        public final String label;

        public GestureItem(String action, String label) {
            this.action = action;
            this.label = label;
        }
    }

    /**
     * LinkedHashMap keeps insertion order, which becomes the child order: child 0 is "new_window"
     * and child 2 is "refresh".
     */
    private static Map<String, String> builtInActions() {
        Map<String, String> actions = new LinkedHashMap<String, String>();
        actions.put("new_window", "New window");
        actions.put("close_window", "Close window");
        actions.put("refresh", "Refresh");
        actions.put("go_home", "Home");
        actions.put("go_up", "Up");
        actions.put("search", "Search");
        actions.put("exit", "Exit");
        return actions;
    }

    private final Map<String, String> labels;

    public GestureAdapter2(Context context, Handler handler) {
        this(context, handler, builtInActions());
    }

    private GestureAdapter2(Context context, Handler handler, Map<String, String> labels) {
        // The empty icon map gives every row icon 0, meaning no drawable.
        super(context, handler, labels, new LinkedHashMap<String, Integer>());
        this.labels = labels;
    }

    /**
     * Only the child position matters here; it indexes the same list the parent adapter shows.
     */
    public GestureItem getGestureItem(int groupPosition, int childPosition) {
        String action = getAction(childPosition);
        return new GestureItem(action, labels.get(action));
    }
}
