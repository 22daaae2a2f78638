/*
 * Shows an image preview from the fragment's arguments: a single URL goes into one image view,
 * while a URL list fills a ViewPager with a depth transition that opens on that URL's page. The
 * views are looked up in the hosting activity, so onViewCreated needs ivPreview and imagePager
 * there. With no arguments nothing is loaded.
 */
package com.selroren.boleci.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selroren.boleci.R;
import com.selroren.boleci.adapter.ImagePreviewAdapter;
import com.selroren.boleci.transformer.DepthPageTransformer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragmentImagePreview extends Fragment {

    public static final String KEY_IMAGE_URL = "imgurl";
    public static final String KEY_IMAGE_LIST = "imglist";

    private ImageView ivPreview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();

        if (getArguments() != null) {
            String url = getArguments().getString(KEY_IMAGE_URL);
            ArrayList<String> imglist = getArguments().getStringArrayList(KEY_IMAGE_LIST);

            if(imglist != null){
                // The pager opens on the page of the given URL; indexOf returns -1 if the list
                // does not contain it.
                int index = imglist.indexOf(url);
                createPagerImageList(imglist, index);
            }else{
                replaceImage(url);
            }
        }

    }

    private void initUI(){
        // Found through the activity rather than the fragment's inflated view, so it depends on
        // the activity's layout.
        ivPreview = (ImageView) getActivity().findViewById(R.id.ivPreview);
    }


    private void replaceImage(final String url){
        // OFFLINE reads from Picasso's cache only. If the image is not cached, onError loads it
        // from the network.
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

    private void createPagerImageList(ArrayList list, int selected){
        // Hidden so the pager takes the place of the single image.
        ivPreview.setVisibility(View.GONE);

        final ViewPager pager = (ViewPager) getActivity().findViewById(R.id.imagePager);
        final ImagePreviewAdapter adapter = new ImagePreviewAdapter(getActivity(), list);

        // Passing false keeps the normal drawing order of pages while DepthPageTransformer
        // animates them during swipes.
        pager.setPageTransformer(false, new DepthPageTransformer());
        pager.setAdapter(adapter);
        // Set after the adapter, since the pager needs its pages before it can move to the
        // starting one.
        pager.setCurrentItem(selected);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
