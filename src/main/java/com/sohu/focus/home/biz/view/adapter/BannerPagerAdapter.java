/*
 * Pager adapter over caller-built views: each page is the view at that index, added to the
 * container when shown and removed when destroyed.
 */
package com.sohu.focus.home.biz.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 首页banner适配器，每页是调用方建好的view（点击事件由调用方设置）
 */
public class BannerPagerAdapter extends PagerAdapter {
	private ArrayList<View> mViewList;

	public BannerPagerAdapter(ArrayList<View> viewList) {
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages instead of throwing.
		return mViewList == null ? 0 : mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The list may already be cleared for new banners, so the page object itself is removed.
		container.removeView((View) object);
	}

}
