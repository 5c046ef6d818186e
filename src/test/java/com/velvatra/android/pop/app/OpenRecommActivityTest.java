/*
 * Checks the open-with chooser. Two fake apps are installed, and both are registered as handlers
 * of a view intent for a text file. The chooser must list both, and picking the second and then
 * tapping the always option must launch that app. That app must also be stored as the default for
 * the .txt extension.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.utils.AppChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OpenRecommActivityTest {

    @Test
    public void theAppPickedAlwaysOpensTheFileAndIsRememberedForItsType() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "a.txt");
        // A real, empty file is created so the chooser is given a path that exists.
        file.createNewFile();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Each app needs both an installed package and a resolve entry for the exact view intent,
        // and both share the same ApplicationInfo.
        for (String pkg : new String[]{"com.example.notes", "com.example.reader"}) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = pkg;
            packageInfo.applicationInfo = new ApplicationInfo();
            packageInfo.applicationInfo.packageName = pkg;
            pm.installPackage(packageInfo);
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Open";
            info.activityInfo.applicationInfo = packageInfo.applicationInfo;
            // The entry is tied to this intent's action, data and type, so the chooser's query
            // must match them to find both apps.
            pm.addResolveInfoForIntent(view, info);
        }

        OpenRecommActivity activity = Robolectric.buildActivity(OpenRecommActivity.class, new Intent()
                .putExtra("filepath", file.getPath()).putExtra("itarget", view)).setup().get();
        ListView apps = (ListView) activity.findViewById(R.id.open_recomm_open_list);
        assertEquals(2, apps.getAdapter().getCount());
        // Position and id 1 select the second row, which the test expects to be the reader app.
        apps.performItemClick(null, 1, 1);
        // One tap on always both launches the picked app and records it as the default.
        activity.findViewById(R.id.open_recomm_always_txt).performClick();

        assertEquals("com.example.reader", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The default is looked up by the extension .txt, not by the MIME type the intent carries.
        assertEquals("com.example.reader", AppChooser.getDefaultApp(activity, ".txt").packageName);
    }
}
