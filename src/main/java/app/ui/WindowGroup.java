package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's open windows, in tab order, and which one is shown. At most MAX_WINDOWS are
 * open; there is always at least one once the screen has started.
 */
public class WindowGroup {
    public static final int MAX_WINDOWS = 12;

    private final List<WindowItem> windows = new ArrayList<>();
    private int currentIndex = -1;

    /** Adds a window at the end; returns its index, or -1 when the group is full. */
    public int addWindow(String path) {
        if (windows.size() >= MAX_WINDOWS) {
            return -1;
        }
        windows.add(new WindowItem(path));
        return windows.size() - 1;
    }

    /**
     * Removes a window. The shown window stays shown; when it is the one removed, its left
     * neighbour (or the new first window) is shown instead.
     */
    public boolean removeWindow(int index) {
        if (index < 0 || index >= windows.size() || windows.size() == 1) {
            return false;
        }
        windows.remove(index);
        if (currentIndex >= index || currentIndex >= windows.size()) {
            currentIndex--;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        return true;
    }

    public boolean selectWindow(int index) {
        if (index < 0 || index >= windows.size()) {
            return false;
        }
        currentIndex = index;
        return true;
    }

    public WindowItem getWindow(int index) {
        return index >= 0 && index < windows.size() ? windows.get(index) : null;
    }

    public WindowItem getCurrentWindow() {
        return getWindow(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getWindowCount() {
        return windows.size();
    }

    public int indexOf(String path) {
        for (int i = 0; i < windows.size(); i++) {
            if (path != null && path.equals(windows.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }
}
