/*
 * Shows a full-screen Activity without a title bar whose only job is to load and show the ad named
 * by the static param, then close. startAds launches it and sets param, and onCreate starts
 * loading, registers an AdsListener and arms a seven-second check. The Activity finishes when the
 * named ad is dismissed or fails, when seven seconds pass with nothing loaded, or at once when
 * there is no network connection.
 */
package com.ez.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import ads.core.AdConfig;
import ads.core.AdsListener;
import ads.core.App;

import com.ez.init.Fast;
import com.ez.init.ToolsAll;
import com.ez.log.LeoLogs;

public class FullAds extends Activity {
    /**
     * Shared by every instance, so a later startAds call replaces the name that an open FullAds
     * compares against.
     */
    private static String param="";


    private boolean isLoaded = false;
    /**
     * Set only by finishAc, so it marks that finishing has begun and keeps the listener and the
     * timer from finishing again.
     */
    private boolean isShowAds = false;

    @Override
    protected void onResume() {
        App.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        App.onPause();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(ToolsAll.getIdLayout(this, "activity_fullads"));

            if (Fast.isNetworkConnected(FullAds.this)) {
                AdConfig.loadAndShowAds(param, this);

                try {
                    isShowAds = false;
                    isLoaded = false;
                    AdConfig.setAdListener(new AdsListener() {
                        @Override
                        public void onLoaded(String name) {
                            LeoLogs.Log("onLoaded: " + name);
                            // Events for other ad names are ignored.
                            if (name.equals(param)) {
                                isLoaded = true;
                            }

                        }

                        @Override
                        public void onDismissed(String nameads) {
                            LeoLogs.Log("onDismissed: " + nameads);
                            if (!isShowAds && nameads.equals(param)) {
                                finishAc();
                            }
                        }


                        @Override
                        public void onShown(String nameads) {


                        }

                        @Override
                        public void onError(String name, String error) {
                            LeoLogs.Log("onDismissed: param" + name + " error: " + error);
                            if (!isShowAds && name.equals(param)) {
                                finishAc();
                            }
                        }
                    });

                    // For example, if the ad loaded within 7000 ms but is still showing, the
                    // Activity stays open and waits for onDismissed; if nothing has loaded by
                    // then, it finishes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LeoLogs.Log("postDelayed: " + param + " " + isShowAds + " " + isLoaded);
                            if (!isShowAds) {
                                if (!isLoaded) {
                                    finishAc();
                                }
                            }
                        }
                    }, 7000);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else {
                finish();
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void startAds(Activity ac, String name) {
        Intent intent = new Intent(ac, FullAds.class);
        // param is set after startActivity, which only schedules the launch, so when this runs on
        // the main thread, onCreate still reads the new value.
        ac.startActivity(intent);
        param =name;


    }


    private void finishAc() {
        isShowAds = true;
        finish();


    }
}
