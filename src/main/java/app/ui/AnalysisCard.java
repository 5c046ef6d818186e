package app.ui;

import org.json.JSONObject;

/**
 * A CMS card of the storage analysis page; event_value is what its shows are reported under.
 */
public class AnalysisCard extends CmsCard {
    private int eventValue;

    public AnalysisCard(String cardKey, JSONObject json) {
        super(cardKey, json);
    }

    @Override
    protected void parseFields(JSONObject json) {
        eventValue = json.optInt("event_value", 0);
        setValid(true);
    }

    public int getEventValue() {
        return eventValue;
    }
}
