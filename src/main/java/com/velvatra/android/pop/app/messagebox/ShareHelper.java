/*
 * Shares message box content to other apps in two ways. With flag set, share() saves a capture of
 * a view as a PNG in the message box image directory and sends it with the text through a chooser.
 * That path prefers one hard-coded package when installed, else four others, targeted directly or
 * picked from a grid dialog. Without flag, it queries text-share activities, keeps those listed in
 * MessageBoxConstants.SHARE_APPS in that list's order, and either launches the single match or
 * shows a two- or three-slot dialog. A fixed URL is always appended to the text.
 */
package com.velvatra.android.pop.app.messagebox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.util.FileUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper {
    /**
     * Application context from the constructor, used for the grid icons and the chooser title.
     */
    private Context context;

    /**
     * Holder for one grid item; the label is looked up again on every getView call.
     */
    private class ShareAppHolder {
        TextView label;
    }

    public ShareHelper() {
        context = FexApplication.getInstance().getApplicationContext();
    }

    /**
     * s is the text to share and flag picks the image path, where view1 is captured; activity is
     * used to launch the share.
     */
    public void share(Activity activity, String s, boolean flag, View view1) {
        // The URL is appended directly after s with no separator, so s needs its own trailing
        // spacing.
        s = (new StringBuilder()).append(s).append("https://play.google.com/store/apps/details?id=com.velvatra.android.pop").toString();
        if (flag) {
            StringBuilder stringbuilder = new StringBuilder();
            // The file name carries the current time in milliseconds, as
            // messagebox_share_<millis>.png, so each share writes a new file.
            stringbuilder.append(MessageBoxConstants.IMG_DOWNLOAD_DIR).append("messagebox_share_").append(System.currentTimeMillis()).append(".png");
            Bitmap bitmap = captureView(view1);
            if (bitmap == null)
                return;
            // If saving throws, nothing is shared. The finally block recycles the bitmap either
            // way, which works because only the file path is used afterwards.
            try {
                saveBitmap(bitmap, stringbuilder.toString());
            } catch (Exception exception) {
                return;
            } finally {
                if (!bitmap.isRecycled())
                    bitmap.recycle();
            }
            shareToSocialApp(buildShareIntent(stringbuilder.toString(), s), activity);
        } else {
            // Targets come back in SHARE_APPS order; an empty list means nothing is shared.
            List list = ShareHelper.queryShareTargets(activity);
            if (list == null || list.isEmpty()){
                return;
            }
            ResolveInfo info = (ResolveInfo) list.get(0);
            if (info != null && info.activityInfo != null && "com.facebook.katana".equals(info.activityInfo.packageName)) {
                ShareHelper.shareTextViaActivity(activity, s, info);
            }
            // One target is launched directly; two or more go to showShareDialog, which fills two
            // or three slots.
            if (list.size() == 1) {
                ShareHelper.shareTextViaActivity(activity, s, (ResolveInfo) list.get(0));
                return;
            }
            if (list.size() > 1) {
                ShareHelper.showShareDialog(activity, s, null, list);
                return;
            }
        }
    }

    /**
     * Turning the drawing cache off and on again discards any stale cache, so the capture shows
     * the view as it is now.
     */
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        // The cache can be null, for example for a view with zero size, which makes share return
        // without sharing.
        if (cache == null) {
            return null;
        }
        Rect rect = new Rect(0, 0, cache.getWidth(), cache.getHeight());
        // The cache belongs to the view and can be rebuilt or recycled, so its pixels are copied
        // into a new ARGB_8888 bitmap of the same size.
        Bitmap bitmap = Bitmap.createBitmap(cache.getWidth(), cache.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        (new Canvas(bitmap)).drawBitmap(cache, rect, rect, null);
        return bitmap;
    }

    /**
     * Writes only when external storage is writable and the path has a parent; otherwise it
     * returns without writing.
     */
    private void saveBitmap(Bitmap bitmap, String s) {
        if (bitmap == null) {
            return;
        }else if (!com.velvatra.android.pop.app.messagebox.MessageBoxUtils.isExternalStorageWritable()) {
            return;
        }
        File file = new File(s);
        if (file.getParent() == null || file.getParentFile() == null){
            return;
        }
        // A parent that exists as a plain file is deleted and replaced by a directory. mkdir
        // creates only that last level, so the directory above it must already exist.
        if (file.getParentFile().exists()) {
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().delete();
                file.getParentFile().mkdir();
            }
        } else {
            file.getParentFile().mkdir();
        }
        // An existing file at the path is removed before MessageBoxUtils writes the PNG at quality
        // 100.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        com.velvatra.android.pop.app.messagebox.MessageBoxUtils.saveBitmap(bitmap, file, android.graphics.Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * s is the image file path and s1 the text sent with it.
     */
    private Intent buildShareIntent(String s, String s1) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        File file = new File(s);
        Uri uri = com.velvatra.android.util.FileUriUtils.getUriForFile(FexApplication.getInstance(), file);
        // Lets the receiving app read the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.putExtra("android.intent.extra.TEXT", s1);
        return intent;
    }

    /**
     * getPackageInfo throws NameNotFoundException when a package is not installed. The four
     * fallback packages are probed only when the first, preferred package is missing.
     */
    private void shareToSocialApp(final Intent intent, final Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent.setPackage("com.facebook.katana");
            startChooser(intent, activity);
            return;
        } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
            final List packages = new ArrayList();
            try {
                activity.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
                packages.add("com.google.android.apps.plus");
            } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception8) { }
            try {
                activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
                packages.add("com.twitter.android");
            } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception7) { }
            try {
                activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                packages.add("com.tencent.mm");
            } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception6) { }
            try {
                activity.getPackageManager().getPackageInfo("com.instagram.android", 0);
                packages.add("com.instagram.android");
            } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception5) { }
            // No installed fallback opens an unrestricted chooser, and one is targeted directly.
            // Two to four show a grid dialog with one column per app, so three installed apps give
            // a single row of three.
            if (packages.size() == 0) {
                startChooser(intent, activity);
            } else if (packages.size() == 1) {
                intent.setPackage((String) packages.get(0));
                startChooser(intent, activity);
            } else {
                final BaseDialog dialog = new BaseDialog(activity);
                View contentView = LayoutInflater.from(activity).inflate(R.layout.message_box_social_share_dialog, null);
                GridView gridview = (GridView) contentView.findViewById(R.id.social_share_app_gridview);
                // The grid shows the probed packages in probe order, and position indexes straight
                // into the packages list.
                gridview.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return packages.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0L;
                    }

                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        ShareAppHolder holder;
                        if (convertView == null) {
                            convertView = LayoutInflater.from(activity).inflate(R.layout.message_box_social_share_app_item, null);
                            holder = new ShareAppHolder();
                            convertView.setTag(holder);
                        } else {
                            holder = (ShareAppHolder) convertView.getTag();
                        }
                        holder.label = (TextView) convertView.findViewById(R.id.social_share_app);
                        // Icon and title come from shareIcons and shareTitles keyed by package, so
                        // every probed package needs an entry in both maps.
                        holder.label.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources()
                                .getDrawable(ShareHelper.shareIcons.get(packages.get(position)).intValue()), null, null);
                        holder.label.setText(ShareHelper.shareTitles.get(packages.get(position)).intValue());
                        holder.label.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view) {
                                // The click sets the chosen package on the shared intent, opens
                                // the chooser and closes the dialog.
                                intent.setPackage((String) packages.get(position));
                                startChooser(intent, activity);
                                dialog.dismiss();
                            }

                        });
                        return convertView;
                    }
                });
                // A transparent selector removes the default highlight on grid items.
                gridview.setSelector(new ColorDrawable(0));
                gridview.setNumColumns(packages.size());
                dialog.setContentView(contentView);
                dialog.show();
            }
        }
    }

    /**
     * Wraps the intent in a system chooser titled from a string resource; when a package was set,
     * only that package's activities are offered.
     */
    private void startChooser(Intent intent, Activity activity) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, context.getString(R.string.net_speed_map_share_text)));
    }

    /**
     * Icon and title resource ids keyed by the four fallback package names; the keys must match
     * the names probed in shareToSocialApp.
     */
    public static final Map<String, Integer> shareIcons;
    public static final Map<String, Integer> shareTitles;

    static {
        shareIcons = new HashMap<>();
        shareTitles = new HashMap<>();
        shareIcons.put("com.google.android.apps.plus", R.drawable.share_dialog_google_plus);
        shareIcons.put("com.twitter.android", R.drawable.share_dialog_twitter);
        shareIcons.put("com.tencent.mm", R.drawable.share_dialog_wechat);
        shareIcons.put("com.instagram.android", R.drawable.share_dialog_instagram);
        shareTitles.put("com.google.android.apps.plus", R.string.google_plus);
        shareTitles.put("com.twitter.android", R.string.twitter);
        shareTitles.put("com.tencent.mm", R.string.wechat);
        shareTitles.put("com.instagram.android", R.string.instagram);
    }

    /**
     * Keeps only text-share activities whose package appears in SHARE_APPS. The outer loop walks
     * SHARE_APPS, so the result follows that order, and the break keeps at most one activity per
     * app. Example: if an app exposes two share activities, only the first one returned by the
     * package manager is kept.
     */
    public static List<ResolveInfo> queryShareTargets(Context context) {
        List<ResolveInfo> allInfos = queryShareActivities(context, "");
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        if (allInfos == null || allInfos.isEmpty()) {
            return resolveInfos;
        }

        for (MessageBoxConstants.ShareApp shareApp : MessageBoxConstants.SHARE_APPS) {
            for (ResolveInfo resolveInfo : allInfos) {
                if (resolveInfo == null || resolveInfo.activityInfo == null) {
                    continue;
                }
                String packageName = resolveInfo.activityInfo.packageName;
                if (shareApp.packageName.equals(packageName)) {
                    resolveInfos.add(resolveInfo);
                    break;
                }
            }
        }

        return resolveInfos;
    }

    public static String getShareUrl() {
        return "http://share.example/share_feature_gp";
    }

    /**
     * queryIntentActivities matches on action and type, not extras, so the text put in the intent
     * does not change which activities are found.
     */
    private static List<ResolveInfo> queryShareActivities(Context context, String text) {
        Intent intent = createShareIntent(context, text);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    private static Intent createShareIntent(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null or empty text falls back to the about_share_content string, formatted with the
        // app name and the share URL.
        String shareMessageBody = TextUtils.isEmpty(text) ?
                context.getString(R.string.about_share_content, context.getString(R.string.app_name), getShareUrl()) : text;
        intent.putExtra(Intent.EXTRA_TEXT, shareMessageBody);
        return intent;
    }

    /**
     * Targets the exact activity in resolveInfo. Nothing is launched when its package or class
     * name is empty, and launch failures are ignored.
     */
    public static void shareTextViaActivity(Context context, String text, ResolveInfo resolveInfo) {
        Intent shareIntent = createShareIntent(context, text);
        String pack = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;
        if (!TextUtils.isEmpty(pack) && !TextUtils.isEmpty(className)) {
            Intent intent = new Intent(shareIntent);
            intent.setComponent(new ComponentName(pack, className));
            try {
                context.startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Fills a two-slot layout, with the middle hidden, for two targets, or all three slots for
     * three. share() passes a null imageUri, so on that path every slot shares text.
     */
    public static void showShareDialog(final Context context, final String shareText, final Uri imageUri, List<ResolveInfo> shareTargets) {
        final BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(R.string.net_speed_map_share_text);
        View view = LayoutInflater.from(context).inflate(R.layout.message_box_social_network_share_dialog, null);
        TextView leftShareText = (TextView) view.findViewById(R.id.left_name);
        View middleShareLayout = view.findViewById(R.id.middle_layout);
        TextView middleShareText = (TextView) view.findViewById(R.id.middle_name);
        TextView rightShareText = (TextView) view.findViewById(R.id.right_name);
        if (shareTargets.size() == 2) {
            middleShareLayout.setVisibility(View.GONE);
            final ResolveInfo first = shareTargets.get(0);
            leftShareText.setCompoundDrawablesWithIntrinsicBounds(null, getAppIcon(first.activityInfo.packageName), null, null);
            leftShareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imageUri != null) {
                        shareImageViaActivity(context, shareText, imageUri, first);
                    } else {
                        shareTextViaActivity(context, shareText, first);
                    }
                    dialog.dismiss();
                }
            });
            leftShareText.setText(getAppLabel(first.activityInfo.packageName));

            final ResolveInfo second = shareTargets.get(1);
            rightShareText.setCompoundDrawablesWithIntrinsicBounds(null, getAppIcon(second.activityInfo.packageName), null, null);
            rightShareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextViaActivity(context, shareText, second);
                    dialog.dismiss();
                }
            });
            rightShareText.setText(getAppLabel(second.activityInfo.packageName));
        } else if (shareTargets.size() == 3) {
            final ResolveInfo first = shareTargets.get(0);
            leftShareText.setCompoundDrawablesWithIntrinsicBounds(null, getAppIcon(first.activityInfo.packageName), null, null);
            leftShareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imageUri != null) {
                        shareImageViaActivity(context, shareText, imageUri, first);
                    } else {
                        shareTextViaActivity(context, shareText, first);
                    }
                    dialog.dismiss();
                }
            });
            leftShareText.setText(getAppLabel(first.activityInfo.packageName));

            final ResolveInfo second = shareTargets.get(1);
            middleShareText.setCompoundDrawablesWithIntrinsicBounds(null, getAppIcon(second.activityInfo.packageName), null, null);
            middleShareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextViaActivity(context, shareText, second);
                    dialog.dismiss();
                }
            });
            middleShareText.setText(getAppLabel(second.activityInfo.packageName));

            final ResolveInfo third = shareTargets.get(2);
            rightShareText.setCompoundDrawablesWithIntrinsicBounds(null, getAppIcon(third.activityInfo.packageName), null, null);
            rightShareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextViaActivity(context, shareText, third);
                    dialog.dismiss();
                }
            });
            rightShareText.setText(getAppLabel(third.activityInfo.packageName));
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Returns the name resource of the matching SHARE_APPS entry, or the empty string when the
     * package is not listed.
     */
    public static String getAppLabel(String packageName) {
        for (MessageBoxConstants.ShareApp shareApp : MessageBoxConstants.SHARE_APPS) {
            if (shareApp.packageName.equals(packageName)) {
                return FexApplication.getInstance().getApplicationContext().getResources().getString(shareApp.nameRes);
            }
        }
        return "";
    }

    /**
     * Returns null for an unlisted package, which leaves the slot's TextView with no top icon.
     */
    public static Drawable getAppIcon(String packageName) {
        for (MessageBoxConstants.ShareApp shareApp : MessageBoxConstants.SHARE_APPS) {
            if (shareApp.packageName.equals(packageName)) {
                return FexApplication.getInstance().getApplicationContext().getResources().getDrawable(shareApp.iconRes);
            }
        }
        return null;
    }

    /**
     * A file URI is converted through FileUriUtils and read permission is granted; other schemes
     * are attached unchanged. Unlike shareTextViaActivity, launch exceptions are not caught here.
     */
    public static void shareImageViaActivity(Context context, String text, Uri uri, ResolveInfo resolveInfo) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String shareMessageBody = TextUtils.isEmpty(text) ?
                context.getString(R.string.about_share_content, context.getString(R.string.app_name), getShareUrl()) : text;

        if ("file".equals(uri.getScheme())) {
            uri = FileUriUtils.getUriForFile(context, new File(uri.getPath()));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageBody);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        final String pkg = resolveInfo.activityInfo.packageName;
        final String cls = resolveInfo.activityInfo.name;
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
            Intent intent = new Intent(shareIntent);
            intent.setComponent(new ComponentName(pkg, cls));
            context.startActivity(intent);
        }
    }

}
