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
     * The card counts as current when its code is at least the installed one. A missing v_code
     * parses as 0, which is current only if the installed code is 0 or less.
     */
    public boolean isCurrentVersion() {
        return this.versionCode >= AppInfo.getVersionCode();
    }

    public VersionCard(String str, JSONObject jSONObject) {
        super(str, jSONObject);
    }

    @Override
    protected void parseFields(JSONObject jSONObject) {
        if (jSONObject != null) {
            this.featuresDetail = jSONObject.optString("features_detail");
            this.featuresTitle = jSONObject.optString("features_title");
            this.bugFixedDetail = jSONObject.optString("bug_fixed_detail");
            this.bugFixedTitle = jSONObject.optString("bug_fixed_title");
            this.title = jSONObject.optString("title");
            this.titleOld = jSONObject.optString("title_old");
            this.versionName = jSONObject.optString("v_name");
            this.versionNameOld = jSONObject.optString("v_name_old");
            this.versionCode = jSONObject.optInt("v_code", 0);
            setValid(true);
        }
    }
}
