/*
 * Runs the launch screen: it waits for runtime permissions and privacy consent, then either opens
 * the guide page or shows an open-screen ad with a countdown before opening the file explorer.
 * onPermissionGranted calls checkConsentAndStart, and so does onResume when permissions are found
 * held without that callback. checkConsentAndStart then leads to startSplashFlow, bindViews and
 * loadAd in that order, because loadAd uses the views that bindViews looks up. countdownHandler
 * carries both the ad countdown (message 1) and the jump to the guide page (message 2). onPause
 * pauses the countdown, onResume restarts it and onDestroy drops the handler.
 */
package com.velvatra.android.pop.app.openscreenad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.GuidePageActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.PermissionConfig;
import com.velvatra.android.util.StringUtils;
import com.permission.runtime.PermissionChecker;
import com.permission.runtime.RuntimePermissionActivity;

import app.ui.ConsentManager;
import app.ui.ConsentStore;
import app.ui.ImageLoaderHelper;

import com.valvatec.checker.ui.ConsentRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏页面
 *
 */
public class NewSplashActivity extends RuntimePermissionActivity {
    /**
     * Seconds left on the ad countdown; each message-1 tick lowers it by one, and a tick that
     * finds zero opens the file explorer. Starting at 5, ticks run at 5, 4, 3, 2 and 1 one second
     * apart, and the sixth tick opens the main screen about five seconds after the first.
     */
    private int countdown = 5;

    /**
     * Set once the ad controller answers, with or without an ad; onResume restarts the countdown
     * only when this is true, so no countdown runs before the ad request returns.
     */
    private boolean adShown = false;
    /**
     * Keeps the consent and splash flow from starting twice, once from onPermissionGranted and
     * again from onResume.
     */
    private boolean permissionGranted = false;
    /**
     * Records whether permissions were missing at launch, so permission statistics are logged only
     * when a request actually took place.
     */
    private boolean needPermissionStats = false;

    private ImageView adImage;
    private TextView skipButton;
    private TextView adFlagView;
    private OpenScreenAdController adController;
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        permissionGranted = false;

        setContentView(R.layout.activity_splash_view);
        super.onCreate(savedInstanceState);

        // A value of "key_permission" makes checkConsentAndStart return RESULT_OK and close
        // instead of showing the splash.
        fromSource = getIntent().getStringExtra("key_from");
        needPermissionStats = !PermissionChecker.hasPermissions(this);
    }

    @Override
    protected void onPermissionGranted() {
        // Set first, so a following onResume does not run checkConsentAndStart a second time.
        permissionGranted = true;
        super.onPermissionGranted();
        // Application-wide setup that needs the granted permissions runs before the consent check
        // and the splash flow.
        FexApplication.getInstance().initOnPermissionGranted();
        if (needPermissionStats) {
            logPermissionStats();
        }
        checkConsentAndStart();
    }

    /**
     * Without stored consent, a consent screen is shown with the bundled privacy page. Accepting
     * continues to the splash flow, and declining closes the activity without opening any other
     * screen.
     */
    private void checkConsentAndStart() {
        if ("key_permission".equals(fromSource)) {
            // started only for the permission request, just return the result
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        if (ConsentStore.isConsented(this)) {
            startSplashFlow();
        } else {
            new ConsentRequestBuilder(this)
                    .setSkipIfConsented(false)
                    .setTermsUrl("file:///android_asset/es_privacy_content.html")
                    .setLayoutResId(R.layout.gdpr_activity_consent)
                    .show(new ConsentManager.ConsentCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                startSplashFlow();
                            } else {
                                finish();
                            }
                        }
                    });
        }
    }

    private void logPermissionStats() {
        // isFirstRequest comes from the base class and picks which pair of statistics keys records
        // the grant.
        if (isFirstRequest) {
            StatisticsManager.getInstance().onEvent("pfsrk", "pfsrs");
        } else {
            StatisticsManager.getInstance().onEvent("pdrk", "pdnrs");
        }
    }

    private void startSplashFlow() {
        bindViews();
        loadAd();
    }

    private void bindViews() {
        adImage = findViewById(R.id.ad_show_img);
        skipButton = findViewById(R.id.splash_skip_btn);
        adFlagView = (findViewById(R.id.ad_flag_tv));
        // The ad label stays hidden until onAdLoaded has an image to show.
        adFlagView.setVisibility(View.GONE);
    }

    /**
     * With a start count of zero or less and the guide not skipped, the guide page opens after one
     * second and no ad is requested. Otherwise the skip button opens the explorer at once. The
     * controller's answer then either shows the ad and starts ticking immediately, or, with no ad,
     * sets the countdown to zero so that the tick 400 ms later opens the explorer directly.
     */
    private void loadAd() {
        if (shouldShowAd() && !StringUtils.shouldSkipGuide()) {
            scheduleMessage(2, 1000);
        } else {
            skipButton.setText(getString(R.string.open_screen_ad_skip));
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.getInstance().onEvent("noadSkip");
                    openFileExplorer();
                }
            });
            adController = new OpenScreenAdController() {
                @Override
                public void onNoAdAvailable() {
                    // Marked as shown even without an ad, so that an onResume before the tick
                    // still finishes the flow.
                    adShown = true;

                    countdown = 0;
                    skipButton.setVisibility(View.GONE);
                    scheduleMessage(1, 400);
                }

                @Override
                public void onAdLoaded(final OpenScreenAdConfig.AdItem item) {
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the ad opens its link through the controller with the item's
                            // action URL, id and channel.
                            adController.openAdLink(NewSplashActivity.this, item.actionUrl, item.adId, item.channel);
                        }
                    });
                    adFlagView.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.showImage(adImage, item.sourceUrl, android.R.color.transparent);
                    adShown = true;
                    scheduleMessage(1, 0);
                }
            };
            adController.showSplashAd();
        }
    }

    /**
     * Bound to the looper of the thread that creates the activity.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    if (countdown > 0) {
                        // The skip button appears when the countdown reaches 3, two seconds after
                        // the first tick; with no ad it stays hidden because the countdown is
                        // already zero.
                        if (countdown == 3) {
                            skipButton.setVisibility(View.VISIBLE);
                        }
                        scheduleMessage(1, 1000);
                        --countdown;
                    } else {
                        openFileExplorer();
                    }
                    break;
                case 2:
                    openGuidePage();
                    break;
            }
        }
    };

    /**
     * Does nothing after onDestroy sets the handler to null, so late callbacks from the ad
     * controller cannot post messages.
     */
    private void scheduleMessage(int what, long delayMills) {
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(what, delayMills);
        }
    }

    /**
     * With a "key_extra_bundle" extra, the guide is skipped and the explorer opens with that
     * bundle as its extras, in a new task with clear-top. Without the bundle, the guide page opens
     * with the "splash" extra. Either way the splash then finishes.
     */
    private void openGuidePage() {
        Intent i;
        Bundle bundle = getIntent().getBundleExtra("key_extra_bundle");
        if (bundle != null) {
            i = new Intent(NewSplashActivity.this, FileExplorerActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtras(bundle);
        } else {
            i = new Intent(NewSplashActivity.this, GuidePageActivity.class);
            i.putExtra("splash", "show_app");
        }
        startActivity(i);
        finish();
    }

    /**
     * Routes the same way as openGuidePage, except that without a bundle it opens the explorer
     * instead of the guide page.
     */
    private void openFileExplorer() {
        Intent i;
        Bundle bundle = getIntent().getBundleExtra("key_extra_bundle");
        if (bundle != null) {
            i = new Intent(NewSplashActivity.this, FileExplorerActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtras(bundle);
        } else {
            i = new Intent(NewSplashActivity.this, FileExplorerActivity.class);
            i.putExtra("splash", "show_app");
        }
        startActivity(i);
        finish();
    }


    /**
     * True only when the stored start count is zero or less.
     */
    public static boolean shouldShowAd() {
        return AppSettings2.getInstance().getStartCount() <= 0;
    }

    @Override
    public boolean shouldRequestPermission() {
        // The forced-request config overrides the stored setting; onPermissionDenied turns that
        // setting off and onPermissionDialogDismiss turns it back on.
        if (PermissionConfig.isForceRequest()) {
            return true;
        }
        return AppSettings2.getInstance().isPermissionRequestEnabled();
    }

    @Override
    public void onPermissionDenied(boolean isLeft) {
        super.onPermissionDenied(isLeft);

        // A denial with isLeft set stops later requests until a dialog dismiss with isLeft enables
        // them again.
        if (isLeft) {
            AppSettings2.getInstance().setPermissionRequestEnabled(false);
        }
        if (isLeft) {
            StatisticsManager.getInstance().onEvent("pfsrk", "pssrs");
        } else {
            StatisticsManager.getInstance().onEvent("pdrk", "pdns");
        }
    }

    @Override
    public void onPermissionResult(boolean isSuccess, boolean incompletePermission) {
        super.onPermissionResult(isSuccess, incompletePermission);
        // Sends one event holding the outcome and whether permissions were incomplete (as 1 or 0);
        // if the JSON cannot be built, the event is dropped silently.
        JSONObject obj = new JSONObject();
        try {
            String eventValue;
            if (isSuccess) {
                eventValue = "pfsgc";
            } else {
                eventValue = "pdngc";
            }
            obj.put("eventValue", eventValue);
            obj.put("isAppSetting", incompletePermission ? 1 : 0);
            StatisticsManager.getInstance().onEvent(isSuccess ? "pfsrk" : "pdrk", obj);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onPermissionDialogDismiss(boolean isLeft, boolean ignoreKey) {
        if(isLeft) {
            AppSettings2.getInstance().setPermissionRequestEnabled(true);
        }
        super.onPermissionDialogDismiss(isLeft, ignoreKey);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only the pending ticks, which pauses the countdown at its current value for
        // onResume to continue; a queued guide-page message 2 stays.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the countdown where it stopped, but never for a "key_permission" launch, which
        // only returns a result. A tick already queued (the ad's answer came during onCreate) is
        // replaced, so one countdown runs and the main screen opens once.
        if (adShown && !"key_permission".equals(fromSource)) {
            countdownHandler.removeMessages(1);
            scheduleMessage(1, 0);
        }
        if (!permissionGranted && PermissionChecker.hasPermissions(this)) {
            permissionGranted = true;
            checkConsentAndStart();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both message types and drops the handler so that scheduleMessage ignores later
        // calls; refreshConfig runs only if the ad path created a controller.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
            countdownHandler.removeMessages(2);
            countdownHandler = null;
        }
        if (adController != null) {
            adController.refreshConfig();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Turns off the transition animation on every finish, including those from
            // openGuidePage and openFileExplorer; a failure here is printed and does not undo the
            // finish.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
