package app.ui;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Time rules shared by all scenes: the minimum gap between two scenes, the time windows (minutes
 * since midnight) and the new-user guard. -1 turns a rule off.
 */
public class GlobalSceneConfig {
    public int minIntervalMinutes = -1;
    public List<Pair<Integer, Integer>> timeRanges;
    public int newUserDays = -1;
    public int guardHours = -1;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        minIntervalMinutes = json.optInt("minIntervalMinutes", minIntervalMinutes);
        newUserDays = json.optInt("newUserDays", newUserDays);
        guardHours = json.optInt("guardHours", guardHours);
        // "timeRanges": [[540, 600], ...]
        JSONArray ranges = json.optJSONArray("timeRanges");
        if (ranges != null) {
            timeRanges = new ArrayList<>();
            for (int i = 0; i < ranges.length(); i++) {
                JSONArray range = ranges.optJSONArray(i);
                if (range != null && range.length() == 2) {
                    timeRanges.add(new Pair<>(range.optInt(0), range.optInt(1)));
                }
            }
        }
    }
}
