/*
 * Hands a ViewPager views the caller built; each page's key object is the view itself, so
 * isViewFromObject checks identity and destroyItem removes that same view.
 */
package com.eltera.wetti.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over pages the caller has already inflated, one page per view in list order.
 */
public class AddSprinklerGuideAdapter extends PagerAdapter {

	private List<View> mViewList;

	public AddSprinklerGuideAdapter(List<View> viewList) {
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// The listed view is added as it is, so it must have no parent when its page is created.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
