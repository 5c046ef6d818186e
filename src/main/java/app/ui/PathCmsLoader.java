/*
 * Loads the CMS entry under CmsKeys.pathKey as a PremiumProduct. A parse failure goes to onError
 * and yields null.
 */
package app.ui;

/**
 * The CMS entry under the path key: its enable switch.
 */
public class PathCmsLoader extends CmsLoader {

    public PathCmsLoader() {
        super(CmsKeys.pathKey);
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
