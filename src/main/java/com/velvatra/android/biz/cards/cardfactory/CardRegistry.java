package com.velvatra.android.biz.cards.cardfactory;

import com.velvatra.android.pop.AppSettings2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.CmsCard;

/**
 * The card feed's registry: the categories (pages) that show cards with the adapter showing each,
 * the cards configured for each category, and one list view type for each card type, which
 * CardDateUtils.getCardFactory turns into the factory that draws it.
 */
public class CardRegistry {
    /** Card view types start here, above the adapters' own item types. */
    private static final int TYPE_BASE = 1000;

    private static final CardRegistry instance = new CardRegistry();

    private final Map<String, CardAdapter> adapters = new HashMap<>();
    private final Map<String, List<CmsCard>> cards = new HashMap<>();
    private final List<String> cardTypes = new ArrayList<>();

    public static CardRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String category) {
        if (!cards.containsKey(category)) {
            cards.put(category, new ArrayList<CmsCard>());
        }
    }

    public synchronized void register(String category, CardAdapter adapter) {
        register(category);
        adapters.put(category, adapter);
    }

    public synchronized void unregister(String category) {
        adapters.remove(category);
    }

    /** Sets the cards a category shows, as its config lists them; invalid cards are left out. */
    public synchronized void setCards(String category, List<CmsCard> list) {
        List<CmsCard> valid = new ArrayList<>();
        for (CmsCard card : list) {
            if (card != null && card.isValid() && card.isVisible()) {
                valid.add(card);
            }
        }
        cards.put(category, valid);
    }

    /** The cards configured for the category; none until a config sets them. */
    public synchronized List<CmsCard> loadCards(String category) {
        register(category);
        return new ArrayList<>(cards.get(category));
    }

    /** hasTest asks for the test config, which only the CMS serves; the cards are the same here. */
    public void load(String category, boolean hasTest, CardLoadCallback callback) {
        callback.onCardsLoaded(loadCards(category));
    }

    /** The list view type of a card, by its type. */
    public synchronized int getTypeIndex(CmsCard card) {
        String type = card.getType();
        int index = cardTypes.indexOf(type);
        if (index < 0) {
            cardTypes.add(type);
            index = cardTypes.size() - 1;
        }
        return TYPE_BASE + index;
    }

    /** The card type a list view type stands for, or null when it is not a card's. */
    public synchronized String getCategoryName(int viewType) {
        int index = viewType - TYPE_BASE;
        return index >= 0 && index < cardTypes.size() ? cardTypes.get(index) : null;
    }

    public String getCard(int viewType) {
        return getCategoryName(viewType);
    }

    /** The category's page was opened: counted, as its cards' show rules read it. */
    public void onPageOpened(String category) {
        AppSettings2 settings = AppSettings2.getInstance();
        settings.putInt("card_page_open_" + category, settings.getInt("card_page_open_" + category, 0) + 1);
    }

    public void record(String category) {
        onPageOpened(category);
    }

    /** The category's cards changed: its adapter shows them again. */
    public void notifyCardChanged(String category) {
        CardAdapter adapter;
        synchronized (this) {
            adapter = adapters.get(category);
        }
        if (adapter != null) {
            adapter.loadCategory(category, adapter.loadFlag == 1);
        }
    }
}
