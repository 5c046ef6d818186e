package app.ui;

import org.json.JSONObject;

/**
 * A CMS list card with its texts and image, and a view count that the card shows and a tap raises:
 * the click-count card under the name the view-count callers use.
 */
public abstract class ViewCountCard extends ClickCountCard {

    public ViewCountCard(String cardKey, JSONObject json) {
        super(cardKey, json);
    }
}
