/*
 * Abstract RecyclerView adapter that merges rows supplied by a subclass with CMS cards fetched
 * through CardRegistry. It places the cards among those rows by their seq values and binds each
 * card through the CardFactory registered for its category. Rows are built on BackgroundExecutor
 * and then copied into items on the main thread, and both steps lock the shared lists. The
 * constructor subscribes to unlock and premium events: an unlock deletes the matching UnlockCard,
 * and a premium change forces a fresh fetch. Items stay empty until loadCategory or an unlock
 * removal triggers a rebuild, and release undoes the subscriptions and the category registration.
 */
package com.velvatra.android.biz.cards.cardfactory;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velvatra.android.pop.app.log.LogAppManager;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.floatingwindows.FloatingWindowPages;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.LogView;

import app.ui.AnalysisCard;
import app.ui.CardFactory;
import app.ui.CmsCard;
import app.ui.DataChangeListener;
import app.ui.LandingSceneNotification;
import app.ui.NewFileNotifier;
import app.ui.PurchaseManager;
import app.ui.UnlockCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 卡片列表适配器基类：
 * 1. 加载卡片数据并按 seq 插入列表
 * 2. loadFlag 默认为 -1，表示未加载；加载后记录 hasTest（1 或 0），相同时不重复拉取卡片数据
 * 3. 卡片点击事件
 */
public abstract class CardAdapter<T> extends RecyclerView.Adapter {
    /**
     * View-type constants; note that getCardTypeAt reports rows that are not cards with
     * invalidPosition (-1000), not with unknownType.
     */
    public final int unknownType = -1;
    protected final int cardType = 0;
    protected final int adType = 1;
    /**
     * 卡片加载标志
     */
    public int loadFlag = -1;
    /**
     * 卡片所属活动页面
     */
    public String sourceTag = "";
    /**
     * Sentinel that getCardTypeAt returns for an out-of-range position or for a row that is not a
     * CmsCard.
     */
    public final int invalidPosition = -1000;
    /**
     * Held in a field so that release can pass the same instance to removeListener.
     */
    private final UnlockManager.UnlockListener unlockListener;
    /**
     * Rows actually shown: the subclass rows from loadCards with the cards spliced in. Only the
     * constructor assigns this field; both rebuild paths replace its contents inside
     * synchronized(items) on the main thread.
     */
    protected List<Object> items;
    protected RecyclerView recyclerView;
    private CmsCardChangeListener changeListener;
    /**
     * 数据变化时重新加载卡片
     */
    private DataChangeListener refreshListener = new DataChangeListener() {
        @Override
        public void onPremiumChanged(boolean cardTag, boolean adTag) {
            // Both flags are ignored; any premium change refetches with the last hasTest value
            // through reloadCategory.
            reloadCategory();
        }

        // Data changes are ignored; only premium changes trigger a reload.
        @Override
        public void onDataChanged(String id, String action) {
        }
    };
    public String category;
    /**
     * Raw cards from the last non-null load, sorted in place by seq on every build; guarded by
     * synchronized(cards) both when rows are built and when an unlocked card is removed.
     */
    private List<CmsCard> cards = new ArrayList<CmsCard>();
    private Context context;

    /**
     * Items start empty, and the two listeners registered here stay registered until release is
     * called.
     */
    public CardAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        unlockListener = new UnlockManager.UnlockListener() {
            @Override
            public void onUnlocked(String lockId) {
                // The removal itself runs on a background thread; see removeCard.
                removeCard(lockId);
            }
        };
        UnlockManager.getInstance().addListener(unlockListener);
        PurchaseManager.getInstance().addPremiumListener(refreshListener);
    }

    public void setChangeListener(CmsCardChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Maps the view type back to a category name through CardRegistry, lets that category's
     * factory inflate the view, and lets the subclass wrap it. Returns null when the type is
     * unregistered or when the category has no factory.
     */
    public RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        String registeredCategory = CardRegistry.getInstance().getCategoryName(viewType);

        if (registeredCategory != null) {
            CardFactory cardFactory = CardDateUtils.getCardFactory(registeredCategory);

            if (cardFactory == null) {
                return viewHolder;
            }

            View cardView = cardFactory.createView(parent, context);

            viewHolder = buildHolder(cardView, cardFactory.getCardType());

        }

        return viewHolder;
    }

    /**
     * 将卡片和视图（itemView）进行绑定，同时处理容器（卡片分类）的内容点击事件
     *
     */
    public boolean bindCard(RecyclerView.ViewHolder holder, final int position) {

        // Returns false when the row is past the end, is not a CmsCard, or its category has no
        // factory. An exception while binding is only printed, and the method still returns true.
        if (position >= items.size()) {
            return false;
        }
        final Object item = items.get(position);

        if (item == null || !(item instanceof CmsCard)) {
            return false;
        }

        final CmsCard cmsCard = (CmsCard) item;
        try {
            // 卡片或广告展示
            markShown(cmsCard);
            // The show statistic above is recorded before the factory lookup, so a card counts as
            // shown even when binding then finds no factory.
            int type = getCardTypeAt(position);
            String category = CardRegistry.getInstance().getCategoryName(type);

            CardFactory cardFactory = CardDateUtils.getCardFactory(category);
            if (cardFactory == null) {
                return false;
            }
            // 卡片点击监听器设置
            cardFactory.setContainer(new CardClickListener() {
                @Override
                public void onCardClick(View cardContainer, CmsCard card, int position, String from) {
                    // Clicks are handled only when the adapter was built with an Activity context,
                    // because the handler takes an Activity.
                    if (CardAdapter.this.context != null && context instanceof Activity) {
                        CardClickHandler.handleCardClick(CardAdapter.this, (Activity) CardAdapter.this.context,
                                cardContainer, position, card, from);
                    }
                }
            });

            // 卡片数据绑定到卡片容器内的各个展示区域
            cardFactory.bindView(holder.itemView, cmsCard, context, position, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 卡片首次显示时记录展示统计
     */
    private void markShown(CmsCard card) {
        String cardType = card.getType();
        // userVisible is stored on the card object, so a later rebind of the same object skips
        // both statistics and each card is counted once.
        if (!card.isUserVisible()) {
            if (cardType.equals("ad")) {
                reportAdShown(card);
            }
            CardStatistics.record(card, "show");
            card.setUserVisible(true);
        }
    }
    /**
     * Returns CardRegistry's type index for the card at position, which createCardViewHolder maps
     * back to a category; any other row gives invalidPosition.
     */
    public int getCardTypeAt(int position) {
        if (position >= 0 && position < items.size()) {
            Object item = items.get(position);
            if (item instanceof CmsCard) {
                CmsCard cmsCard = (CmsCard) item;
                return CardRegistry.getInstance().getTypeIndex(cmsCard);
            }
        }
        return invalidPosition;
    }

    public abstract RecyclerView.ViewHolder buildHolder(View itemView, String category);

    /**
     * 刷新列表中第一张广告卡片
     */
    public void notifyAdChanged() {
        // Only the first card of type "ad" is refreshed; later ad cards are left untouched.
        List<Object> items1 = items;
        if (items1 != null) {
            int size = items1.size();
            for (int i = 0; i < size; ++i) {
                Object item = items1.get(i);
                if (item instanceof CmsCard) {
                    if (((CmsCard) item).getType().equals("ad")) {
                        this.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * An empty category is neither stored nor registered here, although loadCategory stores it
     * anyway right after this call.
     */
    private void registerCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            this.category = category;
            CardRegistry.getInstance().register(category, this);
        }
    }

    /**
     * Uses the category last stored by loadCategory; an empty or null category skips the registry.
     */
    public void unregisterCategory() {
        if (!TextUtils.isEmpty(category)) {
            CardRegistry.getInstance().unregister(category);
        }
    }

    /**
     * 注册卡片分类并加载其卡片；hasTest 与上次加载不同时重新拉取卡片数据
     */
    public void loadCategory(String category, boolean hasTest) {
        registerCategory(category);
        this.category = category;

        // loadFlag holds 1 or 0 for the hasTest of the last request, or -1 before any load. A
        // matching value reuses the cached cards and only rebuilds the rows; otherwise
        // CardRegistry fetches again. Example: calling loadCategory(c, true) twice fetches once
        // and rebuilds from the cache the second time.
        if (loadFlag != (hasTest ? 1 : 0)) {
            CardRegistry.getInstance().load(category, hasTest, new CardLoadCallback() {
                /**
                 * 卡片数据回调
                 */
                @Override
                public void onCardsLoaded(List<CmsCard> cardList) {
                    // A null result keeps the previous cards but still rebuilds the rows.
                    if (cardList != null) {
                        cards.clear();
                        cards.addAll(cardList);
                    }
                    rebuildItems();
                }
            });
        } else {
            rebuildItems();
        }
        // Set right after the request is issued, not in the callback, so a second call with the
        // same hasTest before the callback arrives skips the fetch.
        loadFlag = hasTest ? 1 : 0;
    }

    private void reloadCategory() {
        // Setting loadFlag to -1 makes the comparison in loadCategory fail, which forces a fetch
        // with the previous hasTest; a flag of 0 or -1 both become false.
        boolean reload = loadFlag == 1;
        loadFlag = -1;
        loadCategory(this.category, reload);
    }

    /**
     * 重新构建卡片列表（内部）
     */
    private void rebuildItems() {
        // Rows are built off the main thread, while the copy into items and the notify run on the
        // main thread, as RecyclerView adapter updates require.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 获取卡片列表
                final List<Object> recyclerViewItem = buildItemList();
                StringUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (items) {
                            // Pinned subclass items are removed from the fresh list by equals, so
                            // they never appear in items.
                            List<Object> pinnedItems = getPinnedItems();
                            if (pinnedItems != null) {
                                recyclerViewItem.removeAll(pinnedItems);
                            }
                            items.clear();
                            items.addAll(recyclerViewItem);
                            notifyDataSetChanged();
                            // Subclass hook, called after the notify while the items lock is still
                            // held.
                            onItemsUpdated();
                        }
                    }
                });
            }
        });
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * The default pins nothing; subclasses override this to keep rows out of the rebuilt list.
     */
    protected List<Object> getPinnedItems() {
        return null;
    }

    /**
     * Called on a background thread by both rebuildItems and removeCard, and calls the subclass
     * loadCards while holding the cards lock. When loadCards yields nothing, every card is kept in
     * seq order, including cards whose seq would otherwise drop them.
     */
    private List<Object> buildItemList() {
        synchronized (cards) {
            final List<Object> recyclerViewItems = new ArrayList<>();
            List<T> appendCards = loadCards();

            if (appendCards != null) {
                recyclerViewItems.addAll(appendCards);
            }

            // 卡片列表按 seq 从小到大排序
            sortCards(this.cards);

            // 卡片在列表中的位置由 seq 决定：seq 为负时追加到末尾，超出列表范围则忽略
            if (recyclerViewItems.size() == 0) {
                // 没有其他条目时直接使用卡片列表
                recyclerViewItems.addAll(this.cards);
            } else {

                // Cards are inserted in ascending seq and each insert grows the list, so a later
                // seq counts positions that include earlier cards. Example: rows A,B,C and cards
                // X(-1), Y(1), Z(9): X is appended (A,B,C,X), Y goes to index 1 (A,Y,B,C,X), and Z
                // is dropped because 9 > 5.
                for (CmsCard card : cards) {
                    int cardSeq = card.getSeq();
                    if (cardSeq < 0) {
                        recyclerViewItems.add(recyclerViewItems.size(), card);
                    } else if (cardSeq <= recyclerViewItems.size()) {
                        recyclerViewItems.add(cardSeq, card);
                    }
                }
            }

            return recyclerViewItems;
        }
    }

    /**
     * CmsCard 列表的排序，按展示顺序 seq 从小到大排序
     *
     */
    private void sortCards(List<CmsCard> cmsCardList) {
        // Sorts the given list in place, so this.cards itself stays in seq order after each build.
        if (cmsCardList == null || cmsCardList.size() == 0) {
            return;
        }
        Collections.sort(cmsCardList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCards((CmsCard) o1, (CmsCard) o2);
            }

            public int compareCards(CmsCard lCard, CmsCard rCard) {
                // Null cards sort after all others.
                if (lCard == null && rCard == null) {
                    return 0;
                }
                if (lCard == null) {
                    return 1;
                }

                if (rCard == null) {
                    return -1;
                }

                // 顺序 seq 从小到大排序
                int compareResult = lCard.getSeq() - rCard.getSeq();
                // Collapses the seq difference to -1, 0 or 1; cards with equal seq keep their
                // relative order because Collections.sort is stable.
                return compareResult != 0 ? compareResult < 0 ? -1 : 1 : 0;
            }
        });
    }

    /**
     * Hook called on the main thread after each full rebuild; removeCard does not call it.
     */
    public void onItemsUpdated() {
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void onLoadFinished() {
    }

    /**
     * Subclass rows to show around the cards; called on a background thread under the cards lock,
     * and null means there are no such rows.
     */
    public abstract List<T> loadCards();

    /**
     * Removes only the first UnlockCard whose non-empty lock id equals lockId; when nothing
     * matches, no rebuild or notify happens.
     */
    private void removeCard(final String lockId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (cards == null) {
                    return;
                }

                boolean removed = false;
                CmsCard removedCard = null;
                synchronized (cards) {
                    Iterator<CmsCard> iterator = cards.iterator();

                    while (iterator.hasNext()) {
                        CmsCard card = iterator.next();

                        if (card instanceof UnlockCard) {
                            String unlockId = ((UnlockCard) card).getLockId();
                            if (!TextUtils.isEmpty(unlockId) && unlockId.equals(lockId)) {
                                removed = true;
                                removedCard = card;
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                if (removed) {
                    final List<Object> items = buildItemList();
                    // The removed position is the card's former index in the adapter items; when
                    // it is not found there, the whole list is refreshed.
                    final CmsCard target = removedCard;
                    StringUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (CardAdapter.this.items) {
                                // The old index must be read before the list is cleared. The local
                                // items list shadows the field, which is why the field is named
                                // through CardAdapter.this. Example: a card removed from index 2
                                // with 6 rebuilt rows notifies a removal at 2 and a change of rows
                                // 2 through 5.
                                int position = CardAdapter.this.items.indexOf(target);
                                CardAdapter.this.items.clear();
                                CardAdapter.this.items.addAll(items);
                                if (position < 0) {
                                    CardAdapter.this.notifyDataSetChanged();
                                } else {
                                    CardAdapter.this.notifyItemRemoved(position);
                                    CardAdapter.this.notifyItemRangeChanged(position, items.size() - position);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Picks the ad-show event by card key: the home feed sends "hp_lastadshow" with the value
     * "lastadshow", the log library delegates to reportLogPageAdShown, and analysis cards send
     * Analysis_ad_show with their event value and sourceTag. Any other key reports nothing.
     */
    private void reportAdShown(CmsCard card) {
        if (card != null) {
            try {
                String statsTag = "";
                String statsValue = "";
                String theKey = card.getCardKey();
                switch (theKey) {
                    case "home_page_feed":
                        statsTag = "hp";
                        statsValue = "lastadshow";
                        break;
                    case "lib_log":
                        reportLogPageAdShown();
                        break;
                    case "analysis":
                        AnalysisCard analysisCard;
                        if (card instanceof AnalysisCard) {
                            analysisCard = (AnalysisCard) card;
                            JSONObject extra = new JSONObject();
                            extra.put("eventValue", analysisCard.getEventValue() + "");
                            extra.put("from", sourceTag);
                            StatisticsManager.getInstance().report("Analysis_ad_show", extra);
                        }
                        break;
                    default:
                        break;
                }

                // Only the home feed branch sets statsTag, so only that branch reaches this shared
                // report.
                if (!TextUtils.isEmpty(statsTag)) {
                    Logger.debug("myUpload", statsTag + " ad shown");
                    StatisticsManager.getInstance().report(statsTag + "_" + statsValue, statsValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按当前日志页面上报广告展示
     */
    private void reportLogPageAdShown() {
        // Reports only while a FileExplorerActivity instance exists and its current fragment is a
        // LogView. The event depends on the input that opened that log page, and an input that
        // matches none of the keys reports nothing.
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (activity != null) {
            LogView currentFragment = null;
            if (activity.getCurrentFragment() instanceof LogView) {
                currentFragment = (LogView) activity.getCurrentFragment();
            } else {
                return;
            }
            String input = currentFragment.getInput();
            if (NewFileNotifier.inputSource.equals(input)) {
                StatisticsManager.getInstance().report("log_noti_logger_page_ad_shown", "show");
            } else if (FloatingWindowPages.pageName.equals(input)) {
                StatisticsManager.getInstance().report("log_logger_page_ad_shown", "logger_page_ad_shown");
            } else if ("hp".equals(input)) {
                StatisticsManager.getInstance().report("log_hp_logger_page_ad_shown", "show");
            } else if (LandingSceneNotification.unknownFilesLogKey.equals(input)) {
                StatisticsManager.getInstance().report("logger_spacesum_ad_show", "show");
            } else if (LandingSceneNotification.appFilesLogKey.equals(input)) {
                StatisticsManager.getInstance().report("logger_appsum_ad_show", "show");
            } else if (LogAppManager.logAppPsKey.equals(input)) {
                StatisticsManager.getInstance().report("logger_app_ps_ad_show", "show");
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for getRecyclerWidth and getRecyclerHeight.
        this.recyclerView = recyclerView;
    }

    public int getRecyclerWidth() {
        // Returns 0 when no RecyclerView is known or it has not been measured yet.
        return recyclerView == null ? 0 : recyclerView.getMeasuredWidth();
    }

    public int getRecyclerHeight() {
        return recyclerView == null ? 0 : recyclerView.getMeasuredHeight();
    }

    /**
     * 注销监听器并取消卡片分类注册
     */
    public void release() {
        // Reverses the constructor's two registrations and the category registration made by
        // loadCategory.
        UnlockManager.getInstance().removeListener(unlockListener);
        unregisterCategory();
        PurchaseManager.getInstance().removePremiumListener(refreshListener);
    }

    /**
     * Lets a caller set the RecyclerView without the attach callback.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
