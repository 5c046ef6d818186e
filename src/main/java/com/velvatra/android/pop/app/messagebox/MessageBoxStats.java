/*
 * Reports message box analytics events through StatisticsManager. The events cover navigation
 * shows and clicks, notification shows and clicks, and card shows and clicks keyed by card id.
 * Each event carries an eventValue of "show" or "click". Card events also carry the id and are
 * logged under the "operatecard" tag.
 */
package com.velvatra.android.pop.app.messagebox;

import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.Logger;

import org.json.JSONObject;

public class MessageBoxStats {

  public static void reportNaviClick() {
    // Any exception while building or sending the event is printed and swallowed, so these calls
    // do not throw to the caller.
    try {
      JSONObject paramsObj = new JSONObject();
      paramsObj.put("eventValue", "click");
      StatisticsManager.getInstance().reportEvent("mbx_navi_click", paramsObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void reportNoticeShow() {
    try {
      JSONObject paramsObj = new JSONObject();
      paramsObj.put("eventValue", "show");
      StatisticsManager.getInstance().reportEvent("mbx_noti_show", paramsObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void reportNoticeClick() {
    try {
      JSONObject paramsObj = new JSONObject();
      paramsObj.put("eventValue", "click");
      StatisticsManager.getInstance().reportEvent("mbx_noti_click", paramsObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * cardId is placed in the event unchanged; a null id leaves the key out, as JSONObject.put
   * removes a key given null.
   */
  public static void reportCardShow(String cardId) {
    try {
      JSONObject paramsObj = new JSONObject();
      paramsObj.put("eventValue", "show");
      paramsObj.put("id", cardId);
      StatisticsManager.getInstance().reportEvent("mbx_card_show", paramsObj);
      Logger.e("operatecard", "mbx_card_show "+paramsObj.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void reportCardClick(String cardId) {
    try {
      JSONObject paramsObj = new JSONObject();
      paramsObj.put("eventValue", "click");
      paramsObj.put("id", cardId);
      StatisticsManager.getInstance().reportEvent("mbx_card_click", paramsObj);
      Logger.e("operatecard", "mbx_card_click "+paramsObj.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void reportNaviShow() {
    // Unlike the other methods, this sends a plain value through reportEventValue and has no try
    // block, so its exceptions reach the caller.
    StatisticsManager.getInstance().reportEventValue("mbx_navi_show", "show");
  }
}
