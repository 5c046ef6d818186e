package com.velvatra.android.ui.guesture;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's gestures, one a name: the action it runs ("open_folder" followed by a path, or a
 * named action). They are kept in the file "gestures" of the app's files folder.
 */
public class GestureStore {
    /** Whether gestures are recognised; the gesture switch sets it with the setting. */
    public static boolean enabled = AppSettings.getInstance().isGestureEnabled();

    private static GestureLibrary library;

    public static synchronized boolean isLoaded() {
        return library != null;
    }

    public static synchronized void load() {
        library = GestureLibraries.fromFile(new File(FexApplication.getInstance().getFilesDir(), "gestures"));
        library.load();
    }

    private static GestureLibrary library() {
        if (library == null) {
            load();
        }
        return library;
    }

    /** The actions that have a gesture, sorted. */
    public static synchronized List<String> getNames() {
        List<String> names = new ArrayList<String>(library().getGestureEntries());
        Collections.sort(names);
        return names;
    }

    public static synchronized Gesture getGesture(String name) {
        List<Gesture> gestures = library().getGestures(name);
        return gestures == null || gestures.isEmpty() ? null : gestures.get(0);
    }

    /** Gives the action this gesture in place of any it had, and saves; false if not saved. */
    public static synchronized boolean saveGesture(String name, Gesture gesture) {
        library().removeEntry(name);
        library().addGesture(name, gesture);
        return library().save();
    }

    public static synchronized boolean deleteGesture(String name) {
        library().removeEntry(name);
        return library().save();
    }
}
