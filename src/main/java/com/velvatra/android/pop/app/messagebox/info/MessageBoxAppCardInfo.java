/*
 * Message box app card parsed from JSON. Besides the inherited card texts, it holds an action, a
 * package name, a download URL and a market value, each read through a getter.
 */
package com.velvatra.android.pop.app.messagebox.info;

import app.ui.ClickCountCard;

import org.json.JSONObject;

public class MessageBoxAppCardInfo extends ClickCountCard {

	public MessageBoxAppCardInfo(String msgId, JSONObject jsonObject) {
		super(msgId,jsonObject);
	}

	@Override
	protected void parse(JSONObject json) {
		// A null object leaves the fields untouched and the card not marked as parsed. Missing
		// keys become empty strings, and a missing market becomes 0.
		if(json != null) {
			title = json.optString("title", "");
			summary = json.optString("summary", "");
			imageUrl = json.optString("image_url", "");
			titleExtended = json.optString("title_extended", "");
			peoples = json.optString("peoples", "");
			action = json.optString("action", "");
			packageName = json.optString("package", "");
			downloadUrl = json.optString("download_url", "");
			market = json.optInt("market", 0);
			setParsed(true);
		}
	}

	public String getAction() {
		return action;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getMarket() {
		return market;
	}

	private String action;
	private String packageName;
	private String downloadUrl;
	private int market = 0;
}
