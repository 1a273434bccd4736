package com.sydanix.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class DaohangViewPager_adapterTest {
    @Test
    public void pagerShowsEachPageViewInTurn() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        List<View> pages = Arrays.<View>asList(first, second);
        ViewPager pager = new ViewPager(context);
        context.setContentView(pager);
        pager.setAdapter(new DaohangViewPager_adapter(pages));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(pager, first.getParent());
        pager.setCurrentItem(1, false);
        assertEquals(pager, second.getParent());
    }
}
