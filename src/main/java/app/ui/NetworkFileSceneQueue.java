/*
 * Starts a queue run when a file is created: onStart subscribes to ScanEventSink, and each create
 * event with a non-empty path copies the file's path, group, category, log-path flag and size onto
 * every queued scene, adds the file's size to LandingSceneNotification, then calls run2. Modify
 * events do nothing. Every create event, even one without a usable path, first checks the stored
 * last-check time and resets it once enough time has passed.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.util.Logger;

import java.util.Date;

public class NetworkFileSceneQueue extends SceneQueue {
    public NetworkFileSceneQueue(int type) {
        super(type);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerFileListener();
    }

    private void registerFileListener() {
        ScanEventSink.getInstance().addListener(new FileChangeListener() {

            @Override
            public void onModify(FileEntity entity) {
                // ignore
            }

            @Override
            public void onCreate(FileEntity entity) {
                long lastCheckTime = AppSettings2.getInstance().getLastCheckTime();
                // one hour plus up to 30 random minutes since the last check
                if (new Date().getTime() - lastCheckTime >= (long) (Math.random() * 30.0 * 60.0 * 1000.0) + 3600000L) {
                    // Example: a random draw of 0.5 gives a threshold of 3,600,000 + 900,000 ms,
                    // so a gap of 75 minutes or more triggers the reset; a new draw is made for
                    // each event.
                    AppSettings2.getInstance().resetLastCheckTime();
                }
                if (entity != null && !TextUtils.isEmpty(entity.getPath())) {
                    String path = entity.getPath();
                    String groupName = entity.getGroupName();
                    int category = entity.getCategory();
                    long size = entity.getSize();
                    Logger.d("=========" + path + ",   " + groupName);
                    // Params are written under the shared LOCK so they cannot interleave with
                    // addScene, removeScene or a run reading the same list.
                    synchronized (NetworkFileSceneQueue.LOCK) {
                        for (SceneAction scene : scenes) {
                            scene.putParam("path", path);
                            // A null group name is not written, so each scene keeps whatever
                            // groupName it already held.
                            if (groupName != null) {
                                scene.putParam("groupName", groupName);
                            }
                            scene.putParam("category", Integer.valueOf(category));
                            scene.putParam("isLogPath", Boolean.valueOf(entity.isLogPath()));
                            scene.putParam("size", Long.valueOf(size));
                        }
                    }
                    LandingSceneNotification.getInstance().addFileSize(entity);
                    // run2 is called after LOCK is released; it takes LOCK again itself.
                    run2();
                }
            }
        });
    }
}
