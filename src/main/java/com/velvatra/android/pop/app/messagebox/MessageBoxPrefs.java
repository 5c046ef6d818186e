/*
 * Wraps three AppSettings2 entries for the message box: the last scene id recorded, the latest
 * message id the user has seen, and a first-start flag. Both ids read as the empty string when
 * unset. The flag reads true until markNotFirstStart writes false.
 */
package com.velvatra.android.pop.app.messagebox;

import com.velvatra.android.pop.AppSettings2;

public class MessageBoxPrefs {

  public static final String KEY_MESSAGEBOX_SCENE_LAST_ID = "key_messagebox_scene_last_id";

  public static String getLastSceneId() {
    return AppSettings2.getInstance().getString(KEY_MESSAGEBOX_SCENE_LAST_ID, "");
  }

  public static void setLastSceneId(String lastId) {
    AppSettings2.getInstance().putString(KEY_MESSAGEBOX_SCENE_LAST_ID, lastId);
  }

  /**
   * Compared with MessageBoxInfo.latestId in MessageBoxScene to decide whether a new message
   * exists.
   */
  public static final String KEY_MESSAGEBOX_NEW_MESSAGE_LATESTID = "key_messagebox_new_message_latestid";

  public static String getLatestMessageId() {
    return AppSettings2.getInstance().getString(KEY_MESSAGEBOX_NEW_MESSAGE_LATESTID, "");
  }

  public static void setLatestMessageId(String id) {
    AppSettings2.getInstance().putString(KEY_MESSAGEBOX_NEW_MESSAGE_LATESTID, id);
  }

  public static final String KEY_IS_FIRST_START_ES = "key_is_first_start_es";

  public static boolean isFirstStart() {
    return AppSettings2.getInstance().getBoolean(KEY_IS_FIRST_START_ES, true);
  }

  public static void markNotFirstStart() {
    AppSettings2.getInstance().putBoolean(KEY_IS_FIRST_START_ES, false);
  }
}
