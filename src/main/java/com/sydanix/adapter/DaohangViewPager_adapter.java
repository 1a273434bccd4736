/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for a
 * position and returns that same view as its key, and destroyItem removes it. isViewFromObject
 * therefore matches a page by identity.
 */
package com.sydanix.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class DaohangViewPager_adapter extends PagerAdapter {
	
	private List<View> views = null;

	public DaohangViewPager_adapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View viewPager,int position, Object object) {
		((ViewPager) viewPager).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}
	@Override
	public Object instantiateItem(View viewGroup, int position) {
		((ViewPager) viewGroup).addView(views.get(position), 0);
		return views.get(position);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
	

}
