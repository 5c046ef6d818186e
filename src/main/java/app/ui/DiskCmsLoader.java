/*
 * Loads the CMS entry for CmsKeys.diskKey and parses its JSON into a PremiumProduct. A parse
 * failure is passed to onError and yields null.
 */
package app.ui;

/**
 * The CMS entry under the disk key: its enable switch.
 */
public class DiskCmsLoader extends CmsLoader {

    public DiskCmsLoader() {
        super(CmsKeys.diskKey);
    }

    @Override
    protected PremiumProduct parseData(String data, int dataSource, boolean loadFromDisk) {
        JsonLoader<PremiumProduct> loader = new JsonLoader<>(new PremiumProduct());
        try {
            loader.parse(data);
        } catch (Exception e) {
            onError(e);
            return null;
        }
        return loader.result;
    }
}
