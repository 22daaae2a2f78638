/*
 * Backs a ViewPager of product images, one ImageView per URL. Each loads first from Picasso's
 * offline cache and falls back to a normal request. Tapping an image reports its page index to
 * ImagesPreviewInterface, so the host can open a larger preview. Each page view serves as its own
 * key and is removed in destroyItem.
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

public class ImageProductDetailAdapter  extends PagerAdapter {
    private Context context;
    private ArrayList<String> sliderImagesUrl = new ArrayList<>();
    /**
     * The listener must not be null, because every image tap calls it.
     */
    private ImagesPreviewInterface listener;

    public ImageProductDetailAdapter(Context context, ArrayList<String> imageUrl, ImagesPreviewInterface listener) {
        this.context = context;
        this.sliderImagesUrl = imageUrl;
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return sliderImagesUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final ImageView ivThumbnail = new ImageView(context);
        // Tries the offline cache first; onError repeats the load for the same position without
        // NetworkPolicy.OFFLINE.
        Picasso.with(context).load(sliderImagesUrl.get(position)).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.loadingfoto).into(ivThumbnail, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // Errors on this retry are ignored, leaving the placeholder shown.
                Picasso.with(context).load(sliderImagesUrl.get(position)).placeholder(R.drawable.loadingfoto).into(ivThumbnail, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });


        container.addView(ivThumbnail, 0);
        // The click handler captures the position the page was created for, so it reports that
        // fixed index, for example 2 for the third URL.
        ivThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.previewImg(position);

            }
        });
        return ivThumbnail;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    /**
     * Implemented by the host to react to a tap on the image at the given page index.
     */
    public interface ImagesPreviewInterface {
        void previewImg(int position);
    }
}
