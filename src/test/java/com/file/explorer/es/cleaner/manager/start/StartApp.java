/*
 * Starts the app inside Robolectric from the command line and reports what ends up on screen.
 * start grants the storage permissions and builds the first Intent from system properties or the
 * manifest's launcher. It then launches each activity in turn, runs five seconds of simulated
 * main-looper time, and follows the next activity started, for at most five hops. The final
 * activity's window, or a dialog showing on top of it, is drawn to a PNG file, and all visible
 * texts are printed. firstIntent, screenshot and collectTexts are the steps of that path.
 */
package com.file.explorer.es.cleaner.manager.start;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the app: Robolectric stands in for Android. Run as
 * {@code mvn test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.action=ACTION] [-Dstart.extras=k=v,k2=v2]}.
 * Without an activity it starts the manifest's launcher, follows the activities it opens,
 * writes a screenshot of the screen shown to target/start.png and prints the texts on it.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the user answers "Allow" to the storage permission request
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = firstIntent();
        // Null means no launcher was found, and firstIntent has already printed why.
        if (intent == null) {
            return;
        }
        Activity activity = null;
        // At most five activities are followed, so two activities that start each other cannot
        // loop forever.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            String name = intent.getComponent().getClassName();
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println("START: activity class " + name + " is missing from the build");
                // A missing class ends the chain; the last activity that did start, if any, is
                // still captured below.
                break;
            }
            System.out.println("START: " + name + (intent.getAction() != null ? " action " + intent.getAction() : ""));
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
            activity = controller.setup().get();
            // the splash's countdowns run out
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A start without a component ends the chain, since there is no class to build.
            intent = next != null && next.getComponent() != null ? next : null;
        }
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog covers the activity, so its window is what gets captured and read.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            root = dialog.getWindow().getDecorView();
            System.out.println("START: a dialog is shown: " + dialog.getClass().getName());
        }
        // The output path can be changed with the start.out property.
        String out = System.getProperty("start.out", "target/start.png");
        screenshot(root, out);
        System.out.println("START: screenshot " + out);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("START: texts on screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /**
     * Returns null when no activity is named and the manifest declares no launcher.
     */
    private static Intent firstIntent() {
        String activity = System.getProperty("start.activity", "");
        String action = System.getProperty("start.action", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        if (activity.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            if (found.isEmpty()) {
                System.out.println("START: the manifest names no launcher activity");
                return null;
            }
            // If several activities match, the first one resolved is used.
            intent = launcher.setComponent(new ComponentName(pkg, found.get(0).activityInfo.name));
        } else {
            intent = new Intent().setComponent(new ComponentName(pkg, activity));
        }
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        // Extras are comma-separated k=v pairs, all stored as strings. The value runs to the end
        // of the pair, so "a=b=c" gives key a and value "b=c". Pairs without = or starting with it
        // are skipped, which also covers the empty default.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    private static void screenshot(View root, String path) throws Exception {
        // A view that was never laid out reports 0, so 1080 by 1920 is used, and the view is
        // measured and laid out at that size before drawing.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white background fills the areas that the views leave transparent.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream stream = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * Walks the tree depth first in child order, collecting non-empty TextView texts; a view that
     * is not VISIBLE is skipped together with all its children.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
