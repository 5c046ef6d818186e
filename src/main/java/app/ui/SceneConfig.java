package app.ui;

import org.json.JSONObject;

/**
 * One scene of the remote scene config: its code (the action type), queue, group, time rules and
 * one display config each for new and old users. Subclasses choose the display config type.
 */
public class SceneConfig {
    public int code;
    public int sceneType;
    public int sceneGroup;
    public int priority;
    public int limitType;
    public boolean enabled;
    public boolean guideDisabled;
    public SceneTimeConfig timeConfig = new SceneTimeConfig();
    public Rule rule = new Rule();
    /** Set only when both user groups share one display config. */
    public SceneDisplayConfig displayConfig;
    public SceneDisplayConfig newUserDisplay;
    public SceneDisplayConfig oldUserDisplay;

    public SceneConfig() {
        init(false);
    }

    /**
     * Creates the two display configs; with loadDefaultData false subclasses also give them their
     * default gate items.
     */
    protected void init(boolean loadDefaultData) {
        setStyleConfigs(createDisplayConfig(), createDisplayConfig());
    }

    protected SceneDisplayConfig createDisplayConfig() {
        return new SceneStyleConfig();
    }

    public void setStyleConfigs(SceneDisplayConfig newUser, SceneDisplayConfig oldUser) {
        newUserDisplay = newUser;
        oldUserDisplay = oldUser;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void parse(JSONObject json) {
        enabled = json.optBoolean("enabled", enabled);
        sceneType = json.optInt("sceneType", sceneType);
        sceneGroup = json.optInt("group", sceneGroup);
        priority = json.optInt("priority", priority);
        limitType = json.optInt("limitType", limitType);
        guideDisabled = json.optBoolean("guideDisabled", guideDisabled);
        timeConfig.parse(json.optJSONObject("time"));
        JSONObject object = json.optJSONObject("rule");
        if (object != null) {
            rule.value = object.optInt("value", rule.value);
        }
        object = json.optJSONObject("newUser");
        if (object != null) {
            newUserDisplay.parse(object);
        }
        object = json.optJSONObject("oldUser");
        if (object != null) {
            oldUserDisplay.parse(object);
        }
    }

    public static class Rule {
        public int value;
    }
}
