/*
 * Backs a ViewPager with one TouchImageView per image URL. Each page loads first from Picasso's
 * offline cache and then, on failure, again without that restriction. Each page view is returned
 * as its own key and is removed in destroyItem.
 */
package com.selroren.boleci.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.selroren.boleci.R;
import com.selroren.boleci.component.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagePreviewDetailProductAdapter extends PagerAdapter {
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, which getCount reads on
     * each call.
     */
    ArrayList<String> sliderImgUrl = new ArrayList<>();

    public ImagePreviewDetailProductAdapter(Context context, ArrayList<String> urlImage) {
        this.context = context;
        this.sliderImgUrl =  urlImage;
    }

    @Override
    public int getCount() {
        return sliderImgUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their view, so the key object must be the TouchImageView created in
        // instantiateItem.
        return view == ((TouchImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Picasso's into() accepts this view as an ImageView, so the ImageView cast in destroyItem
        // holds for it.
        final TouchImageView imageView = new TouchImageView(context);
        // An offline-only request is tried first; onError retries the same position's URL with the
        // default network policy.
        Picasso.with(context).load(sliderImgUrl.get(position)).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.loadingfoto).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // Errors on the network retry are ignored, so a failed image keeps the loading
                // placeholder.
                Picasso.with(context).load(sliderImgUrl.get(position)).placeholder(R.drawable.loadingfoto).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
        // The page is added to the container before returning, as the pager expects.
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
