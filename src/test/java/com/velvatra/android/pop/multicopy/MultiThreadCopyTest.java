/*
 * Holds two checks of the multithreaded copy. The first writes a random file 12,345 bytes larger
 * than MultiThreadCopy.MIN_SIZE and turns the flag on in the FileSystem singleton. It then runs a
 * CopyTask into a temporary folder and checks the status, that the bytes match, and that no temp
 * file is left. The second ticks the setting on the download preference page. Both the singleton
 * and a newly built FileSystem must then report it on.
 */
package com.velvatra.android.pop.multicopy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;

import app.ui.CopyTask;

import com.velvatra.android.pop.app.PopPreferenceActivity;
import com.velvatra.android.pop.app.settings.SettingsFragment;
import com.velvatra.android.ui.preference.fragments.DownloadPreferenceFragment;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MultiThreadCopyTest {

    /**
     * TemporaryFolder makes fresh files and folders for each test and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aLargeFileIsCopiedInSegmentsToTheSameBytes() throws Exception {
        // The (int) cast means MIN_SIZE must stay below Integer.MAX_VALUE − 12345 for the array to
        // have the intended size.
        byte[] data = new byte[(int) MultiThreadCopy.MIN_SIZE + 12345];
        // A fixed seed of 7 gives the same bytes on every run, so a mismatch can be reproduced.
        new Random(7).nextBytes(data);
        File source = tmp.newFile("big.bin");
        Files.write(source.toPath(), data);
        File out = tmp.newFolder("out");

        FileSystem fs = FileSystem.getInstance();
        fs.setMultithreadCopyEnabled(true);
        // The finally block turns the singleton's flag back off even if the copy throws, so later
        // code using the same instance does not inherit it.
        try {
            List<FileEntry2> sources = Collections.singletonList(fs.getFileEntry(source.getPath()));
            CopyTask copy = new CopyTask(fs, sources, fs.getFileEntry(out.getPath()));
            copy.startTask(false);
            // The status is read right after startTask(false) returns on the test thread, so the
            // copy must already have finished by then.
            assertEquals(4, copy.getStatus());
        } finally {
            fs.setMultithreadCopyEnabled(false);
        }
        File target = new File(out, "big.bin");
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // The temp file name that MultiThreadCopy derives from the target path must not remain
        // once the copy is done.
        assertFalse(MultiThreadCopy.getTempFile(target.getPath()).exists());
    }

    @Test
    public void theSettingTickedOnTheDownloadPageHoldsAfterARestart() {
        PopPreferenceActivity activity = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        SettingsFragment settings = activity.getSettingsFragment();
        // Opens the download page the way a tap on "settings_download" would;
        // executePendingTransactions commits the fragment transaction at once, so
        // findFragmentByTag can see the page.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("settings_download"));
        activity.getFragmentManager().executePendingTransactions();
        DownloadPreferenceFragment download = (DownloadPreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag(DownloadPreferenceFragment.class.getSimpleName());
        CheckBoxPreference multiThread = (CheckBoxPreference) download.findPreference("multithread_copy_enabled");
        // The click toggles the checkbox, so the assertion holds only if the setting started off
        // unticked.
        multiThread.performClick(download.getPreferenceScreen());
        assertTrue(FileSystem.getInstance().isMultithreadCopyEnabled());

        // a new process builds its file system anew
        assertTrue(new FileSystem(activity.getApplicationContext()) {
        }.isMultithreadCopyEnabled());
        // Turns the flag back off so the stored setting does not carry over to other code that
        // reads it.
        FileSystem.getInstance().setMultithreadCopyEnabled(false);
    }
}
