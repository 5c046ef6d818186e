/*
 * Promotional card that reads title, summary, button text, image URL and action from the card
 * JSON, each defaulting to an empty string, and marks itself valid once parsed.
 */
package app.ui;

import com.velvatra.android.pop.AppConfig;

import org.json.JSONObject;

public class PromoCard extends CmsCard {
    /**
     * These fields are set during the super constructor, so giving them initializers would
     * overwrite the parsed values.
     */
    protected String title;
    protected String summary;
    protected String buttonText;
    protected String imageUrl;
    protected String action;

    public PromoCard(String cardKey, JSONObject json) {
        super(cardKey, json);
    }

    @Override
    protected void parseFields(JSONObject json) {
        if (json != null) {
            this.title = json.optString("title", "");
            this.summary = json.optString("summary", "");
            this.buttonText = json.optString("button", "");
            this.imageUrl = json.optString("image_url", "");
            this.action = json.optString("action", "");
            setValid(true);
        }
    }

    public String getTitle() {
        return this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getAction() {
        return this.action;
    }

    public boolean isShowable() {
        if (isValid()) {
            if ("page@filesend://".equalsIgnoreCase(this.action)) {
                return AppConfig.fileSendEnabled;
            }
            return true;
        }
        return false;
    }
}
