package app.ui;

import android.content.Context;
import android.view.View;

/**
 * The row of a CMS card in a card list; the card's factory made its view and binds it.
 */
public class CardHolder extends CardViewHolder {

    public CardHolder(Context context, View itemView) {
        super(context, itemView, null);
    }
}
