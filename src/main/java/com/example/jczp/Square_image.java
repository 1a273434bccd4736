package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.photoview.PhotoViewAttacher;
import com.show_pictures.photoview.OnPhotoTapListener;
import com.show_pictures.photoview.PhotoView;

import java.util.ArrayList;

public class Square_image extends Activity {
	private ViewPager viewPager;
	private ViewGroup main_group, dot_group;
	private int[] image_drawable;
	private String[] url;
	private ArrayList<ImageView> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private int index;
	private boolean misScrolled;
	private int login_result_flag = 0;

	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_image_interface);
		url = getIntent().getStringArrayExtra("url");
		index = getIntent().getIntExtra("indxe", -1);
		pageViews = new ArrayList<ImageView>();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < url.length; i++) {
			ImageView iv = new ImageView(this);
			PhotoViewAttacher attacher = new PhotoViewAttacher(iv);

			final PhotoView photoView = new PhotoView(this);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

				@Override
				public void onPhotoTap(ImageView view, float x, float y) {
				}
			});
			Glide.with(this).load(url[i]).into(iv);
			Glide.with(this).load(url[i]).into(new SimpleTarget<GlideDrawable>() {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					photoView.setImageDrawable(resource);
				}
			});
			pageViews.add(iv);
		}
		imageViews = new ImageView[pageViews.size()];

		main_group = (ViewGroup) inflater.inflate(R.layout.square_image_interface, null);
		viewPager = (ViewPager) main_group.findViewById(R.id.square_viewPager);
		dot_group = (ViewGroup) main_group.findViewById(R.id.square_viewGroup);
		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_normal);
			}
			dot_group.addView(imageViews[i], lp);
		}

		setContentView(main_group);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(index);
	}

	class GuidePageAdapter extends PagerAdapter {
		public int getCount() {
			return pageViews.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		public void finishUpdate(View arg0) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				misScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				misScrolled = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
				misScrolled = true;
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.point_focused);
				if (arg0 == i) {
					continue;
				} else {
					imageViews[i].setBackgroundResource(R.drawable.point_normal);
				}
			}
		}
	}

	class ImageAdapter extends PagerAdapter {
		int[] images;
		Context context;

		public ImageAdapter(Context context) {
			this.context = context;
			init();
		}

		public void init() {
			pageViews = new ArrayList<ImageView>();
			for (int i = 0; i < url.length; i++) {
				ImageView iv = new ImageView(context);
				Glide.with(context).load(url[i]).into(iv);
				PhotoViewAttacher attacher = new PhotoViewAttacher(iv);
				pageViews.add(iv);
			}
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		public View instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		public int getCount() {
			return pageViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
