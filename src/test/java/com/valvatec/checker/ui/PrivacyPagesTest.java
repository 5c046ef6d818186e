package com.valvatec.checker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.ui.ConsentStore;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {

    @Test
    public void consentTermsLinkShowsTheAssetPageAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ConsentRequestBuilder(host).setSkipIfConsented(false)
                .setTermsUrl("file:///android_asset/es_privacy_content.html")
                .setLayoutResId(R.layout.gdpr_activity_consent).show(result -> { });
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        consent.onClickTermsService(null);
        Intent next = Shadows.shadowOf(consent).getNextStartedActivity();
        assertEquals(PrivacyDetailActivity.class.getName(), next.getComponent().getClassName());

        PrivacyDetailActivity detail = Robolectric.buildActivity(PrivacyDetailActivity.class, next).setup().get();
        assertEquals("file:///android_asset/es_privacy_content.html",
                Shadows.shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
        detail.onClickBack(null);
        assertTrue(detail.isFinishing());
        assertFalse(consent.isFinishing());
    }

    @Test
    public void userPlanToggleIsKeptWhenThePageCloses() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new UserPlanLauncher(main).launch();
        ActivityController<UserPlanActivity> page = Robolectric.buildActivity(UserPlanActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        boolean before = ConsentStore.isUserPlanAgreed(main);
        page.get().onClickToggle(page.get().findViewById(R.id.iv_toggle));
        assertEquals(main.getString(before ? R.string.gdpr_user_plan_content_deny : R.string.gdpr_user_plan_content),
                ((TextView) page.get().findViewById(R.id.tv_content)).getText().toString());
        page.get().onClickBack(null);
        page.pause();
        assertEquals(!before, ConsentStore.isUserPlanAgreed(main));
    }

    @Test
    public void privacyStatementLoadsItsPageAndBackKeyCloses() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        String url = Shadows.shadowOf((WebView) privacy.findViewById(R.id.privacy)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("es_privacy_content.html") || url.endsWith("/index.htm"));
        privacy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(privacy.isFinishing());
    }
}
