// Stand-in for the show_pictures image viewer written for this app: a full-screen dialog paging through image
// URLs from a given position, each loaded with Glide; a tap on an image closes it.
package com.show_pictures.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.show_pictures.base.Config;
import com.show_pictures.photoview.OnPhotoTapListener;
import com.show_pictures.photoview.PhotoView;

import java.util.List;

public class ShowImagesDialog extends Dialog {

    public ShowImagesDialog(final Context context, final List<String> imgUrls, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(context);
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        final TextView pageText = new TextView(context);
        pageText.setTextColor(Color.WHITE);
        root.addView(pageText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        if (Config.EXACT_SCREEN_WIDTH > 0 && Config.EXACT_SCREEN_HEIGHT > 0 && getWindow() != null) {
            getWindow().setLayout(Config.EXACT_SCREEN_WIDTH, Config.EXACT_SCREEN_HEIGHT);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                PhotoView photoView = new PhotoView(context);
                photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        dismiss();
                    }
                });
                container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(context).load(imgUrls.get(index)).into(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                pageText.setText((index + 1) + "/" + imgUrls.size());
            }
        });
        viewPager.setCurrentItem(position);
        pageText.setText((viewPager.getCurrentItem() + 1) + "/" + imgUrls.size());
    }
}
