package com.velvatra.android.ui.pcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.ui.dialog.CloudChooserDialog;
import com.velvatra.android.ui.view.PcsThirdPartOAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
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

        // PCS offers a QQ or a Baidu account; each reaches its sign-in
        grid.performItemClick(null, 0, 0);
        ListView accounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, accounts.getAdapter().getCount());
        accounts.performItemClick(null, 0, 0);
        assertEquals(PcsThirdPartOAuth.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        grid.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PcsLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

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
