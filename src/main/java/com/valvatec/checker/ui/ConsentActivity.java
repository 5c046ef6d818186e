/*
 * Asks for privacy consent and reports the answer through a static callback. launch stores the
 * callback, layout and terms URL in static fields, then either answers true at once or starts this
 * screen. Agreeing stores consent and answers true, and back answers false. Because the fields are
 * static, a second launch before the first answers replaces the first callback.
 */
package com.valvatec.checker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ConsentManager;
import app.ui.ConsentStore;
import app.ui.ConsentTracker;
import app.ui.EsDeviceUtils;
import app.ui.R;

public class ConsentActivity extends Activity {
    private static ConsentManager.ConsentCallback consentCallback;
    private static int layoutResId = R.layout.gdpr_activity_consent;
    private static String termsUrl = null;

    public static void launch(Context context, boolean skipIfConsented, int layout, String url, ConsentManager.ConsentCallback callback){
        consentCallback = callback;
        layoutResId = layout;
        termsUrl = url;
        // Answers true without showing anything in two cases: region skipping is on and the device
        // is outside the GDPR region list, or consent was stored earlier.
        if (skipIfConsented && !EsDeviceUtils.isGdprRegion(context)) {
            reportResult(true);
        } else if (ConsentStore.isConsented(context)) {
            reportResult(true);
        } else {
            Intent intent = new Intent(context, ConsentActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // The icon and name views are filled only for the default layout; a custom layout passed
        // to launch is used as it is.
        if (layoutResId == R.layout.gdpr_activity_consent) {
            final ApplicationInfo appInfo = getApplicationInfo();
            ((ImageView) findViewById(R.id.iv_app_icon)).setImageDrawable(getResources().getDrawable(appInfo.icon));
            ((TextView) findViewById(R.id.tv_app_name)).setText(appInfo.loadLabel(getPackageManager()));
        }
        ConsentTracker.track(this, "main");
    }

    public void onClickAgree(View view) {
        // Consent is stored before the callback is answered.
        ConsentStore.setConsented(this, true);
        finish();
        reportResult(true);
        ConsentTracker.track(this, "main", "main_btn");
    }

    public void onClickTermsService(View view) {
        Intent intent = new Intent(this, PrivacyDetailActivity.class);
        intent.putExtra("pri_url", termsUrl);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the screen, and the false answer follows.
        reportResult(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the screen without agree or back clears the callback, so nothing is reported for
        // that launch; a re-creation, as on rotation, keeps it.
        if (isFinishing()) {
            consentCallback = null;
        }
    }

    private static void reportResult(boolean success) {
        // Clearing the callback after its first call makes each launch answer at most once, even
        // if both agree and back fire.
        if (consentCallback != null) {
            consentCallback.onResult(success);
            consentCallback = null;
        }
    }
}
