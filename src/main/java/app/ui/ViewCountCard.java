package app.ui;

import org.json.JSONObject;

/**
 * A CMS list card with its texts and image, and a view count that the card shows and a tap raises.
 */
public abstract class ViewCountCard extends CmsCard {
    protected String title;
    protected String summary;
    protected String button;
    protected String imageUrl;
    protected String titleExtended;
    protected String peoples;
    private String count;

    public ViewCountCard(String cardKey, JSONObject json) {
        super(cardKey, json);
    }

    @Override
    protected void parseFields(JSONObject json) {
        parse(json);
    }

    protected abstract void parse(JSONObject json);

    protected void setParsed(boolean parsed) {
        setValid(parsed);
    }

    public void setCount(String count) {
        this.count = count;
    }
}
