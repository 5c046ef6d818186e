package app.ui;

import org.json.JSONObject;

/**
 * A CMS card (type "adunlock") offering to unlock a feature by watching an ad; lock_id names the
 * lock it opens.
 */
public class UnlockCard extends CmsCard {
    private String lockId;

    public UnlockCard(String cardKey, JSONObject json) {
        super(cardKey, json);
    }

    @Override
    protected void parseFields(JSONObject json) {
        lockId = json.optString("lock_id", "");
        setValid(lockId.length() > 0);
    }

    public String getLockId() {
        return lockId;
    }
}
