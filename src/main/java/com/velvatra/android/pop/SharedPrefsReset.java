/*
 * Runs a one-time wipe of the app's own preference files for devices whose token appears in a
 * fixed list, keyed on a versioned marker file under the storage base directory. The marker is
 * written whether or not a token matched, and deleteOldMarkerFiles clears marker names from
 * earlier versions.
 */
package com.velvatra.android.pop;

import com.daldato.DXStatService.stat.TokenManager;
import com.velvatra.android.util.Logger;

import java.io.File;

/**
 * Deletes all shared preference files once if the device token matches one of a fixed list,
 * then writes a marker file so the check does not run again.
 */
public class SharedPrefsReset {
    public static void resetSharedPrefs() {
        File marker = new File(StoragePaths.baseDir + "/.sp_check_dontedit_v7");
        // An existing marker means the check already ran once on this storage, so nothing is read
        // or deleted.
        if(marker.exists()) {
            return;
        }

        String[] changedkeys = new String[] {"nSv4cyaPiicgwPQ1RkpOrg==","eigbTG6BqfcYIAClzdV5hg==","fLEfGldDxnX2ig2TUD5wiQ==","GTBMU7TDa1vkydCdukEklQ==","tbVOBPZtvFgCBBQBhF1p+g==",
                "vUoOS+Jcx0EQje7Aeb0ywg==","lgprt0pa/iDK+K9TrQDSog==","Qf7dwv5zJPKpQpvrRLllKQ==","KelcK60jnTxkG+xFc7XiOw==","xlygT8+4LGK17aNgpYYY+A==",
                "8kfRM8q5CVZnByGbwPfGnw==","f8USqvSxbQ9Ha0aFVe0XEw==","rnd+bFB7JpFzlCIad0e4kw==","a/7teICwjFA89pu2tIzLKw==","cF2LveFH2uktmjVSQzwY2w==",
                "tupQ1kp3Z2+AdOOjj7rUQw==","VWIK5CmXl2rTHQHQ7d5W2g==","cR3aqjUrkgy2SrZoanQDwQ=="};

        try {
            String token = TokenManager.getToken(FexApplication.getContext());
            // The comparison ignores case, and the loop stops at the first match, so the files are
            // deleted at most once per call.
            for(String alteredToken: changedkeys) {
                if(alteredToken.equalsIgnoreCase(token)) {
                    // The preferences directory is built from the package name under the fixed app
                    // data path.
                    File sprefsdir = new File("/data/data/" + FexApplication.getContext().getPackageName() + "/shared_prefs/");
                    File[] spfiles = sprefsdir.listFiles();
                    for(File sfile: spfiles) {
                        sfile.delete();
                    }
                    break;
                }
            }
        } catch (Throwable t) {
            // ignore
        }

        // This runs even if reading the token or deleting files threw, so later calls return
        // early.
        try {
            marker.createNewFile();
        } catch (Throwable t) {
            // ignore
        }
    }

    public static void deleteOldMarkerFiles() {
        try {
            String s = StoragePaths.baseDir + "/.sp_check_dontedit_v";
            // The counter covers suffixes 1 to 6 and leaves the v7 marker that resetSharedPrefs
            // checks.
            for (int i = 1; i < 7; i++) {
                File f = new File(s + i);
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }
}
