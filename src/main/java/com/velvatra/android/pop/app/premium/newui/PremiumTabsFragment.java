/*
 * Hosts the two premium pages in a ViewPager and a two-tab bar that the activity places in its
 * action bar. The plus page goes first or second according to the config's firstTabPlus, and the
 * tab layout is chosen to match. Tab clicks update the tab styling and move the pager. Every page
 * change, plus a posted call for the first page, goes through the adapter's selectPage.
 * attachToActionBar needs tabBarView, which exists only after onViewCreated has run.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSkuData;

import app.ui.PremiumProduct;

public class PremiumTabsFragment extends Fragment implements View.OnClickListener {
  private ViewPager pager;
  private PremiumPagerAdapter pagerAdapter;
  private TextView tabFirst, tabSecond;
  private View indicatorFirst, indicatorSecond;
  private NewPremiumActivity activity;
  private View tabBarView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The pager never intercepts touches from its pages, leaving gestures to the scrolling page;
    // tab clicks switch pages through setCurrentItem.
    pager = new ViewPager(container.getContext()) {
      @Override
      public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
      }
    };
    return pager;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    PremiumProduct product = PremiumSkuConfig2.getInstance().getData();
    // Defaults to the plus page first when the config data is not a PremiumSkuData.
    boolean firstTabPlus = true;
    if (product instanceof PremiumSkuData) {
      firstTabPlus = ((PremiumSkuData)product).firstTabPlus;
    }
    pagerAdapter = new PremiumPagerAdapter(activity, firstTabPlus ? 0 : 1);
    pager.setAdapter(pagerAdapter);
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        pagerAdapter.selectPage(i);
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
    tabBarView = LayoutInflater.from(activity)
        .inflate(firstTabPlus ? R.layout.premium_tab_layout_first_plus : R.layout.premium_tab_layout, null);
    indicatorFirst = tabBarView.findViewById(R.id.indicator1);
    indicatorSecond = tabBarView.findViewById(R.id.indicator2);
    tabFirst = tabBarView.findViewById(R.id.tab1);
    tabSecond = tabBarView.findViewById(R.id.tab2);
    tabFirst.setOnClickListener(this);
    tabSecond.setOnClickListener(this);
    updateTabs(true);
    // Posted so the pager has created its pages first; the first page is then selected explicitly,
    // which starts its banner and its SKU load.
    pager.post(this::showFirstPage);
  }

  private void showFirstPage() {
    pagerAdapter.selectPage(0);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Set here, before onViewCreated, which passes it to the adapter and uses it to inflate the
    // tab bar.
    activity = (NewPremiumActivity)context;
  }

  public void attachToActionBar(ActionBar bar) {
    bar.setDisplayShowCustomEnabled(true);
    bar.setCustomView(tabBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void onClick(View v) {
    // Any click that is not on the first tab is treated as the second tab. setCurrentItem then
    // triggers onPageSelected, which runs selectPage.
    boolean waitTabFirst = v == tabFirst;
    updateTabs(waitTabFirst);
    pager.setCurrentItem(waitTabFirst ? 0 : 1, true);
  }

  private void updateTabs(boolean first) {
    tabFirst.setSelected(first);
    tabSecond.setSelected(!first);
    tabFirst.setTypeface(first ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    tabSecond.setTypeface(!first ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    indicatorFirst.setVisibility(first ? View.VISIBLE : View.GONE);
    indicatorSecond.setVisibility(first ? View.GONE : View.VISIBLE);
  }
}
