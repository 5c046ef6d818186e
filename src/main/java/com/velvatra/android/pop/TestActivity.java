/*
 * Debug screen whose buttons trigger single app features by hand: notifications, dialogs, premium
 * pages, permission requests, the daily report, the sign-in screen and toasts. On Android O and
 * later setupJobButtons also shows controls that schedule and cancel two media jobs. After each
 * tap there, refreshJobButtons enables only the schedule or the cancel button for each job. On
 * that path a content observer lists changed URIs under ESMediaContentJob.MEDIA_URI in changesText
 * until onDestroy unregisters it. The public methods that take a View set AppSettings2 flags or
 * static premium fields, or open premium screens; several then finish and reload
 * FileExplorerActivity.
 */
package com.velvatra.android.pop;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.messagebox.MessageBoxActivity;
import com.velvatra.android.pop.app.openscreenad.PremiumSplashActivity;
import com.velvatra.android.pop.app.premium.PremiumSplashInfoData;
import com.velvatra.android.pop.app.premium.newui.NewPremiumActivity;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.LocaleManager;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.scanner.job.ESMediaContentJob;
import com.velvatra.android.scanner.job.ESMediaStoreContentJob;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.UpgradeDialog;
import com.velvatra.android.ui.dialog.WhatsNewDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.fs.FileEntry2;
import com.permission.runtime.PermissionCallback;
import com.permission.runtime.PermissionRequest;

import app.ui.AccountLoader;
import app.ui.AutoBackupManager;
import app.ui.DlnaNotificationManager;
import app.ui.IapNotifier;
import app.ui.PremiumNavigator;
import app.ui.ResidentToolbarManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试页
 */

public class TestActivity extends BaseActivity {

    /**
     * The four job views and changesText are looked up only in setupJobButtons, so they stay null
     * below Android O; refreshJobButtons is called only from listeners set up there.
     */
    private View scheduleMediaJobView;
    private View cancelMediaJobView;
    private View schedulePhotosJobView;
    private View cancelPhotosJobView;
    private TextView changesText;
    /**
     * Stays null unless setupJobButtons ran; onDestroy relies on that to decide whether to
     * unregister.
     */
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Posts an IAP notification with the first title and content pair; the test_regain button
        // below uses the second pair.
        findViewById(R.id.test_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IapNotifier.showIapNotification(
                        FexApplication.getInstance(), R.string.iap_notification_title, R.string.iap_notification_content);
            }
        });

        findViewById(R.id.test_regain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IapNotifier.showIapNotification(FexApplication.getInstance(),
                        R.string.iap_notification_title2, R.string.iap_notification_content2);
            }
        });

        findViewById(R.id.test_dlna_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlnaNotificationManager.getInstance().showCastingNotice();
            }
        });

        findViewById(R.id.test_resident_tool_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResidentToolbarManager.getInstance().showNotification();
            }
        });

        findViewById(R.id.test_pay_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTraceRouteDialog();
            }
        });

        findViewById(R.id.test_daily_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.velvatra.android.pop.app.analysis.daily.DailyReportManager.getInstance()
                        .openReport((Context) TestActivity.this);
            }
        });

        // This view only gets its label here; it is given no click handler.
        TextView removeAdTv = (TextView) findViewById(R.id.test_remove_ad);
        removeAdTv.setText(getResources().getString(R.string.iap_remove_ads));

        // Despite the id, the button shows the premium unlock dialog.
        findViewById(R.id.test_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumNavigator.showUnlockDialog();
            }
        });

        findViewById(R.id.test_version_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a sample update with version "1000", market "GP" and one download URL,
                // then hands it to UpgradeDialog with the numbers 2 and 1 and calls recordShow on
                // it.
                List<String> urls = new ArrayList<>();
                urls.add("https://www.baidu.com");
                UpgradeDialog.UpdateInfo info = new UpgradeDialog.UpdateInfo();
                info.version = "1000";
                info.market = "GP";
                info.urls = urls;
                UpgradeDialog dialog = new UpgradeDialog(TestActivity.this,
                        2, info, 1);
                dialog.recordShow();
            }
        });

        findViewById(R.id.test_msg_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBoxActivity.start(TestActivity.this);
            }
        });
        // ServerAuthCodeActivity starts Google Sign-In as soon as it is first created, so this tap
        // leads straight into the sign-in flow.
        findViewById(R.id.test_auth_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestActivity.this, ServerAuthCodeActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.test_remote_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(FileEntry2 entry : AccountLoader.load(TestActivity.this, "net://")) {
                }
            }
        });
        findViewById(R.id.test_update_msg_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createDiskAnalysisShortcut only offers the What's New dialog for the current
                // version name.
                createDiskAnalysisShortcut();
            }
        });

        findViewById(R.id.test_get_accounts_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for GET_ACCOUNTS with a tip string; both callbacks are empty, so this
                // screen does nothing with the outcome.
                PermissionRequest.Builder.with(TestActivity.this).permissionWithTip(Manifest.permission.GET_ACCOUNTS,
                        R.string.tip_get_accounts_permission).request(new PermissionCallback() {
                    @Override
                    public void onPermissionSuccess() {

                    }

                    @Override
                    public void onPermissionFailure() {

                    }
                });
            }
        });

        findViewById(R.id.test_draw_overlays_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SYSTEM_ALERT_WINDOW is a special-access permission on Android rather than a
                // normal runtime permission; again the callbacks ignore the result.
                PermissionRequest.Builder.with(TestActivity.this).permissionWithTip(Manifest.permission.SYSTEM_ALERT_WINDOW,
                        R.string.tip_main_page_auto_close_swipe_permission).request(new PermissionCallback() {
                    @Override
                    public void onPermissionSuccess() {

                    }

                    @Override
                    public void onPermissionFailure() {

                    }
                });
            }
        });

        findViewById(R.id.test_write_setting_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WRITE_SETTINGS is requested without a tip string, unlike the two requests above,
                // and is also a special-access permission.
                PermissionRequest.Builder.with(TestActivity.this).permission(Manifest.permission.WRITE_SETTINGS).request(new PermissionCallback() {
                    @Override
                    public void onPermissionSuccess() {

                    }

                    @Override
                    public void onPermissionFailure() {

                    }
                });
            }
        });

        findViewById(R.id.test_swipe_toast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(TestActivity.this, R.string.tip_main_page_swipe_no_permission
                        , Toast.LENGTH_LONG);
            }
        });
        // Declared final so the listener can reach it; each tap writes the string from
        // LocaleManager.getCurrentLanguage onto the button itself.
        final Button remainderButton = (Button) findViewById(R.id.test_remainder_bt);
        remainderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = LocaleManager.getCurrentLanguage();
                remainderButton.setText(language);
            }
        });

        findViewById(R.id.test_wifi_warning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single-button dialog whose button only dismisses it; setCancelable(true) also
                // lets back or an outside tap close it.
                new BaseDialog.DialogBuilder(TestActivity.this).setTitle(R.string.message_hint)
                        .setMessage(R.string.sender_setting_mode_dialog_content)
                        .setButton(R.string.sender_setting_mode_dialog_btn,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setCancelable(true)
                        .show();
            }
        });

        // The job controls are wired only on API 26 and later; below that the job views keep their
        // layout visibility, get no listeners, and the job fields and observer stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupJobButtons();
        }

        // Captured by the listener below, so bar must stay effectively final; it starts
        // indeterminate, and a tap switches it to determinate at 20 out of the default maximum of
        // 100.
        ProgressBar bar = (ProgressBar) findViewById(R.id.progress);
        bar.setIndeterminate(true);
        findViewById(R.id.test_prog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar.setIndeterminate(false);
                bar.setProgress(20);
            }
        });
    }

    private void setupJobButtons() {

        // new Handler() binds to the looper of the calling thread, and setupJobButtons runs from
        // onCreate on the main thread, so onChange can update changesText directly.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // changesText is assigned further down, before the observer is registered at the
                // end of this method, so it is set by the time any change arrives; each change
                // adds one line holding the URI.
                changesText.append(uri.toString());
                changesText.append("\n");
            }
        };
        scheduleMediaJobView = findViewById(R.id.schedule_media_job);
        cancelMediaJobView = findViewById(R.id.cancel_media_job);
        schedulePhotosJobView = findViewById(R.id.schedule_photos_job);
        cancelPhotosJobView = findViewById(R.id.cancel_photos_job);
        changesText = (TextView) findViewById(R.id.changes_text);

        // These views become visible only on this API 26+ path.
        scheduleMediaJobView.setVisibility(View.VISIBLE);
        cancelMediaJobView.setVisibility(View.VISIBLE);
        schedulePhotosJobView.setVisibility(View.VISIBLE);
        cancelPhotosJobView.setVisibility(View.VISIBLE);
        changesText.setVisibility(View.VISIBLE);

        // Each schedule or cancel tap calls refreshJobButtons right away, so the enabled state
        // matches what the job class now reports.
        scheduleMediaJobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaContentJob.schedule(TestActivity.this);
                refreshJobButtons();
            }
        });
        cancelMediaJobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaContentJob.cancel(TestActivity.this);
                refreshJobButtons();
            }
        });
        schedulePhotosJobView.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // checkSelfPermission and requestPermissions are API 23 calls, covered by
                // TargetApi(M). Without READ_EXTERNAL_STORAGE this asks with request code 1 and
                // returns without scheduling, and nothing here retries after a grant, so the user
                // must tap again.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return;
                }
                ESMediaStoreContentJob.schedule(TestActivity.this, true);
                refreshJobButtons();
            }
        });
        cancelPhotosJobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaStoreContentJob.cancel(TestActivity.this);
                refreshJobButtons();
            }
        });

        // notifyForDescendants is true, so changes to any URI under MEDIA_URI are reported, not
        // just MEDIA_URI itself.
        getContentResolver().registerContentObserver(
                ESMediaContentJob.MEDIA_URI, true, observer);
    }

    // Only one of schedule/cancel is enabled, depending on whether the job is scheduled.
    private void refreshJobButtons() {
        // The scheduled state is asked of each job class on every call rather than cached here.
        if (ESMediaContentJob.isScheduled(this)) {
            scheduleMediaJobView.setEnabled(false);
            cancelMediaJobView.setEnabled(true);
        } else {
            scheduleMediaJobView.setEnabled(true);
            cancelMediaJobView.setEnabled(false);
        }
        if (ESMediaStoreContentJob.isScheduled(this)) {
            schedulePhotosJobView.setEnabled(false);
            cancelPhotosJobView.setEnabled(true);
        } else {
            schedulePhotosJobView.setEnabled(true);
            cancelPhotosJobView.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void createDiskAnalysisShortcut() {
        // WhatsNewDialog.showIfNeeded gets this version name and decides whether to show anything.
        String version = AppInfo.getVersionName();
        new WhatsNewDialog(this).showIfNeeded(this, version);
    }

    private void showTraceRouteDialog() {
        // No trace-route dialog is built here: this launches the premium screen with 0 and a trace
        // route tagged "Test".
        PremiumNavigator.launchPremium(
                this, 0, TraceRoute.create("Test"));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // observer is null when setupJobButtons never ran (below Android O), so only an observer
        // that was registered gets unregistered; clearing it afterwards drops the reference.
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        super.onDestroy();
    }

    public void showHoriGuide(View v) {
        // Sets both horizontal-guide flags first, then closes this screen and reloads the main
        // explorer so it reads the new settings; a null result from
        // FileExplorerActivity.getInstance would make reload throw.
        AppSettings2.getInstance().setShowHoriGuide(true);
        AppSettings2.getInstance().setShowHoriGuideTip(true);
        finish();
        FileExplorerActivity.getInstance().reload();
    }

    public void showCantDownloadBlobToast(View v) {
        ToastUtils.showToast(R.string.cant_download_web_blob_video);
    }

    public void showAddToListText(View v) {
        // Puts the success and failure strings in one dialog, each after its own label, so both
        // texts can be checked together.
        new AlertDialog.Builder(this)
                .setMessage("成功：" + getString(R.string.add_song_to_list_success) + "\n失败："
                        + getString(R.string.add_song_to_list_failed)).show();
    }

    public void showPremiumSplashPage(View v) {
        // Sample data: the primary SKU costs $5.99 and the secondary $2.99, both with period "m",
        // and the object goes to PremiumSplashActivity as the extra "info".
        PremiumSplashInfoData info = new PremiumSplashInfoData();
        PremiumSplashInfoData.PremiumSplashSku primarySku = new PremiumSplashInfoData.PremiumSplashSku();
        primarySku.pSkuId = "es_premiun_global1m_1211";
        primarySku.pUnitPrice = "$5.99";
        primarySku.pPeriod = "m";
        info.primarySku = primarySku;
        PremiumSplashInfoData.PremiumSplashSku middleSku = new PremiumSplashInfoData.PremiumSplashSku();
        middleSku.pSkuId = "es_premiun_global1m_1212";
        middleSku.pUnitPrice = "$2.99";
        middleSku.pPeriod = "m";
        info.secondarySku = middleSku;

        Intent intent = new Intent(this, PremiumSplashActivity.class);
        intent.putExtra("info", info);
        startActivity(intent);
    }

    /**
     * Static fields, so they last for the process and not for this screen. Within this class
     * premiumStateChanged only goes from false to true, and premiumActive flips on every
     * changePremiumState call.
     */
    public static boolean premiumStateChanged = false;
    public static boolean premiumActive = false;
    public void changePremiumState(View v) {
        if (!premiumStateChanged) {
            premiumStateChanged = true;
        }
        premiumActive = !premiumActive;
        // Same close-then-reload sequence as showHoriGuide, run after the premium flag has
        // flipped.
        finish();
        FileExplorerActivity.getInstance().reload();
    }

    public void premiumChangeDialog(View v) {
    }

    public void recallDialog(View v) {
        // Opens NewPremiumActivity directly, with no extras.
        startActivity(new Intent(this, NewPremiumActivity.class));
    }

    public void autoBackUp(View v) {
        // Hands AutoBackupManager.schedule the fixed values 4 and true.
        AutoBackupManager.getInstance().schedule(4, true);
    }

    public void showLocalPageAutoBackupGuide(View v) {
        // Same sequence as showHoriGuide, with only the local-page auto-backup guide flag set.
        AppSettings2.getInstance().setShowLocalPageAutoBackupGuide(true);
        finish();
        FileExplorerActivity.getInstance().reload();
    }
}
