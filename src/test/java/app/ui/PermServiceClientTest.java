/*
 * With no permission-manager app to bind to, the client answers its callbacks at once: the state
 * check gives false and the query gives null. The grant call takes no callback, so exactly two
 * answers are expected.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermServiceClientTest {

    @Test
    public void withoutThePermissionManagerAppTheDialogGetsItsAnswersAtOnce() {
        List<Object> answers = new ArrayList<>();
        PermServiceClient.checkPermissionState(answers::add);
        PermServiceClient.queryPermission("com.example", "en", answers::add);
        PermServiceClient.grantPermission("com.example", "android.permission.CAMERA");

        assertEquals(2, answers.size());
        assertFalse((Boolean) answers.get(0));
        assertNull(answers.get(1));
    }
}
