package com.sydanix.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaohangViewPager_adapterTest {
    @Test
    public void pagerShowsEachPageViewInTurn() {
        Application context = RuntimeEnvironment.getApplication();
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        List<View> pages = Arrays.<View>asList(first, second);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new DaohangViewPager_adapter(pages));
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(pager, first.getParent());
        pager.setCurrentItem(1, false);
        assertEquals(pager, second.getParent());
    }
}
