/*
 * An activity host that can also register and remove activity-result listeners, start an activity
 * for a result, and expose its underlying Activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.velvatra.android.pop.esclasses.BaseActivity;

public interface ObservableActivityHost extends ActivityHost {
    void addListener(BaseActivity.ActivityResultListener listener);

    void removeListener(BaseActivity.ActivityResultListener listener);

    void startActivityForResult(Intent intent, int requestCode);

    Activity getActivity();
}
