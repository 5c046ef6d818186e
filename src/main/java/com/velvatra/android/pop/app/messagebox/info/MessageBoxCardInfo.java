/*
 * Message box card parsed from JSON into the inherited title, summary, button, image and people
 * texts, plus an action string read through getAction.
 */
package com.velvatra.android.pop.app.messagebox.info;

import app.ui.ViewCountCard;

import org.json.JSONObject;

public class MessageBoxCardInfo extends ViewCountCard {

	private String action;

	public MessageBoxCardInfo(String msgId, JSONObject jsonObject) {
		super(msgId,jsonObject);
	}

    @Override
    protected void parse(JSONObject json) {
        // Null JSON skips both parsing and setParsed. Absent keys default to empty strings rather
        // than null.
        if(json != null) {
            this.title = json.optString("title", "");
            this.summary = json.optString("summary", "");
            this.button = json.optString("button", "");
            this.imageUrl = json.optString("image_url", "");
            this.titleExtended = json.optString("title_extended", "");
            this.peoples = json.optString("peoples", "");
            this.action = json.optString("action", "");
            setParsed(true);
        }
    }

	public String getAction() {
		return action;
	}
}
