/*
 * Drives the new-file notice with a simulated file-observer event rather than real file-system
 * watching. Each created file is posted to the scan event sink as a CREATE event. The main looper
 * then gets about a second in 20 ms slices to post any notice. With only the image type enabled,
 * the MP3 must post nothing and the JPEG exactly one notification.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import com.velvatra.android.pop.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * A file created under storage reaches the status bar as a new-file notice, for the file types
 * the settings leave on.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFileNoticeTest {

    /**
     * Creates a 4096-byte file under Download and reports it. All 50 rounds always run, so a
     * missing notice is only judged after the full wait.
     */
    private static void create(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(4096);
        }
        ScanEventSink.getInstance().postEvent(0, FileObserver.CREATE, file.getPath(), 0);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aNewFileOfAnEnabledTypePostsTheNotice() throws Exception {
        // The user turns the notification-bar notice on and keeps images only.
        NewFileNotifyManager.getInstance().onNotificationSettingChanged(true);
        AppSettings2.getInstance().putStringSet("new_file_notificationbar_setting", Collections.singleton("img"));
        // Called after the set is stored, so the manager loads the image-only selection.
        NewFileNotifyManager.getInstance().loadNotificationBarTypes();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        create("song.mp3");
        // Audio is not in the enabled set, so nothing is posted.
        assertEquals(0, shadowOf(manager).size());
        create("photo.jpg");
        assertEquals(1, shadowOf(manager).size());
    }
}
