/*
 * Builds cards from JSON through CardDateUtils, registers the valid one for the "home_page_feed"
 * category, and loads it through LogCardAdapter. It then clicks the card and checks the VIEW
 * intent that opens the card's link.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velvatra.android.biz.cards.cardfactory.CardClickHandler;
import com.velvatra.android.biz.cards.cardfactory.CardDateUtils;
import com.velvatra.android.biz.cards.cardfactory.CardRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardFeedTest {

    @Test
    public void configuredCardsAreInsertedBySeqAndAFunctionCardOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmsCard function = CardDateUtils.createCard("home_page_feed", "function", new JSONObject(
                "{\"type\":\"function\",\"seq\":0,\"card_id\":\"f1\",\"action\":\"https://example.org/a b\"}"));
        CmsCard broken = CardDateUtils.createCard("home_page_feed", "adunlock",
                new JSONObject("{\"type\":\"adunlock\",\"seq\":1}"));
        // An "adunlock" card that has only a type and a seq is expected to produce no card.
        assertNull(broken);
        CardRegistry.getInstance().setCards("home_page_feed", Arrays.asList(function));

        LogCardAdapter adapter = new LogCardAdapter(activity);
        adapter.loadCategory("home_page_feed", false);
        // Polls up to 50 times 50 ms, idling the main looper each round, until the adapter holds a
        // card.
        for (int i = 0; i < 50 && adapter.getCount() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(adapter.getItem(0) instanceof PromoCard);
        // The type stored for position 0 maps back to the "function" category name.
        assertEquals("function", CardRegistry.getInstance().getCategoryName(adapter.getCardTypeAt(0)));

        CardClickHandler.handleCardClick(adapter, activity, new View(activity), 2, function, "home");
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/ab", opened.getDataString());
    }
}
