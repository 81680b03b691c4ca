package com.ralvalor.imagecontainer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralvalor.eoa.commonutil.Pair;
import com.ralvalor.imagecontainer.R;

import java.util.ArrayList;

/**
 * 图片详情的页面，每页加载origin图片
 */
public class ImageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Pair<String, String>> urlList;
    private Drawable placeHolder;
    //已加载完成的页面，Key为position
    private SparseBooleanArray downloaded = new SparseBooleanArray();

    public ImageAdapter(Context context, ArrayList<Pair<String, String>> urlList, Drawable placeHolder) {
        this.context = context;
        this.urlList = urlList;
        this.placeHolder = placeHolder != null ? placeHolder
                : ContextCompat.getDrawable(context, R.drawable.imagecontainer_ic_default_image);
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context)
                .load(urlList.get(position).second)
                .placeholder(placeHolder)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        downloaded.put(position, true);
                        return false;
                    }
                })
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public boolean isDownloaded(int position) {
        return downloaded.get(position);
    }
}
