/*
 * Sends a click on a card to the action for its kind and then records a click statistic on every
 * call. Rows at position 2 or 3 branch on the card's type: rate cards open a rating prompt,
 * adunlock cards request an unlock through UnlockManager, recommend, function and subscribe cards
 * launch links, and tip and topic cards raise their shown count once. Other positions act only
 * when the source is allowed and the card is a message box card, which opens a market listing or
 * its action link. CardAdapter calls it from the click listener it gives each CardFactory.
 */
package com.velvatra.android.biz.cards.cardfactory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvatra.android.pop.app.messagebox.info.MessageBoxAppCardInfo;
import com.velvatra.android.pop.app.messagebox.info.MessageBoxCardInfo;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.util.Logger;

import app.ui.ClickCountCard;
import app.ui.CmsCard;
import app.ui.FeedbackPrompts;
import app.ui.PromoCard;
import app.ui.UnlockCard;
import app.ui.ViewCountCard;

public class CardClickHandler {

  /**
   * 按卡片类型分发卡片点击事件，并记录点击统计
   */
  public static void handleCardClick(
      CardAdapter listener, Activity activity, View cardView, int position, CmsCard card, String from) {
    // cardKey holds the card's type, not its key; card.getCardKey() is read separately below.
    String cardKey = card.getType();
    if (position == 2 || position == 3) {
      if ("rate".equals(cardKey)) {
        FeedbackPrompts.showRateCard(activity, card.getCardKey());
      } else if ("share".equals(cardKey)) {
        // 分享卡片点击不做处理
      } else if ("adunlock".equals(cardKey)) {
        if (!"s03".equals(cardKey)) {
          // 返回值未使用
          "s05".equals(cardKey);
        }

        // The cast assumes that every "adunlock" card is an UnlockCard. The request uses type 4
        // and passes the statistics key derived from the card key as both route key and from; an
        // unmapped key gives an empty string.
        UnlockCard unlockCard = (UnlockCard) card;
        String lockId = unlockCard.getLockId();
        UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest<>();
        String statKey = getStatisticsKey(card.getCardKey());
        request.setContext(activity)
            .setType(4)
            .setLockId(lockId)
            .setRoute(TraceRoute.create(statKey, lockId))
            .setFrom(statKey);
        UnlockManager manager = UnlockManager.getInstance();
        manager.requestUnlock(request);
      } else if ("permission".equals(cardKey)) {
        // 权限卡片点击不做处理
      } else if ("recommend".equals(cardKey)) {
        CardLauncher.launchRecommend(activity, card);
      } else if ("function".equals(cardKey)) {
        openLink(((PromoCard) card).getAction(), activity);
      } else if ("subscribe".equals(cardKey)) {
        openLink(((PromoCard) card).getAction(), activity);
      } else if ("tip".equals(cardKey)) {
        if (!"s06".equals(cardKey) && CardDateUtils.isSourceAllowed(from)) {
          incrementClickCount(activity, card, cardView);
        }
      } else if ("topic".equals(cardKey)) {
        if (CardDateUtils.isSourceAllowed(from)) {
          incrementClickCount(activity, card, cardView);
        }
      }
    } else if (CardDateUtils.isSourceAllowed(from)) {
      if (card instanceof MessageBoxCardInfo) {
        openLink(((MessageBoxCardInfo) card).getAction(), activity);
      } else if (card instanceof MessageBoxAppCardInfo) {
        MessageBoxAppCardInfo info = (MessageBoxAppCardInfo) card;
        // Market handling takes priority, and the action link opens only when the card lacks a
        // download URL or package name.
        if (tryHandleMarketInfo(info, activity)) {
          Logger.debug("InfoMessageBoxTopic", "handle market");
        } else {
          openLink(info.getAction(), activity);
        }
      }
    }

    // Recorded after every branch, including clicks that took no action.
    CardStatistics.record(card, "click");
  }

  /**
   * Spaces are stripped from the whole URL before it is opened; a null or empty URL does nothing.
   */
  private static void openLink(final String url, final Activity activity) {
    if (!TextUtils.isEmpty(url)) {
      CardLauncher.openUrl(activity, url.replace(" ", ""));
    }
  }

  private static boolean tryHandleMarketInfo(
      MessageBoxAppCardInfo messageBoxCardInfo, Activity activity) {
    String downloadUrl = messageBoxCardInfo.getDownloadUrl();
    String packageName = messageBoxCardInfo.getPackageName();
    int preferMarket = messageBoxCardInfo.getMarket();
    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(packageName)) {
      CardLauncher.launchMarket(activity, packageName, downloadUrl, preferMarket);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Maps a card key to a statistics prefix: clean_result to clean, analysis to analysis,
   * home_page_feed to home; any other key, including null, gives an empty string.
   */
  public static String getStatisticsKey(String cardKey) {
    String statKey;
    if ("clean_result".equals(cardKey)) {
      statKey = "clean";
    } else if ("analysis".equals(cardKey)) {
      statKey = "analysis";
    } else if ("home_page_feed".equals(cardKey)) {
      statKey = "home";
    } else {
      statKey = "";
    }
    return statKey;
  }

  /**
   * Acts only when the clicked view is a TextView and the card id is not yet marked clicked, and
   * it then makes the view unclickable so the count rises once. Example: the text "1,299" loses
   * its comma, is parsed as 1299, becomes 1300 and then goes through formatCount; empty text
   * counts as 0 and becomes 1.
   */
  private static void incrementClickCount(Activity activity, CmsCard card, View cardView) {
    if (cardView instanceof TextView) {
      if (!CardDateUtils.isCardClicked(card.getCardId())) {
        CardDateUtils.markCardClicked(card.getCardId());
        cardView.setClickable(false);
        TextView textView = (TextView) cardView;
        String result = textView.getText().toString();
        if (TextUtils.isEmpty(result)) {
          result = "0";
        }
        result = result.replace(",", "");
        long count = Long.valueOf(result);
        count++;

        result = String.valueOf(count);
        result = CardDateUtils.formatCount(result);

        // Stores the formatted count on the card as well as on the view.
        if (card instanceof ViewCountCard) {
          ((ViewCountCard) card).setCount(result);
        } else if (card instanceof ClickCountCard) {
          ((ClickCountCard) card).setCount(result);
        }

        CardDateUtils.setCountText(textView, result);

        CardDateUtils.animateCount(activity, textView);

        CardReporter.report(card, null);
      }
    }
  }
}
