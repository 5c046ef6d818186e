/*
 * Loads the message box CMS payload under the banner key and keeps the parsed MessageBoxInfo. Its
 * cards are registered under "message_box_list", and a MessageBoxNotifyTask is queued when the
 * payload carries scene config. Whether a new message exists is tracked here, and URL and close
 * events are fanned out to registered listeners. A manual close stores the latest message id and
 * the chosen scene id, which is how later parses and notify checks recognise content already seen.
 * release drops the cached info, the new-message flag and all listeners.
 */
package com.velvatra.android.pop.app.messagebox;

import android.text.TextUtils;

import com.velvatra.android.biz.cards.cardfactory.CardRegistry;
import com.velvatra.android.pop.app.messagebox.info.MessageBoxInfo;
import com.velvatra.android.pop.app.messagebox.info.MessageBoxSceneInfo;
import com.velvatra.android.util.StringUtils;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.SceneConfig;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;
import app.ui.SceneAction;
import app.ui.SceneManager;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxScene extends CmsLoader {

  private String sceneId;

  private List<Listener> listeners = new ArrayList<>();

  public MessageBoxScene() {
    super(CmsKeys.bannerKey, false);
  }

  /**
   * Returns null when parsing throws, fails or yields no data or no card list; in those cases info
   * and the card registry keep their previous values.
   */
  @Override protected PremiumProduct parseData(String data, int from, boolean fromCache) {
    JsonLoader manager = new JsonLoader<>(new MessageBoxInfo());
    try {
      manager.parse(data);
    } catch (Exception e) {
      onError(e);
      manager.reset();
    }

    if (!manager.success || manager.data == null) {
      return null;
    }

    MessageBoxInfo notification = (MessageBoxInfo) manager.data;
    if (notification.cards == null) return null;

    info = notification;
    CardRegistry.getInstance().setCards("message_box_list", info.cards);
    final String latestId = info.latestId;
    final String latestTitle = info.latestTitle;
    // Example: latestId "42" with a non-empty title and a stored id "41" sets the flag and posts
    // the title to listeners on the main handler. A stored "42", or an empty id or title, leaves
    // the flag as it was.
    if (!TextUtils.isEmpty(latestId) && !TextUtils.isEmpty(latestTitle) &&
        !latestId.equals(MessageBoxPrefs.getLatestMessageId())) {
      hasNewMessage = true;
      StringUtils.getMainHandler().post(new Runnable() {
        @Override public void run() {
          // Listeners receive latestTitle as the URL, the same value getUrl returns.
          dispatchUrl(latestTitle);
        }
      });
    }

    final SceneConfig sceneConfig = info.scenes;
    if (sceneConfig != null) {
      final MessageBoxSceneInfo useConfig;
      // An expired rule selects the first (new-user) config, otherwise the second. The chosen id
      // is what dispatchClose stores.
      if (isExpired(sceneConfig.rule.value)) {
        useConfig = (MessageBoxSceneInfo) sceneConfig.newUserDisplay;
      } else {
        useConfig = (MessageBoxSceneInfo) sceneConfig.oldUserDisplay;
      }
      // dispatchClose later stores this id on a manual close.
      sceneId = useConfig.id;
      SceneAction scene = new MessageBoxNotifyTask(sceneConfig.limitType);
      scene.setSceneConfig(sceneConfig);
      scene.setCmsName(manager.name);
      scene.setMaxTimesPerDay(-1);
      // Each parse that carries scene config builds a new task and adds it to SceneManager.
      SceneManager.getInstance().addAction(1, scene);
    }

    return notification;
  }

  @Override protected PremiumProduct readCache() {
    // The cache is the last parsed info held in memory, so it is null before the first successful
    // parse and after release.
    return info;
  }

  private MessageBoxInfo info;

  @Override protected String fetchFallback() {
    return sceneKey;
  }

  private String sceneKey = "";

  /**
   * Written by parseData and dispatchClose and read through hasNewMessage(); volatile makes each
   * write visible across threads.
   */
  private volatile boolean hasNewMessage;

  @Override public void release() {
    super.release();
    info = null;
    hasNewMessage = false;
    listeners.clear();
  }

  public interface Listener {
    void onUrlChanged(String url);

    void onClosed(boolean manual);
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  /**
   * Runs listeners on the caller's thread; parseData posts to the main handler before calling
   * this.
   */
  public void dispatchUrl(final String url) {
    for (Listener l : listeners) {
      if (l != null) {
        l.onUrlChanged(url);
      }
    }
  }

  public void dispatchClose(boolean manual) {
    // Only a manual close marks the content as seen; a non-manual close just notifies listeners.
    if (manual) {
      hasNewMessage = false;
      if (info != null) {
        MessageBoxPrefs.setLatestMessageId(info.latestId);
      }
      if (!TextUtils.isEmpty(sceneId)) {
        MessageBoxPrefs.setLastSceneId(sceneId);
      }
    }

    for (Listener l : listeners) {
      if (l != null) {
        l.onClosed(manual);
      }
    }
  }

  /**
   * 判断是否有新消息：
   * ID 和标题都已获取到，
   * 且 ID 与上次记录的不相同
   */
  public boolean hasNewMessage() {
    return hasNewMessage;
  }

  /**
   * Returns the empty string when nothing is loaded or after release.
   */
  public String getUrl() {
    return info != null ? info.latestTitle : "";
  }
}
