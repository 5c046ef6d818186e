/*
 * Loads the CMS entry under the zip key and parses its text into a PremiumProduct.
 */
package app.ui;

/**
 * The CMS entry under the zip key: its enable switch.
 */
public class ZipCmsLoader extends CmsLoader {

    public ZipCmsLoader() {
        super(CmsKeys.zipKey);
    }

    @Override
    protected PremiumProduct parseData(String data, int dataSource, boolean loadFromDisk) {
        JsonLoader<PremiumProduct> loader = new JsonLoader<>(new PremiumProduct());
        try {
            loader.parse(data);
        } catch (Exception e) {
            // A parse failure goes to onError and yields null instead of a partly filled result.
            onError(e);
            return null;
        }
        return loader.result;
    }
}
