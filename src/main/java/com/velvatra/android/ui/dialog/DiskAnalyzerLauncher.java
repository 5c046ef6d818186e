/*
 * Opens the separately installed disk analyzer app when it is present, and otherwise shows a guide
 * dialog whose download button opens that app's store listing. launchDiskAnalyzer checks
 * installation through AppUtils and then branches to launchApp or showDownloadGuide. The inner
 * dialog keeps the context and URL it was built with and builds its whole view inside its
 * constructor, so show can be called straight after construction.
 */
package com.velvatra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.biz.cards.cardfactory.CardLauncher;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.AppUtils;

/**
 * Disk Analyzer App Launcher
 */
public class DiskAnalyzerLauncher {

    /**
     * launch disk analyzer app
     */
    public void launchDiskAnalyzer(Context context){
        String packageName = "com.storage.space.es.diskanalyzer";
        // The installed check here and the launch in launchApp use the same package name string,
        // so changing it moves both branches together.
        if (AppUtils.isAppInstalled(packageName)) {
            launchApp(context, packageName);
        } else {
            showDownloadGuide(context);
        }
    }

    /**
     * show guide dialog
     */
    private void showDownloadGuide(Context context) {
        String url = "https://play.google.com/store/apps/details?id=com.storage.space.es.diskanalyzer&utm_source=acmesoft&utm_medium=fileexplorer&utm_campaign=esfileplorer";
        DiskAnalyzerGuideDialog mDownloadUpgradeDialog = new DiskAnalyzerGuideDialog(context, url);
        mDownloadUpgradeDialog.show();
    }

    /**
     * start app by package name
     */
    private void launchApp(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packagename);
        // getLaunchIntentForPackage returns null when the package has no launchable activity; in
        // that case the call silently does nothing and no guide dialog is shown either.
        if (intent != null){
            // NEW_TASK lets a non-Activity context start the app, and SINGLE_TOP with CLEAR_TOP
            // brings an existing instance of the target activity forward instead of stacking a new
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * A non-static inner class, so each dialog also holds a reference to the launcher that created
     * it.
     */
    class DiskAnalyzerGuideDialog extends Dialog {

        private Context context;
        private String downloadUrl;

        /**
         * Constructor
         */
        public DiskAnalyzerGuideDialog(Context contex, String url) {
            super(contex, R.style.common_alert_dialog);
            this.context = contex;
            downloadUrl = url;
            init();
        }

        /**
         * init method
         */
        private void init() {
            buildView();
            // Taps outside the dialog are ignored, while the back key still cancels it, as does
            // the close icon.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        }

        /**
         * build display view
         */
        private void buildView() {
            View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.guide_open_disk_analyzer_dialog, null);
            super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView imgClose = (ImageView) view.findViewById(R.id.disk_analyzer_dialog_img_close);
            Button btnDownload = (Button) view.findViewById(R.id.download_disk_analyzer_btn);

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is opened before the dialog is dismissed, so the dialog closes
                    // whether or not a store handler exists.
                    CardLauncher.openUrl(context, downloadUrl);
                    dismiss();
                }
            });
        }
    }
}
