/*
 * Contract for card views: createView builds a view for a parent, bindView fills it from a CmsCard
 * with a position and adapter, getCardType names the card type handled, and setContainer supplies
 * the click listener.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvatra.android.biz.cards.cardfactory.CardClickListener;

public interface CardFactory {
    View createView(ViewGroup viewGroup, Context context);

    String getCardType();

    void bindView(View view, CmsCard cmsCard, Context context, int i, RecyclerView.Adapter adapter);

    void setContainer(CardClickListener cardClickListener);
}
