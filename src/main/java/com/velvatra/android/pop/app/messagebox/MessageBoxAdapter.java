/*
 * Feeds the message box cards to a RecyclerView. Item count, view types and holder creation are
 * delegated to the CardAdapter base. One optional Callback is notified each time the base reports
 * its items updated. Rows of view type -1000 are hidden instead of bound, and holders that ask to
 * bind once are bound only on their first pass.
 */
package com.velvatra.android.pop.app.messagebox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatra.android.biz.cards.cardfactory.CardAdapter;

import app.ui.CardViewHolder;
import app.ui.LoadableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxAdapter extends CardAdapter<Object> {

  /**
   * Keeps its own reference to the context because buildHolder and the fallback holder in
   * onCreateViewHolder both need it.
   */
  public MessageBoxAdapter(Context context) {
    super(context);
    this.context = context;
  }

  private Context context;

  /**
   * Every holder built through this path is a CardViewHolder that carries the card's template
   * name.
   */
  @Override
  public RecyclerView.ViewHolder buildHolder(View v, String template) {
    return new CardViewHolder(context, v, template);
  }

  @Override
  public List loadCards() {
    return new ArrayList<>();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder result = createCardViewHolder(parent, viewType);
    // When the base cannot build a holder for the view type, an empty TextView holder is used so
    // RecyclerView always receives a holder.
    if (result == null) {
      result = new RecyclerView.ViewHolder(new TextView(context)) {
      };
    }
    return result;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A row of view type -1000 is set to GONE and is never bound.
    if (getItemViewType(position) == -1000) {
      holder.itemView.setVisibility(View.GONE);
      return;
    }

    if (holder instanceof LoadableViewHolder) {
      LoadableViewHolder lvh = (LoadableViewHolder) holder;
      // holders that bind only once are skipped after their first bind
      if (lvh.shouldBindOnce()) {
        if (!lvh.isBound()) {
          bindCard(holder, position);
          lvh.setBound(true);
        }
      } else {
        bindCard(holder, position);
      }
    } else {
      bindCard(holder, position);
    }
  }

  @Override
  public int getItemCount() {
    return getCount();
  }

  @Override
  public int getItemViewType(int position) {
    return getCardTypeAt(position);
  }

  /**
   * Single listener told after the base has finished handling an items update.
   */
  public interface Callback {
    void onFinished();
  }

  @Override
  public void onItemsUpdated() {
    super.onItemsUpdated();
    // The callback runs after the base's own update handling; with no callback set, only the base
    // runs.
    if (callback != null) {
      callback.onFinished();
    }
  }

  private Callback callback;

  public void setCallback(Callback callback) {
    this.callback = callback;
  }
}
