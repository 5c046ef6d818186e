/*
 * The "space" gate item. parse reads only minFreeMb and minFreePercent, not the base minSize, and
 * createCondition builds an SdcardSpaceCondition over this object.
 */
package app.ui;

import org.json.JSONObject;

public class SdcardSpaceConfig extends SceneItemConfig {
    public long minFreeMb;
    public int minFreePercent;

    @Override
    public void parse(JSONObject json) {
        minFreeMb = json.optLong("minFreeMb", minFreeMb);
        minFreePercent = json.optInt("minFreePercent", minFreePercent);
    }

    @Override
    public SceneCondition createCondition() {
        return new SdcardSpaceCondition(this);
    }
}
