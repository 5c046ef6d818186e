/*
 * Loads a switch configuration under CmsKeys.pluginKey through CmsLoader and parses the received
 * JSON into a SamplingSwitchInfo.
 */
package app.ui;

import com.velvatra.android.util.Logger;

public class SamplingSwitchConfig extends CmsLoader {

    public SamplingSwitchConfig() {
        super(CmsKeys.pluginKey, true);
    }

    @Override
    protected PremiumProduct parseData(String data, int errno, boolean local) {
        SamplingSwitchInfo cmsLoadInfo;
        Logger.debug("SamplingDataSwitchCMS", "data received:" + data);
        cmsLoadInfo = new SamplingSwitchInfo();
        JsonLoader jsonLoader = new JsonLoader<>(cmsLoadInfo);
        try {
            jsonLoader.parse(data);
            // Text that does not parse falls back to the loader's defaults, while an exception
            // makes the method return null.
            if (!jsonLoader.parsed)
                jsonLoader.useDefault();
            return jsonLoader.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
