package app.ui;

import android.content.Intent;

/**
 * Results of activities that a fragment host started for its listeners.
 */
public class ActivityResultDispatcher {

    public interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
