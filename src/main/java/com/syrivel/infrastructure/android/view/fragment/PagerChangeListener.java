/*
 * Turns a pager selection into an OnPagePresented event carrying the selected position, fired on
 * the given register; scroll callbacks are ignored.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.support.v4.view.ViewPager;

import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.infrastructure.android.event.OnPagePresented;

public class PagerChangeListener implements ViewPager.OnPageChangeListener {
  private IEventListenerRegister pageEventRegister;

  public PagerChangeListener(IEventListenerRegister pageEventRegister) {
    this.pageEventRegister = pageEventRegister;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // The position is the adapter index, for example 0 for the first attached page.
    pageEventRegister.fire(new OnPagePresented(position));
  }
}
