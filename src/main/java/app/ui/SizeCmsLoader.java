/*
 * Parses the CMS data under the size key into a PremiumProduct through JsonLoader; any parse
 * exception is passed to onError and the result is null.
 */
package app.ui;

/**
 * The CMS entry under the size key: its enable switch.
 */
public class SizeCmsLoader extends CmsLoader {

    public SizeCmsLoader() {
        super(CmsKeys.sizeKey);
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
