package app.ui;

/**
 * Runs the junk scan for screens that only follow its progress (ScanStatusTask).
 */
public class CacheService {
    private static final CacheService INSTANCE = new CacheService();

    public static CacheService getInstance() {
        return INSTANCE;
    }

    public void startScan() {
        CleanManager.getInstance().startScan();
    }
}
