package com.velvatra.android.ui.pcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.ui.dialog.CloudChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {

    @Test
    public void cloudChooserListsDrivesAndSignInEndsUnsignedWhenClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudChooserDialog chooser = new CloudChooserDialog(activity);
        chooser.dialog.show();
        assertTrue(chooser.isShowing());
        GridView grid = (GridView) chooser.dialog.findViewById(R.id.gridview_window_newnetwork_chose);
        assertEquals(8, grid.getAdapter().getCount());

        final Boolean[] result = new Boolean[1];
        ActionLogUtil.requestPcsLogin(activity, new PcsLoginDialog.LoginCallback() {
            @Override
            public void onResult(boolean success, String accountName, String token) {
                result[0] = success;
            }
        });
        PcsLoginDialog login = (PcsLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        login.dismiss();
        assertNotNull(result[0]);
        assertFalse(result[0]);
        assertFalse(PcsManager.getInstance().isLoggedIn());
    }
}
