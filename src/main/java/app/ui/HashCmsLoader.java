package app.ui;

/**
 * The CMS entry under the hash key: its enable switch.
 */
public class HashCmsLoader extends CmsLoader {

    public HashCmsLoader() {
        super(CmsKeys.hashKey);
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
