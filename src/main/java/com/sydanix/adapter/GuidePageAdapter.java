package com.sydanix.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager over the home carousel's prebuilt page views; the same job as DaohangViewPager_adapter.
 */
public class GuidePageAdapter extends DaohangViewPager_adapter {

	public GuidePageAdapter(List<View> pageViews) {
		super(pageViews);
	}
}
