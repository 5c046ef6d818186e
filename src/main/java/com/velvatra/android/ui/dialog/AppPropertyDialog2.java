/*
 * Shows a property dialog for an APK file. The inner AppDetailView reads the archive's package
 * info into the icon, name, version, size and package-name rows. The outer class wraps that view
 * in a BaseDialog with install, open-in-market and cancel buttons. Because AppDetailView is a
 * non-static inner class, it writes packageName and versionName straight into the outer object,
 * and the button listeners read them later when clicked. When a package with the same name is
 * installed, its label and installed version are shown too, and non-premium users may get one
 * recommendation card matching the package name.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.messagebox.ModuleRegistry;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.view.utils.InstallHelper;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.view.BaseView;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.ApkFile;
import app.ui.ApkRecommendButtonCard;
import app.ui.ApkRecommendTextCard;
import app.ui.BigRecommendCard;
import app.ui.CmsKeys;
import app.ui.FileImageLoader;
import app.ui.PurchaseManager;
import app.ui.RecommendItem;
import app.ui.RecommendLoader;
import app.ui.SmallRecommendCard;

import java.util.List;

public class AppPropertyDialog2
{
        /**
         * Set by AppDetailView from the archive's PackageInfo. It stays null when the archive
         * cannot be parsed, and then the market button shows a failure toast instead of opening
         * the market.
         */
        private String packageName;
        /**
         * Version name from the same PackageInfo, passed to the install and market tracking calls.
         */
        private String versionName;
    private Activity activity;
    private FileEntry2 fileItem;
    private AppDetailView detailView;
	private BaseDialog.DialogBuilder dialogBuilder;

    public AppPropertyDialog2(Activity context,
                              FileEntry2 fileInfo) {
        this.activity = context;
        this.fileItem=fileInfo;
        // fileItem must already be assigned, because the AppDetailView constructor reads it and
        // fills packageName and versionName. dialogBuilder is still null at this point, but the
        // view touches it only inside a click listener.
        detailView=new AppDetailView(activity);
        View content=detailView.getRootView();
        // The builder takes its context from the inflated content view.
        dialogBuilder=new BaseDialog.DialogBuilder(content.getContext()).setTitle(R.string.property_title);
        dialogBuilder.setContentView(content);
        dialogBuilder.setConfirmButton(R.string.button_install,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ApkFile entries go through installApkFile, which also receives the ApkFile
                // itself; any other entry is installed from its path alone.
                if(fileItem instanceof ApkFile){
                    InstallHelper.installApkFile(activity, fileItem.getPath(), (ApkFile) fileItem);
                }else {
                    InstallHelper.installApk(activity, fileItem.getPath());
                }
					// Runs after either install branch, with the package and version read when the
					// view was built.
					InstallHelper.trackApkAction(".apk", packageName, "install", true, -2L, versionName);
            }
        });
        dialogBuilder.setNeutralButton(R.string.recommend_button_market_download,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (packageName != null) {
                    try {
							// The tracking call below runs only if opening the market did not
							// throw; an ActivityNotFoundException is printed and the dialog stays
							// dismissed.
							AppUtils.openMarket(activity, packageName, "pname");
							InstallHelper.trackApkAction(".apk", packageName, "gomarket", true, -2L, versionName);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(activity, R.string.operation_failed, Toast.LENGTH_SHORT);
                }
            }
        });
        dialogBuilder.setCancelButton(R.string.confirm_cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

	public void show() {
		dialogBuilder.show();
	}

    /**
     * Returns this so the call can be chained before show().
     */
    public AppPropertyDialog2 setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialogBuilder.setOnDismissListener(listener);
        return this;
    }

/**
 * Inflates R.layout.app_detail through BaseView, fills its rows from fileItem and the archive's
 * PackageInfo, and may add one recommendation card into app_detail_frm_content.
 */
class AppDetailView extends BaseView {
    public AppDetailView(Activity context) {
        super(context);
        ImageView fileimg = (ImageView) findView(R.id.property_type_icon);
        TextView tvname = (TextView) findView(R.id.property_file_name);
        TextView tvversion = (TextView) findView(R.id.property_version_text);
        TextView tvsize = (TextView) findView(R.id.property_size_text);
        TextView tvpname = (TextView) findView(R.id.property_pname_text);
        FrameLayout frmContent=(FrameLayout) findView(R.id.app_detail_frm_content);
        FileImageLoader.displayFile(fileItem.getPath(),fileimg,fileItem);
        tvname.setText(fileItem.getName());
        PackageManager pm = context.getPackageManager();
        // The package info is parsed from the APK file on disk, not looked up among installed
        // packages.
        PackageInfo pkgInfo = AppUtils.getArchivePackageInfo(pm,
                fileItem.getPath());
        // When parsing fails, the version, size and package-name rows keep their layout text and
        // packageName stays null.
        if (pkgInfo != null) {
            packageName = pkgInfo.packageName;
            versionName = pkgInfo.versionName;
            tvversion.setText(pkgInfo.versionName + "("
                    + pkgInfo.versionCode + ")");
            tvsize.setText(SizeFormatter.formatSize(fileItem.length()));
            tvpname.setText(packageName);
        }

        // getPackageInfo throws NameNotFoundException when nothing is installed under packageName.
        // The catch below then also skips the recommendation block, so that block runs only when
        // the installed lookup returns normally.
        try {
			// 8192: also look at packages that are uninstalled but keep their data
			PackageInfo pkgInfoInstalled =pm.getPackageInfo(packageName, 8192);
			if(pkgInfoInstalled != null){
				// These two rows stay hidden unless an installed copy is found; when one is found,
				// they show its label and its installed version next to the archive's version.
				findView(R.id.app_name_view).setVisibility(View.VISIBLE);
				((TextView)findView(R.id.app_name_label)).setText(getString2(R.string.sort_by_name)+":");
				((TextView)findView(R.id.app_name_text)).setText(AppUtils.getAppLabel(pm,
						pkgInfoInstalled.applicationInfo));
				findView(R.id.row_new_version).setVisibility(View.VISIBLE);
				((TextView)findView(R.id.property_new_version)).setText(getString2(R.string.app_installed)+":");
				((TextView)findView(R.id.property_new_version_text)).setText(pkgInfoInstalled.versionName + " (" + pkgInfoInstalled.versionCode + ")");
			}
			
			RecommendLoader recommend = null;
			// Premium users get no recommendation loader, so the block below is skipped for them.
			if (!PurchaseManager.getInstance().isPremium()) {
				recommend = (RecommendLoader)ModuleRegistry.getInstance().get(CmsKeys.previewKey);
			}
			if(recommend != null) {
				// Items are looked up by the archive's package name; a null or empty list adds
				// nothing.
				List<RecommendItem> items=recommend.getItemsByTag(packageName);
				if(items!=null&&items.size()>0) {
					// Picks an index in 0..size-1. With 3 items, a Math.random() of 0.8 gives 0.8
					// * 2 = 1.6, which rounds to 2. Rounding gives the first and last index half
					// the chance of each middle one.
					int index=(int) Math.round(Math.random() * (items.size() - 1));
					RecommendItem item = items.get(index);
					// caseType picks one of four card classes; any other value adds no card and
					// leaves the frame's visibility unchanged.
					if ("s01".equals(item.caseType)) {
						SmallRecommendCard srcard = new SmallRecommendCard(context);
						srcard.setData(item);
						frmContent.addView(srcard, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
						frmContent.setVisibility(View.VISIBLE);
					}else if ("s02".equals(item.caseType)) {
						BigRecommendCard brcard = new BigRecommendCard(context);
						brcard.setData(item);
						// The big card's width is the screen width minus twice dp_20 and twice
						// dp_25. Its height follows from a fixed ratio, e.g. a width of 560 px
						// gives round(560 * 0.5303571) = 297 px.
						int contentWidth = DeviceUtils.getScreenWidth(getContext())-
							DeviceUtils.getDimensionPixelSize(getContext(), R.dimen.dp_20) * 2 - DeviceUtils.getDimensionPixelSize(getContext(), R.dimen.dp_25)*2;
						int contentHeight = Math.round(contentWidth * 0.5303571f);
						frmContent.addView(brcard,new FrameLayout.LayoutParams(contentWidth,contentHeight));
						frmContent.setVisibility(View.VISIBLE);
					}else if ("s03".equals(item.caseType)) {
						ApkRecommendButtonCard btncard = new ApkRecommendButtonCard(context);
						btncard.setData(item);
						frmContent.addView(btncard,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
						frmContent.setVisibility(View.VISIBLE);
					}else if ("s04".equals(item.caseType)) {
						ApkRecommendTextCard textcard = new ApkRecommendTextCard(context);
						textcard.setData(item);
						frmContent.addView(textcard,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
						frmContent.setVisibility(View.VISIBLE);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

        // Copied into a final local so the click listener below can use it.
        final String filePath = fileItem.getPath();
        // Let the user browse the APK's contents as an archive
        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".apk")) {
            // The permissions button is reused as a view-contents button for APK paths. endsWith
            // is case-sensitive, so only a lowercase .apk suffix shows it.
            Button btnFile = (Button) findView(R.id.permissions);
            btnFile.setVisibility(View.VISIBLE);
            btnFile.setText(R.string.apk_dialog_check_file);
            btnFile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FileExplorerActivity activity = FileExplorerActivity
                            .getInstance();
                    // The dialog is dismissed in both branches; the archive is opened only when a
                    // FileExplorerActivity instance exists.
                    if (activity == null) {
                        dialogBuilder.dialog.dismiss();
                    } else {
                        dialogBuilder.dialog.dismiss();
                        activity.openPath("archive://" + filePath);
                        StatisticsManager.getInstance().onEvent(
                                "key_apk_view");
                    }

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_detail;
    }
}
}
