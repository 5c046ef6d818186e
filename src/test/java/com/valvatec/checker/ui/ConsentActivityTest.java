package com.valvatec.checker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.ConsentManager;
import app.ui.ConsentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    private final List<Boolean> answers = new ArrayList<>();
    private final ConsentManager.ConsentCallback callback = new ConsentManager.ConsentCallback() {
        @Override
        public void onResult(boolean result) {
            answers.add(result);
        }
    };

    @Test
    public void consentIsAskedUntilAgreedThenRemembered() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the splash's request: shown in any region (not skipped outside GDPR regions)
        new ConsentRequestBuilder(host).setSkipIfConsented(false)
                .setTermsUrl("file:///android_asset/es_privacy_content.html")
                .setLayoutResId(R.layout.gdpr_activity_consent).show(callback);
        Intent shown = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(answers.isEmpty());

        ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class, shown).setup().get();
        screen.findViewById(R.id.gdpr_agree).performClick();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
        assertTrue(ConsentStore.isConsented(host));
        assertTrue(screen.isFinishing());

        // once agreed, the answer comes at once and no screen opens
        new ConsentRequestBuilder(host).setSkipIfConsented(false).show(callback);
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
        assertEquals(2, answers.size());
    }

    @Test
    public void aLiteralAppLabelShowsAndTheAnswerOutlivesARotation() {
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        app.labelRes = 0;
        app.nonLocalizedLabel = "Files";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ConsentRequestBuilder(host).setSkipIfConsented(false)
                .setLayoutResId(R.layout.gdpr_activity_consent).show(callback);
        ActivityController<ConsentActivity> screen = Robolectric.buildActivity(ConsentActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup();
        assertEquals("Files", ((TextView) screen.get().findViewById(R.id.tv_app_name)).getText().toString());

        screen.recreate();
        screen.get().findViewById(R.id.gdpr_agree).performClick();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
    }
}
