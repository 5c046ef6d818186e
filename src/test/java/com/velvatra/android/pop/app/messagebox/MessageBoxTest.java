/*
 * Covers the message box and the page it opens. The first test feeds parseData a config with one
 * card before the activity is built, and its list must then hold one item. The web tests build
 * WebActivity with a url extra, fetch the bridge registered as "messagebox" from the shadow
 * WebView, and call its methods directly as a page script would. Some of those calls run on worker
 * threads, and their dialogs appear only after the main looper is drained.
 */
package com.velvatra.android.pop.app.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The message box lists the cards its config names, and a message's page opens in the in-app
 * browser, whose "messagebox" bridge answers from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    @Test
    public void theMessageBoxListsTheConfiguredCards() {
        // reached from the main screen's settings, by a user who allowed storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The config is parsed before the activity is built. The one entry in its cards array is
        // what the item count of 1 below matches.
        new MessageBoxScene().parseData("{\"latestId\":\"7\",\"latestTitle\":\"News\",\"cards\":"
                + "[{\"type\":\"tip\",\"seq\":1,\"title\":\"Free up space\",\"summary\":\"Old files\",\"button\":\"Open\"}]}", 0, false);
        MessageBoxActivity activity = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        // The main looper is idled so any posted loading reaches the adapter before it is counted.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.message_box_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void thePageOpensWithTheBridgeAnsweringFromTheDevice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://example.com/message.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // The shadow WebView records the url from the extra as the last one loaded.
        assertEquals("https://example.com/message.html", shadowOf(web).getLastLoadedUrl());

        MessageBoxJavaScriptInterface bridge =
                (MessageBoxJavaScriptInterface) shadowOf(web).getJavascriptInterface("messagebox");
        // The bridge's version name must match the version in the app's own package info.
        PackageInfo own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertEquals(own.versionName, bridge.getVersionName());
        // The app's own package counts as installed, and a package name that was never registered
        // does not.
        assertTrue(bridge.checkAPPInstalled(activity.getPackageName()));
        assertFalse(bridge.checkAPPInstalled("com.example.absent"));
        assertEquals(2, bridge.getRealTimeMonitorState()); // the realtime monitor is still locked
    }

    @Test
    public void thePagesDialogsShowWhenAskedFromTheBridgeThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://example.com/message.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        final MessageBoxJavaScriptInterface bridge = (MessageBoxJavaScriptInterface)
                shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("messagebox");
        // a page's script calls the bridge on a thread of its own, not the main one
        Thread show = new Thread(() -> bridge.progressDialogShow(true));
        // The thread is joined and then the main looper is drained, so any work the call posted
        // runs before the dialog is checked.
        show.start();
        show.join();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The method name is used as it stands. It runs off the main thread like the show call,
        // followed by the same join and idle.
        Thread dismiss = new Thread(bridge::progressDialogDissmiss);
        dismiss.start();
        dismiss.join();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // with two share apps the page's share button opens a picker
        for (String app : new String[]{"com.facebook.katana", "com.google.android.apps.plus"}) {
            // Two packages are installed and both are registered as ACTION_SEND text/plain
            // targets, so the package manager resolves two share apps.
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = app;
            target.activityInfo.name = app + ".Share";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        }
        Thread share = new Thread(() -> bridge.socialShare("News ", false));
        share.start();
        share.join();
        ShadowLooper.idleMainLooper();
        // The latest dialog must be a new one, not the dismissed progress dialog, and it must be
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
