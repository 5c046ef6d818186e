/*
 * Shows the properties of an AdbFile as an app and offers to launch it or open its store page. The
 * inner view reads the file passed to the constructor to fill the icon, name, owner/mode, size and
 * package name. The launch button hands an AdbTask to a progress dialog on the file explorer
 * activity and then starts the task.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.BaseView;
import com.velvatra.fs.impl.adb.AdbFile;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.AdbTask;
import app.ui.FileImageLoader;

public class AppPropertyDialog {
    private Activity activity;
    BaseDialog.DialogBuilder builder;
    private AppDetailView detailView = null;
    protected AdbFile file = null;

    /**
     * Reads the outer file inside its own constructor, so it may only be built after
     * AppPropertyDialog.file has been assigned.
     */
    class AppDetailView extends BaseView {
        public AppDetailView(Activity activity) {
            super(activity);
            ImageView imageView = (ImageView) findView(R.id.property_type_icon);
            TextView textView = (TextView) findView(R.id.property_file_name);
            TextView textView2 = (TextView) findView(R.id.property_version_text);
            TextView textView3 = (TextView) findView(R.id.property_size_text);
            TextView textView4 = (TextView) findView(R.id.property_pname_text);
            FileImageLoader.displayFile(AppPropertyDialog.this.file.getPath(), imageView, AppPropertyDialog.this.file);
            textView.setText(AppPropertyDialog.this.file.getDisplayName());
            textView2.setText(AppPropertyDialog.this.file.getOwner() + "(" + AppPropertyDialog.this.file.getMode() + ")");
            textView3.setText(SizeFormatter.formatSize(AppPropertyDialog.this.file.getSize()));
            // The package-name row shows file.getName(), the same value the store button passes as
            // the package name.
            textView4.setText(AppPropertyDialog.this.file.getName());
        }

        @Override
        protected int getLayoutId() {
            return R.layout.app_detail;
        }
    }

    public AppPropertyDialog(Activity activity2, AdbFile adbFile) {
        this.activity = activity2;
        // Must be set before the detail view is created on the next line, because that view's
        // constructor dereferences file.
        this.file = adbFile;
        this.detailView = new AppDetailView(this.activity);
        final View rootView = this.detailView.getRootView();
        // The builder is bound to the root view's context, which comes from the activity given to
        // the detail view.
        this.builder = new BaseDialog.DialogBuilder(rootView.getContext()).setTitle(R.string.property_title);
        this.builder.setContentView(rootView);
        this.builder.setPrimaryButton(R.string.action_launch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The task handler and progress dialog are attached to the explorer activity's
                // shared instance, not to this.activity.
                FileExplorerActivity activity = FileExplorerActivity.getInstance();
                AdbTask task = new AdbTask(AppPropertyDialog.this.file);
                // The task description embeds the last path segment of the file, taken from its
                // path.
                task.setDescription(String.format(AppPropertyDialog.this.activity.getString(R.string.adb_launch_task_description), new Object[]{PathUtils.getFileName(AppPropertyDialog.this.file.getPath())}));
                task.setDecisionListener(new TaskHandler(activity));
                // The progress dialog is shown before task.start(), so it is already on screen
                // when the task begins.
                new TaskProgressDialog(activity, activity.getString(R.string.action_launch), task).show();
                task.start();
            }
        });
        this.builder.setSecondaryButton(R.string.recommend_button_market_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (AppPropertyDialog.this.file != null) {
                    try {
                        // If no activity can handle the store request, the exception is swallowed
                        // and the click has no further effect.
                        AppUtils.openAppInMarket(AppPropertyDialog.this.activity, AppPropertyDialog.this.file.getName(), "pname");
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    ToastUtils.show(AppPropertyDialog.this.activity, R.string.operation_failed, Toast.LENGTH_SHORT);
                }
            }
        });
        this.builder.setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        this.builder.show();
    }
}
