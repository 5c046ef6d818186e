package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracks of the playlist now playing, the current index and the order they play in. Play mode
 * 0 plays the list once in order, 1 repeats it, 2 repeats one track and 3 shuffles. The queue is
 * the play order (indexes into the tracks); queueIndex is the position in it.
 */
public class PlayListController {
    public static final int MODE_ORDER = 0;
    public static final int MODE_REPEAT_ALL = 1;
    public static final int MODE_REPEAT_ONE = 2;
    public static final int MODE_SHUFFLE = 3;

    private PlayList playList;
    private final List<TagLoadTarget> tracks = new ArrayList<TagLoadTarget>();
    private final List<Integer> queue = new ArrayList<Integer>();
    private int queueIndex = -1;
    private int playMode = MODE_ORDER;

    public PlayList getCurrentPlayList() {
        return playList;
    }

    /** Makes playList current and loads its paths; false when it is already current. */
    public boolean setPlayList(PlayList playList) {
        if (playList == null || playList == this.playList) {
            return false;
        }
        this.playList = playList;
        tracks.clear();
        queueIndex = -1;
        addPaths(new ArrayList<String>(playList.getPaths()));
        return true;
    }

    public void setTracks(List<TagLoadTarget> items) {
        tracks.clear();
        tracks.addAll(items);
        resetQueue();
    }

    public void addPaths(List<String> paths) {
        for (String path : paths) {
            tracks.add(new TagLoadTarget(path));
        }
        if (playList != null) {
            for (String path : paths) {
                if (!playList.getPaths().contains(path)) {
                    playList.getPaths().add(path);
                }
            }
        }
        int current = getCurrentIndex();
        resetQueue();
        if (current >= 0) {
            queueIndex = queue.indexOf(current);
        }
    }

    public int getItemCount() {
        return tracks.size();
    }

    public int getSize() {
        return tracks.size();
    }

    public boolean hasQueue() {
        return !queue.isEmpty();
    }

    /** Rebuilds the play order from the tracks (shuffled in shuffle mode) and starts it over. */
    public void resetQueue() {
        queue.clear();
        for (int i = 0; i < tracks.size(); i++) {
            queue.add(i);
        }
        if (playMode == MODE_SHUFFLE) {
            Collections.shuffle(queue);
        }
        queueIndex = -1;
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public int getCurrentIndex() {
        return queueIndex >= 0 && queueIndex < queue.size() ? queue.get(queueIndex) : -1;
    }

    public TagLoadTarget getCurrentItem() {
        int index = getCurrentIndex();
        return index >= 0 ? tracks.get(index) : null;
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < tracks.size();
    }

    public void setSelected(int index, boolean selected) {
        if (isValidIndex(index)) {
            tracks.get(index).selected = selected;
        }
    }

    /** Makes the track at index current; an index outside the list leaves none current. */
    public void moveToIndex(int index) {
        queueIndex = isValidIndex(index) ? queue.indexOf(index) : -1;
    }

    public void setPlayIndex(int index) {
        moveToIndex(index);
    }

    public void setShuffleIndex(int queuePosition) {
        if (queuePosition >= 0 && queuePosition < queue.size()) {
            queueIndex = queuePosition;
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int mode) {
        int current = getCurrentIndex();
        playMode = mode;
        resetQueue();
        if (current >= 0) {
            queueIndex = queue.indexOf(current);
        }
    }

    /** The track that follows the current one in this mode, or -1 at the end of a single pass. */
    public int getNextIndex() {
        if (queue.isEmpty()) {
            return -1;
        }
        if (playMode == MODE_REPEAT_ONE && queueIndex >= 0) {
            return getCurrentIndex();
        }
        int next = queueIndex + 1;
        if (next >= queue.size()) {
            if (playMode == MODE_ORDER) {
                return -1;
            }
            next = 0;
        }
        return queue.get(next);
    }

    public int getPreviousIndex() {
        if (queue.isEmpty()) {
            return -1;
        }
        int previous = queueIndex - 1;
        if (previous < 0) {
            previous = queue.size() - 1;
        }
        return queue.get(previous);
    }
}
