/*
 * Gives the banner library an image loader that loads any path object through Glide, showing the
 * intro placeholder while loading and when loading fails.
 */
package com.example.jczp.post.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {//自定义的ImageLoader，用来加载Banner的imageview

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .error(R.drawable.job_intro_placeholder)
                .placeholder(R.drawable.job_intro_placeholder)
                .into(imageView);
    }
}
