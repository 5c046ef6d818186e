/*
 * Base class that turns the CMS string for one key into a PremiumProduct, either asynchronously
 * through fetchData or synchronously through getData. Subclasses supply parseData and may override
 * the fallback, cache-read and post-process hooks. Fetched data is tagged source 2 and fallback
 * data source 3. Results from fetchData reach the registered listeners on the UI thread.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.pop.utils.DateUtils;
import com.velvatra.android.util.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CmsLoader {

    private String cmsKey;

    private boolean cacheEnabled;

    /**
     * Copy-on-write list: notifyListeners iterates a snapshot, so adding or removing listeners
     * inside a callback does not disturb the current round.
     */
    private final List<CmsListener> listeners = new CopyOnWriteArrayList<>();

    public CmsLoader(String cmsKey) {
        this(cmsKey, false);
    }

    public CmsLoader(String cmsKey, boolean cache) {
        this.cmsKey = cmsKey;
        this.cacheEnabled = cache;
    }

    public final void fetchData() {
        CmsFetcher.request(cmsKey, new CmsFetcher.FetchListener() {

            @Override
            public void onDataArrive(String cmsKey, String data) {
                // Responses for any key other than this loader's are ignored.
                if (CmsLoader.this.cmsKey.equals(cmsKey)) {
                    int dataSource = 2;
                    if (TextUtils.isEmpty(data)) {
                        data = fetchFallback();
                        dataSource = 3;
                    }

                    if (!TextUtils.isEmpty(data)) {
                        final String rawData = data;
                        final int rawDataSource = dataSource;
                        // Parsing runs off the UI thread; post-processing, listener calls and the
                        // pull report then run on the UI thread.
                        BackgroundExecutor.runInBackground(new Runnable() {

                            @Override
                            public void run() {
                                final PremiumProduct premiumProduct = parseData(rawData, rawDataSource, false);
                                BackgroundExecutor.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // postProcess and the listeners receive the parse result
                                        // even when it is null; the pull is reported only for a
                                        // non-null product with a name.
                                        PremiumProduct data = postProcess(premiumProduct);
                                        notifyListeners(data);

                                        if (premiumProduct != null && premiumProduct.cmsName != null) {
                                            CmsStatistics.reportPull(premiumProduct.cmsName);
                                        }
                                    }
                                });
                            }
                        });

                    }
                }
            }
        });
    }

    public final PremiumProduct getData() {
        if (TextUtils.isEmpty(cmsKey)) {
            return null;
        }

        // A hit from the subclass readCache hook skips both the fetcher and the fallback.
        PremiumProduct cache = readCache();
        if (cache != null) {
            return cache;
        }

        int dataSource = 2;
        String data = CmsFetcher.getCachedData(cmsKey);
        if (TextUtils.isEmpty(data)) {
            data = fetchFallback();
            dataSource = 3;
        } else {
            // Only fetcher data is copied into CmsCache, which keeps it only while its marker file
            // exists; fallback data is never stored.
            CmsCache.getInstance().put(cmsKey, data);
        }

        if (!TextUtils.isEmpty(data)) {
            PremiumProduct premiumProduct = parseData(data, dataSource, true);
            return postProcess(premiumProduct);
        }
        return null;
    }

    protected String fetchFallback() {
        return null;
    }

    protected PremiumProduct readCache() {
        return null;
    }

    protected abstract PremiumProduct parseData(String data, int dataSource, boolean loadFromDisk);

    protected PremiumProduct postProcess(PremiumProduct data) {
        return data;
    }

    public void release() {

    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    protected void onError(Exception e) {
        e.printStackTrace();
    }

    protected boolean isExpired(long expiredDays) {
        // -1 means always expired; other values are days converted to milliseconds in long
        // arithmetic, e.g. 3 becomes 259,200,000, and passed to DateUtils.hasElapsed.
        return -1 == expiredDays || DateUtils.hasElapsed(expiredDays * 24 * 60 * 60 * 1000);
    }

    public void addListener(CmsListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CmsListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(PremiumProduct result) {
        for (CmsListener cmsListener : listeners) {
            cmsListener.onDataLoaded(result);
        }
    }
}
