/*
 * Shows a product image full screen from the fragment's arguments: a single URL goes into a
 * zoomable image view, while a URL list is shown in a ViewPager that starts at that URL's page,
 * with a row of dots marking the current page. The views it uses are looked up in the hosting
 * activity, not in the fragment's own layout, so onViewCreated needs the activity to contain
 * ivDetailPreview, slider_dots_frag and vpImagePreview. With no arguments nothing is loaded.
 */
package com.selroren.boleci.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selroren.boleci.R;
import com.selroren.boleci.adapter.ImagePreviewDetailProductAdapter;
import com.selroren.boleci.component.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragmentImageDetailProduct extends Fragment {

    public static final String KEY_IMAGE_URL = "imgurl";
    public static final String KEY_IMAGE_LIST = "imglist";

    /**
     * One dot per pager page, indexed like the pages; onPageSelected relies on this to light the
     * dot at the selected position.
     */
    private ImageView[] dots;
    private int dotsCount;
    private TouchImageView ivPreview;
    LinearLayout sliderDotspanel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_image_detail_product, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();

        if (getArguments() != null) {
            String url = getArguments().getString(KEY_IMAGE_URL);
            ArrayList<String> imglist = getArguments().getStringArrayList(KEY_IMAGE_LIST);

            if (imglist != null) {
                // The pager starts on the page showing the given URL; indexOf returns -1 if the
                // URL is not in the list.
                int index = imglist.indexOf(url);
                pagerImageListPreview(imglist, index);
            } else {
                // Without a list, only the single URL is shown in the zoomable view.
                replaceImage(url);
            }
        }

    }

    private void initUI() {
        // Looked up through the activity, so this only works once the activity's view holds
        // ivDetailPreview.
        ivPreview = (TouchImageView) getActivity().findViewById(R.id.ivDetailPreview);
    }

    private void replaceImage(final String url) {
        // NetworkPolicy.OFFLINE makes Picasso read only from its cache first; if the image was never
        // cached, onError loads it again from the network.
        Picasso.with(getActivity()).load(url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.loadingfoto)
                .into(ivPreview, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(ivPreview.getContext()).load(url)
                                .placeholder(R.drawable.loadingfoto)
                                .into(ivPreview);
                    }
                });
    }

    private void pagerImageListPreview(ArrayList list, int selected) {

        // The single image view is hidden so only the pager and its dots are visible.
        ivPreview.setVisibility(View.GONE);

        sliderDotspanel = (LinearLayout) getActivity().findViewById(R.id.slider_dots_frag);

        final ViewPager pager = (ViewPager) getActivity().findViewById(R.id.vpImagePreview);
        final ImagePreviewDetailProductAdapter adapter = new ImagePreviewDetailProductAdapter(getActivity(), list);


        // The dot count follows the adapter's page count so every page has a dot.
        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {

            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // LayoutParams margins are in pixels, so the dot spacing varies with screen density.
            params.setMargins(8, 30, 8, 30);

            sliderDotspanel.addView(dots[i], params);

        }

        // Dot 0 starts active; if the pager starts elsewhere, the listener below moves the
        // highlight.
        dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.active_dot));

        // Registered before setAdapter and setCurrentItem, so the jump to the starting page also
        // goes through onPageSelected and lights the right dot.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Resets every dot first, so exactly one is active after each page change.
                for (int i = 0; i< dotsCount; i++){
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.non_active_dot));

                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.active_dot));
            }


        });


        pager.setAdapter(adapter);
        pager.setCurrentItem(selected);


    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
