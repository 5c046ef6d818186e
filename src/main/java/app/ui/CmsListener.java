package app.ui;

/**
 * Told by a CmsLoader when its config has been fetched and parsed (null when parsing failed).
 */
public interface CmsListener {

    void onDataLoaded(PremiumProduct data);
}
