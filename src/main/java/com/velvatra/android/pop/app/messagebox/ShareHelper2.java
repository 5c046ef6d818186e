package com.velvatra.android.pop.app.messagebox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.util.FileUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper2 {

    /**
     * Returns at most one entry per SHARE_APPS app, in SHARE_APPS order rather than the package
     * manager's order. Returns an empty list, not null, when nothing resolves.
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
                    // Keeps only the first matching activity, even if the package has several send
                    // activities.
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
     * Matching depends on the action and MIME type; the text extra does not change which
     * activities resolve.
     */
    private static List<ResolveInfo> queryShareActivities(Context context, String text) {
        Intent intent = createShareIntent(context, text);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * A null or empty text falls back to about_share_content, filled with the app name and the
     * share URL.
     */
    private static Intent createShareIntent(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareMessageBody = TextUtils.isEmpty(text) ?
                context.getString(R.string.about_share_content, context.getString(R.string.app_name), getShareUrl()) : text;
        intent.putExtra(Intent.EXTRA_TEXT, shareMessageBody);
        return intent;
    }

    /**
     * Targets the activity directly, so no chooser is shown. Nothing is launched if the package or
     * class name is empty, and launch failures are swallowed.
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
     * Slots are bound only when shareTargets has exactly 2 or 3 entries. Each click launches its
     * target and then dismisses the dialog.
     */
    public static void showShareDialog(final Context context, final String shareText, final Uri imageUri, List<ResolveInfo> shareTargets) {
        final BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(R.string.net_speed_map_share_text);
        View view = LayoutInflater.from(context).inflate(R.layout.message_box_social_network_share_dialog, null);
        TextView leftShareText = (TextView) view.findViewById(R.id.left_name);
        View middleShareLayout = (View) view.findViewById(R.id.middle_layout);
        TextView middleShareText = (TextView) view.findViewById(R.id.middle_name);
        TextView rightShareText = (TextView) view.findViewById(R.id.right_name);
        // With two targets the middle slot is hidden, and the targets fill the left and right
        // slots.
        if (shareTargets.size() == 2) {
            middleShareLayout.setVisibility(View.GONE);
            final ResolveInfo first = shareTargets.get(0);
            leftShareText.setCompoundDrawablesWithIntrinsicBounds(null, getAppIcon(first.activityInfo.packageName), null, null);
            leftShareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the left slot shares imageUri. The other slots always share text only.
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
     * Returns an empty string for packages not in SHARE_APPS. It reads from the application
     * context, so it needs no Activity.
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
     * Returns null for packages not in SHARE_APPS, which leaves the slot without a top icon.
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
     * Unlike shareTextViaActivity, this does not catch exceptions from startActivity.
     */
    public static void shareImageViaActivity(Context context, String text, Uri uri, ResolveInfo resolveInfo) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String shareMessageBody = TextUtils.isEmpty(text) ?
                context.getString(R.string.about_share_content, context.getString(R.string.app_name), getShareUrl()) : text;

        // A file URI is rewritten through FileUriUtils and given a read grant so the target app
        // can open it. Other schemes are passed as-is, without the grant flag.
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
