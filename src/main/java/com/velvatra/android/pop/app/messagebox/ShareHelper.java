package com.velvatra.android.pop.app.messagebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

/**
 * Shares a message with a store link appended, either as a screenshot of a view plus text or as
 * plain text. When a preferred app is installed, the share goes to it.
 */
public class ShareHelper {
    /**
     * Application context, so this helper holds no Activity. It is used for resources and the
     * chooser title.
     */
    private Context context;

    private class ShareAppHolder {
        TextView label;
    }

    public ShareHelper() {
        context = FexApplication.getInstance().getApplicationContext();
    }

    /**
     * When flag is true, view1 is captured to a PNG and shared as an image; otherwise s is shared
     * as text. Any failure on the image path returns without sharing anything.
     */
    public void share(Activity activity, String s, boolean flag, View view1) {
        // The store link is appended with no separator, so callers put any spacing at the end of
        // s.
        s = (new StringBuilder()).append(s).append("https://play.google.com/store/apps/details?id=com.velvatra.android.pop").toString();
        if (flag) {
            StringBuilder stringbuilder = new StringBuilder();
            // The millisecond timestamp gives each share its own file, e.g.
            // messagebox_share_<millis>.png.
            stringbuilder.append(MessageBoxConstants.IMG_DOWNLOAD_DIR).append("messagebox_share_").append(System.currentTimeMillis()).append(".png");
            Bitmap bitmap = captureView(view1);
            if (bitmap == null)
                return;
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
            // Text path: no targets means nothing happens, one target is launched directly, and
            // several open a picker dialog.
            List list = ShareHelper2.queryShareTargets(activity);
            if (list == null || list.isEmpty()){
                return;
            }
            ResolveInfo info = (ResolveInfo) list.get(0);
            if (info != null && info.activityInfo != null && "com.facebook.katana".equals(info.activityInfo.packageName)) {
                ShareHelper2.shareTextViaActivity(activity, s, info);
            }
            if (list.size() == 1) {
                ShareHelper2.shareTextViaActivity(activity, s, (ResolveInfo) list.get(0));
                return;
            }
            if (list.size() > 1) {
                ShareHelper2.showShareDialog(activity, s, null, list);
                return;
            }
        }
    }

    /**
     * Copies the view's drawing cache into a new ARGB_8888 bitmap. Returns null when the view
     * yields no cache, for instance at zero width or height.
     */
    private Bitmap captureView(View view) {
        // Turning the cache off and on again discards a stale cache, so the capture shows current
        // content.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache == null) {
            return null;
        }
        Rect rect = new Rect(0, 0, cache.getWidth(), cache.getHeight());
        // The cache bitmap belongs to the view, so the caller gets its own copy and recycles only
        // that.
        Bitmap bitmap = Bitmap.createBitmap(cache.getWidth(), cache.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        (new Canvas(bitmap)).drawBitmap(cache, rect, rect, null);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG at quality 100 to path s. Does nothing when the bitmap is null,
     * external storage is unavailable or the path has no parent.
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
        // A non-directory at the parent path is removed so the directory can be created. mkdir
        // creates one level only, so the grandparent must already exist.
        if (file.getParentFile().exists()) {
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().delete();
                file.getParentFile().mkdir();
            }
        } else {
            file.getParentFile().mkdir();
        }
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        com.velvatra.android.pop.app.messagebox.MessageBoxUtils.saveBitmap(bitmap, file, android.graphics.Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * SEND intent carrying the image as a content URI and s1 as its text.
     */
    private Intent buildShareIntent(String s, String s1) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        File file = new File(s);
        Uri uri = com.velvatra.android.util.FileUriUtils.getUriForFile(FexApplication.getInstance(), file);
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the URI.
        intent.addFlags(1);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.putExtra("android.intent.extra.TEXT", s1);
        return intent;
    }

    /**
     * Prefers the package checked first. If it is missing, the four fallback packages are probed:
     * none opens the plain chooser, one is targeted directly, and several get a grid dialog.
     */
    private void shareToSocialApp(final Intent intent, final Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent.setPackage("com.facebook.katana");
            startChooser(intent, activity);
            return;
        } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
            // The order of these checks sets the order of icons in the dialog. Every package added
            // needs an entry in both shareIcons and shareTitles, or getView unboxes a null.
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
            if (packages.size() == 0) {
                startChooser(intent, activity);
            } else if (packages.size() == 1) {
                intent.setPackage((String) packages.get(0));
                startChooser(intent, activity);
            } else {
                final BaseDialog dialog = new BaseDialog(activity);
                View contentView = LayoutInflater.from(activity).inflate(R.layout.message_box_social_share_dialog, null);
                GridView gridview = (GridView) contentView.findViewById(R.id.social_share_app_gridview);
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
                        holder.label.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources()
                                .getDrawable(ShareHelper.shareIcons.get(packages.get(position)).intValue()), null, null);
                        holder.label.setText(ShareHelper.shareTitles.get(packages.get(position)).intValue());
                        // A tap targets the package at this position, starts the chooser, then
                        // closes the dialog.
                        holder.label.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view) {
                                intent.setPackage((String) packages.get(position));
                                startChooser(intent, activity);
                                dialog.dismiss();
                            }

                        });
                        return convertView;
                    }
                });
                // A transparent selector hides the default grid highlight.
                gridview.setSelector(new ColorDrawable(0));
                // One column per app keeps all choices in a single row.
                gridview.setNumColumns(packages.size());
                dialog.setContentView(contentView);
                dialog.show();
            }
        }
    }

    /**
     * 0x10000000 is FLAG_ACTIVITY_NEW_TASK.
     */
    private void startChooser(Intent intent, Activity activity) {
        intent.setFlags(0x10000000);
        activity.startActivity(Intent.createChooser(intent, context.getString(R.string.net_speed_map_share_text)));
    }

    /**
     * Icon and title resources for each fallback package. Keys must match the package names probed
     * in shareToSocialApp.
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

}
