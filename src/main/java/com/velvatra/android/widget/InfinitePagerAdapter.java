/*
 * Wraps a PagerAdapter so a ViewPager can scroll through its pages without end. The count is
 * Integer.MAX_VALUE whenever the delegate has pages. Positions are mapped back by modulo when
 * pages are created, destroyed or given a title, and every other call goes to the delegate as it
 * is.
 */
package com.velvatra.android.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfinitePagerAdapter extends PagerAdapter {
   private PagerAdapter delegate;

   public InfinitePagerAdapter(PagerAdapter delegate) {
      this.delegate = delegate;
   }

   // Reports a practically unlimited count so the pager can scroll endlessly
   @Override
   public int getCount() {
      // An empty delegate reports 0, so the pager asks for no positions and the modulo below never
      // divides by zero.
      return this.getDelegateCount() == 0?0:2147483647;
   }

   public int getDelegateCount() {
      return this.delegate.getCount();
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      // Example: with 3 delegate pages, position 7 maps to 7 % 3 = 1.
      int mappingPosition = position % this.getDelegateCount();
      return this.delegate.instantiateItem(container, mappingPosition);
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      int mappingPosition = position % this.getDelegateCount();
      this.delegate.destroyItem(container, mappingPosition, object);
   }

   @Override
   public void finishUpdate(ViewGroup container) {
      this.delegate.finishUpdate(container);
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return this.delegate.isViewFromObject(view, object);
   }

   @Override
   public void restoreState(Parcelable state, ClassLoader loader) {
      this.delegate.restoreState(state, loader);
   }

   @Override
   public Parcelable saveState() {
      return this.delegate.saveState();
   }

   @Override
   public void startUpdate(ViewGroup container) {
      this.delegate.startUpdate(container);
   }

   @Override
   public CharSequence getPageTitle(int position) {
      int mappingPosition = position % this.getDelegateCount();
      return this.delegate.getPageTitle(mappingPosition);
   }

   @Override
   public float getPageWidth(int position) {
      // This method and setPrimaryItem pass the raw position through without the modulo mapping.
      return this.delegate.getPageWidth(position);
   }

   @Override
   public void setPrimaryItem(ViewGroup container, int position, Object object) {
      this.delegate.setPrimaryItem(container, position, object);
   }

   @Override
   public void unregisterDataSetObserver(DataSetObserver observer) {
      this.delegate.unregisterDataSetObserver(observer);
   }

   @Override
   public void registerDataSetObserver(DataSetObserver observer) {
      // Observers attach to the delegate, so the delegate's own notifyDataSetChanged reaches the
      // pager.
      this.delegate.registerDataSetObserver(observer);
   }

   @Override
   public void notifyDataSetChanged() {
      this.delegate.notifyDataSetChanged();
   }

   @Override
   public int getItemPosition(Object object) {
      return this.delegate.getItemPosition(object);
   }
}
