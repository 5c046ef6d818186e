/*
 * Shows purchase options as a horizontal row of cards. setSkus inflates one card per SKU, picks
 * the initial card, and posts a click on it. A click marks that card selected, scales it up
 * slightly, and reports its SKU to the listener. onMeasure shrinks cards that would not fit their
 * share of the width. onLayout shifts the row right when centering pushes the first card off the
 * left edge.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.openscreenad.PremiumSplashActivity;
import com.velvatra.android.pop.app.premium.PremiumSkuData;
import com.velvatra.android.pop.utils.DeviceUtils;

import app.ui.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumSkusView extends LinearLayout implements View.OnClickListener {
  private List<PremiumSkuData.SkuItem> skus = new ArrayList<>();
  private final int spacing = DeviceUtils.dpToPx(4.0F);
  private OnSkuSelectedListener listener;
  private PremiumSkuData.SkuItem selectedSku;
  /**
   * Passed in by the page as its allFree flag; when false, the one-month card shows the free-try
   * text.
   */
  private boolean trialUsed;

  public PremiumSkusView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClipChildren(false);
    setClipToPadding(false);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
    setShowDividers(SHOW_DIVIDER_MIDDLE);
    setDividerDrawable(getResources().getDrawable(R.drawable.divider_premium_sku_item));
  }

  public void setSkus(List<PremiumSkuData.SkuItem> skuItems, boolean trialUsed) {
    this.trialUsed = trialUsed;
    skus.clear();
    skus.addAll(skuItems);
    removeAllViews();
    if (skuItems.isEmpty()) {
      return;
    }
    // Default choice: the second card if there are at least two, otherwise the first. A card
    // flagged selected overrides this, and otherwise a card flagged promotionsNew does; in each
    // case the last flagged card wins.
    int selectedIndex = skuItems.size() > 1 ? 1 : 0;
    Context context = getContext();
    // Cards need a themed context; if the view's context is not a support ContextThemeWrapper, the
    // plus-page style is applied.
    if (!(context instanceof ContextThemeWrapper)) {
      context = new ContextThemeWrapper(context, R.style.PremiumPlusPage);
    }
    int preselectedIndex = -1, recommendIndex = -1;
    for (int i = 0; i < skuItems.size(); i++) {
      PremiumSkuData.SkuItem sku = skuItems.get(i);
      if (sku.promotionsNew) {
        recommendIndex = i;
      }
      if (sku.selected) {
        preselectedIndex = i;
      }
      addSkuView(context, sku);
    }
    if (preselectedIndex != -1) {
      selectedIndex = preselectedIndex;
    } else if (recommendIndex != -1) {
      selectedIndex = recommendIndex;
    }
    final int index = selectedIndex;
    // Posted so the click runs after the cards are laid out, because the selection pivot uses
    // their width and height.
    post(() -> clickChild(index));
  }

  private void clickChild(int index) {
    View child = getChildAt(index);
    child.performClick();
  }

  public void setListener(OnSkuSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (skus.isEmpty()) {
      return;
    }
    // Each card's share is the width minus 2 * spacing per gap, divided by the count. With 1000
    // px, 8 px spacing and 3 cards, that is 968 / 3 = 322. A card measured at 400x300 is scaled by
    // 0.805 to 322x241, which keeps its aspect ratio.
    int avaliableWidth = getMeasuredWidth() - spacing * 2 * (skus.size() - 1);
    int itemWidth = avaliableWidth / skus.size();
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      int width = child.getMeasuredWidth();
      if (width > itemWidth) {
        float ratio = (itemWidth * 1f) / width;
        int nHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec((int)(ratio * 1f * child.getMeasuredHeight()), MeasureSpec.EXACTLY);
        int nWidthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        child.measure(nWidthMeasureSpec, nHeightMeasureSpec);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (skus.isEmpty()) {
      return;
    }
    View firstChild = getChildAt(0);
    int firstLeft = firstChild.getLeft();
    // With centered gravity, cards wider than the row start at a negative left. All cards are
    // moved right by that amount, so the first one starts at 0 and any overflow is on the right.
    if (firstLeft < 0) {
      int excessive = Math.abs(firstLeft);
      int count = getChildCount();
      for (int i = 0; i < count; i++) {
        View child = getChildAt(i);
        int nl = child.getLeft() + excessive;
        int nt = child.getTop();
        int nr = child.getRight() + excessive;
        int nb = child.getBottom();
        child.layout(nl, nt, nr, nb);
      }
    }
  }

  public PremiumSkuData.SkuItem getSelectedSku() {
    return selectedSku;
  }

  @SuppressLint("SetTextI18n") private void addSkuView(Context context, PremiumSkuData.SkuItem sku) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.premium_sku_item, this, false);
    TextView months = view.findViewById(R.id.tv_month);
    // In-app products show itemText, or the one-time-purchase string when it is empty.
    // Subscriptions show the months string built from sku.name.
    if (PurchaseManager.isInAppPremium(sku.skuId)) {
      if (TextUtils.isEmpty(sku.itemText)) {
        months.setText(R.string.one_time_purchase);
      } else {
        months.setText(sku.itemText);
      }
    } else {
      months.setText(getResources().getString(R.string.months, sku.name));
    }
    TextView price = view.findViewById(R.id.tv_price);
    CharSequence priceText = PremiumSplashActivity.formatPrice(sku.price, 26, true);
    price.setText(priceText);
    TextView perMonth = view.findViewById(R.id.tv_unit_price);
    if (PurchaseManager.isInAppPremium(sku.skuId)) {
      perMonth.setVisibility(INVISIBLE);
    } else if ("1".equals(sku.name)) {
      if (!trialUsed) {
        perMonth.setText(R.string.free_try);
      } else {
        perMonth.setVisibility(INVISIBLE);
      }
    } else {
      perMonth.setText(sku.unitPrice + "/" + getResources().getString(R.string.time_month));
    }
    TextView sale = view.findViewById(R.id.tv_sale);
    sale.getPaint().setFlags(sale.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    sale.setText(sku.sale);
    sale.setVisibility(TextUtils.isEmpty(sku.sale) ? GONE : VISIBLE);
    TextView promotions = view.findViewById(R.id.tv_sale_flag);
    promotions.setVisibility(sku.promotionsNew ? VISIBLE : GONE);
    // flagText wins if set; otherwise "12" gets the 50%-off string and any other card "SALE". The
    // flag is shown only for promotionsNew cards.
    if (TextUtils.isEmpty(sku.flagText)) {
      if ("12".equals(sku.name)) {
        promotions.setText(R.string.flag_sale_50_off);
      } else {
        promotions.setText("SALE");
      }
    } else {
      promotions.setText(sku.flagText);
    }
    view.setOnClickListener(this);
    // The tag carries the SKU that onClick and selectSkuView read back.
    view.setTag(sku);
    addView(view);
  }

  @Override
  public void onClick(View v) {
    if (v.getTag() instanceof PremiumSkuData.SkuItem) {
      selectSkuView(v);
    }
  }

  private void selectSkuView(View v) {
    selectedSku = (PremiumSkuData.SkuItem)v.getTag();
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      boolean selected;
      if (child == v) {
        selected = true;
      } else {
        selected = false;
      }
      child.setSelected(selected);
      // Pivot at bottom center, so the 1.05 scale grows the selected card upward and sideways.
      child.setPivotX(child.getWidth() >> 1);
      child.setPivotY(child.getHeight());
      // Cancelling first keeps quick repeated taps from overlapping animations.
      child.animate().cancel();
      child.animate().scaleX(selected ? 1.05f : 1f).scaleY(selected ? 1.05f : 1f).start();
    }
    if (listener != null) {
      listener.onSkuSelected(selectedSku);
    }
  }

  interface OnSkuSelectedListener {
    void onSkuSelected(PremiumSkuData.SkuItem sku);
  }
}
