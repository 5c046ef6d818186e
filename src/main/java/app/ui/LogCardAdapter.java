/*
 * Turns a list of log items, mixed with registered cards, into RecyclerView rows with a loading
 * footer after the last row. View types come from the card registry first, then from each item's
 * type, with 100 reserved for the footer. Card holders are cached per view type, and bindHandled
 * records positions already bound by bindCard; sortCards, setKeyword and onItemsUpdated clear it.
 * onItemsUpdated forwards a refresh to the attached outer adapter, calling refreshContent(-1) when
 * that adapter is a HomeAdapter.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvatra.android.biz.cards.cardfactory.CardAdapter;
import com.velvatra.android.biz.cards.cardfactory.CardRegistry;
import com.velvatra.android.pop.app.log.LogItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogCardAdapter extends CardAdapter<LogItem> {
    /**
     * One holder per card view type, handed out again by onCreateViewHolder while it is detached
     * from any parent.
     */
    private Map<Integer, RecyclerView.ViewHolder> holderCache = null;
    private Map<Integer, Boolean> bindHandled = null;

    private Context context;
    private List<LogItem> logItems = null;
    private RecyclerView.Adapter adapter;
    /**
     * Nothing in this class sets footerShown false, so any non-empty list gets one extra row;
     * footerEnabled is the loading flag the footer holder is bound with.
     */
    private boolean footerShown = true;
    private boolean footerEnabled = false;

    public LogCardAdapter(Context context) {
        super(context);
        this.context = context;
        logItems = new ArrayList<>();
        footerShown = true;
        footerEnabled = false;
        holderCache = new HashMap<>();
        bindHandled = new HashMap<>();
    }

    @Override
    public List<LogItem> loadCards() {
        return logItems;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemsUpdated() {
        bindHandled.clear();
        if (adapter != null) {
            if (adapter instanceof HomeAdapter) {
                ((HomeAdapter) adapter).refreshContent(-1);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder buildHolder(View view, String cardId) {
        return new CardHolder(context, view);
    }

    /**
     * Replaces the groups in the given order and shows them as the rows; does not notify the
     * adapter.
     */
    public void sortCards(List<LogItem> appList) {
        bindHandled.clear();
        logItems.clear();
        logItems.addAll(appList);
        items.clear();
        items.addAll(logItems);
    }

    /**
     * Loads the card category the list shows among the groups (the home page's
     * "home_page_feed"), with or without the test cards, and rebuilds the rows.
     */
    public void setKeyword(String category, boolean hasTest) {
        bindHandled.clear();
        loadCategory(category, hasTest);
    }

    /** No log: no rows and no footer. */
    public void showEmptyView() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The footer stops showing that more is loading. */
    public void resetFooter() {
        setLoadingMore(false);
    }

    /**
     * Notifies only the last row, which is the footer; for example, 5 items give an item count of
     * 6, so row 5 is refreshed. With no items nothing is notified.
     */
    public void setLoadingMore(boolean loadingMore) {
        footerEnabled = loadingMore;
        if (getCount() != 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Unlike setLoadingMore, this sends no notification, so the footer picks up the flag on its
     * next bind.
     */
    public void setFooterEnabled(boolean enabled) {
        this.footerEnabled = enabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh = null;

        // Card view types reuse the cached holder for their type while it is not attached. If
        // createCardViewHolder returns null, the switch below is used instead.
        if (CardRegistry.getInstance().getCard(i) != null) {
            vh = holderCache.get(i);
            if (vh != null && vh.itemView.getParent() == null) {
                return vh;
            }

            vh = createCardViewHolder(viewGroup, i);
            if (vh != null) {
                holderCache.put(i, vh);
                return vh;
            }
        }

        // Fallback by item type: 1 and 3 depend on IconResolver, 51 and 52 use NetLogItem, 100 the
        // footer, and any other type a default holder.
        switch (i) {
            case 1:
            case 3:
            	if(IconResolver.isEnabled()){
            		vh = new LocalLogItem(context);
            	}
            	else{
            		vh = new DefaultHolder(context);
            	}
                break;

            case 2:
            case 4:
                	vh = new DefaultHolder(context);
                break;

            case 51:
            case 52:
                vh = new NetLogItem(context);
                break;

            case 100:
                vh = new LogFooterHolder(context);
                break;

            default:
                vh = new DefaultHolder(context);
                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // bindHandled is keyed by position. Once bindCard succeeds at a position, later binds of
        // the cached holder at that position do nothing until the rows are reloaded or reordered.
        RecyclerView.ViewHolder vh = holderCache.get(getItemViewType(position));
        if (vh != null) {
            Boolean handled = bindHandled.get(position);
            if (handled != null && handled.booleanValue() == true && holder == vh) {
                return;
            }

            if (bindCard(holder, position)) {
                bindHandled.put(position, true);
                return;
            }
        }

        // The footer is bound with the loading flag, not with a log item.
        if (holder instanceof LogFooterHolder) {
            CardViewHolder fb = (CardViewHolder) holder;
            fb.bind(Boolean.valueOf(footerEnabled));
            return;
        }

        LogItem logItem = (LogItem) getItem(position);
        if (logItem == null) {
            return;
        }

        // A holder that is not a LogItemBase throws a ClassCastException, which is printed, and
        // binding continues; the title line is hidden only on row 0.
        logItem.selected = false;
        try {
            ((LogItemBase)holder).titleLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CardViewHolder h = (CardViewHolder) holder;
        h.bind(logItem);
    }


    @Override
    public int getItemViewType(int position) {
        // position != 0 keeps a single row from being taken as the footer; with 3 items the count
        // is 4 and position 3 returns 100.
        if (footerShown && position != 0 && position == getItemCount() - 1) {
            return 100;
        }

        int type = getCardTypeAt(position);
        // -1000 means no card at this position, so the item's own type is used, or 0 when there is
        // no item.
        if (type != -1000) {
            return type;
        }

        LogItem item = (LogItem) getItem(position);
        if (item == null) {
            return 0;
        } else {
            return item.type;
        }
    }

    @Override
    public int getItemCount() {
        if (footerShown && getCount() != 0) {
            return getCount() + 1;
        } else {
            return getCount();
        }
    }

    /**
     * Returns true only when the first row is an AnalysisCard; an empty list gives false.
     */
    public boolean reloadCategory() {
        if (items.size() == 0) {
            return false;
        }

        Object item = items.get(0);
        return (item instanceof AnalysisCard);
    }
}
