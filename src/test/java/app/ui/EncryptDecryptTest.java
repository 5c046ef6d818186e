/*
 * Encrypts a single file with a password and expects a ".eslock" file to replace it. It then runs
 * DecryptTask first with a wrong password and then with the right one, checking the files on disk
 * after each run.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncryptDecryptTest {

    private static DecryptTask decrypt(Activity activity, File file, final String password) {
        List<FileEntry2> files = Collections.<FileEntry2>singletonList(new LocalFileEntry(file));
        DecryptTask task = new DecryptTask(activity, files);
        // The listener answers the task's question with the given password, placed in the
        // CryptoParams path field, and marks the decision as decided.
        task.setDecisionListener(new DecisionListener() {
            @Override
            public void onDecision(Task t, Decision decision) {
                ((CryptoParams) decision).path = password;
                decision.decided = true;
            }
        });
        // The assertions run right after this returns, so they depend on the task having finished
        // by then.
        task.startTask(false);
        return task;
    }

    @Test
    public void encryptedFileDecryptsToTheSameBytesOnlyWithItsPassword() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File dir = new File(Environment.getExternalStorageDirectory(), "secret");
        dir.mkdirs();
        File plain = new File(dir, "notes.txt");
        byte[] data = "a private note\n".getBytes("UTF-8");
        Files.write(plain.toPath(), data);

        EncryptTask encrypt = new EncryptTask(Collections.<FileEntry2>singletonList(new LocalFileEntry(plain)), "s3cret");
        encrypt.startTask(false);
        File locked = new File(dir, "notes.txt.eslock");
        assertTrue(locked.exists());
        assertFalse(plain.exists());

        // A wrong password must leave the locked file and must not restore the plain file.
        decrypt(activity, locked, "wrong");
        assertTrue(locked.exists());
        assertFalse(plain.exists());

        decrypt(activity, locked, "s3cret");
        assertFalse(locked.exists());
        assertArrayEquals(data, Files.readAllBytes(plain.toPath()));
        // Only notes.txt may remain: the locked file is gone and no other file is left in the
        // folder.
        assertEquals(1, dir.list().length);
    }
}
