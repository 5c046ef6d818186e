/*
 * Supplies the two premium pages to a ViewPager: the page at plusPosition is built in plus mode
 * with the plus theme, and the other in normal mode. Pages are kept by position, so selectPage can
 * start the chosen page's banner, stop the other one, and ask the activity to load a page's SKUs
 * the first time that page is selected.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.support.v4.view.PagerAdapter;
import android.support.v7.view.ContextThemeWrapper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;

public class PremiumPagerAdapter extends PagerAdapter {
  private final NewPremiumActivity activity;
  private final int plusPosition;
  private SparseArray<PremiumPageView> pages = new SparseArray<>();

  PremiumPagerAdapter(NewPremiumActivity activity, int plusPosition) {
    this.activity = activity;
    this.plusPosition = plusPosition;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof View) {
      container.removeView((View)object);
    }
  }

  public void selectPage(int position) {
    PremiumPageView selected = pages.get(position);
    if (selected != null) {
      selected.startBanner();
      if (!selected.featuresOpen) {
        selected.featuresOpen = true;
        activity.loadSkus(selected.skuIds);
      }
    }
    // The other page's index is derived as 0 or 1, which matches the fixed count of two pages.
    PremiumPageView unselected = pages.get(position == 0 ? 1 : 0);
    if (unselected != null) {
      unselected.stopBanner();
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // plusPosition is 0 or 1, chosen by the fragment from the config.
    boolean isPlusMode = position == plusPosition;
    ContextThemeWrapper wrapper =
        new ContextThemeWrapper(activity, isPlusMode ? R.style.PremiumPlusPage : R.style.PremiumPage);
    PremiumPageView page = new PremiumPageView(wrapper, isPlusMode, activity);
    container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    pages.put(position, page);
    return page;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getCount() {
    return 2;
  }
}
