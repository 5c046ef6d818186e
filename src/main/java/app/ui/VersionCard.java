/*
 * Release-notes card parsed from JSON: titles and detail text for features and fixes, current and
 * old title and version name, and a version code compared with the installed app's.
 */
package app.ui;

import com.velvatra.android.pop.view.AppInfo;

import org.json.JSONObject;

public class VersionCard extends CmsCard {
    public String featuresDetail;
    public String featuresTitle;
    public String bugFixedDetail;
    public String bugFixedTitle;
    public String title;
    public String titleOld;
    public String versionName;
    public String versionNameOld;
    public int versionCode;

    /**
     * True when the card's code is at least AppInfo.getVersionCode(); a missing v_code parses as
     * 0, below any positive installed code.
     */
    public boolean isCurrentVersion() {
        return this.versionCode >= AppInfo.getVersionCode();
    }

    public VersionCard(String cardKey, JSONObject json) {
        super(cardKey, json);
    }

    @Override
    protected void parseFields(JSONObject json) {
        if (json != null) {
            // optString without a default gives "" for missing keys, so these fields are never
            // null after parsing.
            this.featuresDetail = json.optString("features_detail");
            this.featuresTitle = json.optString("features_title");
            this.bugFixedDetail = json.optString("bug_fixed_detail");
            this.bugFixedTitle = json.optString("bug_fixed_title");
            this.title = json.optString("title");
            this.titleOld = json.optString("title_old");
            this.versionName = json.optString("v_name");
            this.versionNameOld = json.optString("v_name_old");
            this.versionCode = json.optInt("v_code", 0);
            setValid(true);
        }
    }
}
