/*
 * Message box data parsed from JSON on top of PremiumProduct: start and end time strings, the
 * latest message id and title, an optional scene config and a list of cards built by
 * CardDateUtils. clear() drops scenes and cards after the parent's clear.
 */
package com.velvatra.android.pop.app.messagebox.info;

import android.text.TextUtils;

import com.velvatra.android.biz.cards.cardfactory.CardDateUtils;

import app.ui.CmsCard;
import app.ui.PremiumProduct;
import app.ui.SceneConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxInfo extends PremiumProduct {

    public String startTime;
    public String endTime;
    public String latestId;
    public String latestTitle;
    @Override
    public void parse(JSONObject obj) {
        try {
            super.parse(obj);
            // Scenes and cards are replaced only when their keys exist, so otherwise earlier
            // values remain until clear() sets them to null.
            if(obj.has("scenes")) {
                scenes = new SceneConfig();
                scenes.setStyleConfigs(new MessageBoxSceneInfo(),new MessageBoxSceneInfo());
                scenes.parse(obj.getJSONObject("scenes"));
            }
            startTime = obj.optString("start_time");
            endTime = obj.optString("end_time");
            // getString throws when latestId or latestTitle is missing. The JSONException escapes
            // unchecked through sneakyThrow, leaving scenes already set but cards not yet built.
            latestId = obj.getString("latestId");
            latestTitle = obj.getString("latestTitle");
            if(obj.has("cards")) {
                cards = new ArrayList<>();
                JSONArray cardsJson = obj.getJSONArray("cards");
                int size = cardsJson.length();
                for(int i = 0; i<size; i++) {
                    JSONObject jsonObject = cardsJson.getJSONObject(i);
                    String cardId = jsonObject.optString("type");
                    // Entries without a type are skipped, as are those that CardDateUtils does not
                    // turn into a card, so cards may end up shorter than the JSON array.
                    if(TextUtils.isEmpty(cardId))
                        continue;
                    CmsCard card = CardDateUtils.createCard("message_box_list",cardId,jsonObject);
                    if(card != null) {
                        cards.add(card);
                    }
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

    }

    @Override public void clear() {
        super.clear();
        scenes = null;
        cards = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public SceneConfig scenes;
    public List<CmsCard>cards;
}
