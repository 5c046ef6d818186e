package com.velvatra.android.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.unlock.UnlockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The advanced features screen: a lock's card opens once the partner app named for it installs. */
@RunWith(RobolectricTestRunner.class)
public class ADUnlockActivityTest {

    private static String themeCardButton(RecyclerView cards) {
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        Button button = cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.unlock_card_btn);
        return button.getText().toString();
    }

    @Test
    public void theThemeCardOpensWhenThePartnerAppIsInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the partner named for the theme lock is not installed yet at the start
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lock_theme", "com.example.partner").commit();
        UnlockManager.getInstance().init();
        ADUnlockActivity screen = Robolectric.buildActivity(ADUnlockActivity.class).setup().get();
        RecyclerView cards = screen.findViewById(R.id.ad_unlock_recyclerview);
        // dawn, summer and dark themes, SMB2, system hidden files
        assertEquals(5, cards.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.ad_unlock_btn_text), themeCardButton(cards));

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(screen.getPackageManager()).installPackage(partner);
        screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.partner")));
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.charging_screen_ad_enter), themeCardButton(cards));
    }
}
