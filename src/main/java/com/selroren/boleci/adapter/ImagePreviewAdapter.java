/*
 * Backs a ViewPager with one ImageView per image URL, created when the pager asks for a page. Each
 * page first tries Picasso's offline cache. If that fails, it loads the same URL again without the
 * offline restriction. Each page view serves as its own key, and destroyItem removes it from the
 * container.
 */
package com.selroren.boleci.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.selroren.boleci.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Custom adapter for displaying an image Slider
 */

public class ImagePreviewAdapter extends PagerAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list. getCount reads it each
     * time, so the pager must be told of any change to it.
     */
    private ArrayList<String> sliderImagesUrl = new ArrayList<>();

    public ImagePreviewAdapter(Context context, ArrayList<String> imageUrl) {
        this.context = context;
        this.sliderImagesUrl = imageUrl;
    }

    @Override
    public int getCount() {
        return sliderImagesUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView mImageView = new ImageView(context);

        // Try the offline cache first, then fall back to the network
        Picasso.with(context).load(sliderImagesUrl.get(position)).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.loadingfoto).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // This second request drops NetworkPolicy.OFFLINE, so it may go to the network;
                // failures on it are ignored and the placeholder stays.
                Picasso.with(context).load(sliderImagesUrl.get(position)).placeholder(R.drawable.loadingfoto).into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });

        // The view must be added to the container before it is returned, or the pager has nothing
        // to show for the page.
        container.addView(mImageView, 0);
        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key here is the same ImageView that instantiateItem added.
        container.removeView((ImageView) object);
    }
}
