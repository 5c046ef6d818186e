package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.BackgroundExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the CMS config server. The server's address is the "cms_url" setting; each config is
 * asked for by its key and kept for later launches. With no server set, no config arrives and
 * every loader falls back to its built-in one.
 */
public class CmsFetcher {

    public interface FetchListener {
        void onDataArrive(String cmsKey, String data);
    }

    private static SharedPreferences cache() {
        return FexApplication.getAppContext().getSharedPreferences("cms_data", Context.MODE_PRIVATE);
    }

    /** The config last fetched for the key, or null. */
    public static String getCachedData(String cmsKey) {
        return cache().getString(cmsKey, null);
    }

    /** Fetches the key's config in the background; the listener gets null when there is none. */
    public static void request(final String cmsKey, final FetchListener listener) {
        final String server = PreferenceManager.getDefaultSharedPreferences(FexApplication.getAppContext())
                .getString("cms_url", "");
        if (TextUtils.isEmpty(server)) {
            listener.onDataArrive(cmsKey, null);
            return;
        }
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                String data = null;
                try {
                    data = download(server + "?key=" + URLEncoder.encode(cmsKey, "UTF-8"));
                    cache().edit().putString(cmsKey, data).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onDataArrive(cmsKey, data);
            }
        });
    }

    private static String download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
