/*
 * Base for cards parsed from JSON: the constructor reads the common fields, then hands the same
 * object to the subclass's parseFields. A card starts invalid; only a subclass marks it valid, and
 * any exception during parsing or a call to either log method sets it back to invalid.
 */
package app.ui;

import com.velvatra.android.util.Logger;

import org.json.JSONObject;

public abstract class CmsCard {
    private String cardId = "";
    private String cardKey;
    private boolean valid = false;
    private int seq = 0;
    private String style;
    private String type;
    private boolean userVisible = false;
    private boolean visible = true;

    protected abstract void parseFields(JSONObject json);

    /**
     * A null json leaves every default in place, so the card stays invalid with a null type and
     * seq 0.
     */
    public CmsCard(String cardKey, JSONObject json) {
        this.cardKey = cardKey;
        if (json != null) {
            try {
                // getString and getInt throw when type or seq is missing, so parseFields is
                // skipped and the catch marks the card invalid.
                this.type = json.getString("type");
                this.seq = json.getInt("seq");
                this.style = json.optString("style", "default");
                this.cardId = json.optString("card_id", "");
                // visible defaults to true when p_user_visible is absent; it is separate from
                // userVisible, which only setUserVisible changes.
                this.visible = json.optBoolean("p_user_visible", true);
                // parseFields runs inside this constructor, before a subclass's own field
                // initializers, so subclass fields it sets must have no initializers or they are
                // overwritten.
                parseFields(json);
            } catch (Exception e) {
                setValid(false);
                logException(e);
            }
        }
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getCardKey() {
        return this.cardKey;
    }

    public String getType() {
        return this.type;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getSeq() {
        return this.seq;
    }

    public boolean isUserVisible() {
        return this.userVisible;
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    protected void logException(Exception exception) {
        setValid(false);
        exception.printStackTrace();
        Logger.e("CmsCardData", "parse error:" + this.cardKey + " seq:" + this.seq + " type:" + this.type + " " + exception.toString());
    }

    protected void logParseError(String message) {
        setValid(false);
        Logger.e("CmsCardData", "parse error:" + this.cardKey + " seq:" + this.seq + " type:" + this.type + " " + message);
    }

    public String getCardId() {
        return this.cardId;
    }

    public boolean isValid() {
        return this.valid;
    }

    protected void setValid(boolean valid) {
        this.valid = valid;
    }
}
