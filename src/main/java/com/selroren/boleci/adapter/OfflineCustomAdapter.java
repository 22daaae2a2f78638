/*
 * Binds product cells for a grid of BoleciProductNew items. Each image is first loaded from
 * Picasso's cache and only fetched from the network when the cache has no copy. Outside search
 * mode position 0 is an add-product tile; other cells show the name, the lowest of the
 * ';'-separated prices, premium/new/sold-out badges, and for unsent products a not-sent badge with
 * the locally stored image. ItemFilter swaps productForGridNew for a name-filtered list drawn from
 * originalProductListNew. getCount and getItem read productForGridNew instead of the
 * ArrayAdapter's own storage.
 */
package com.selroren.boleci.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciProductNew;
import com.selroren.boleci.data.BoleciProdut;
import com.selroren.boleci.misc.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// for offline
public class OfflineCustomAdapter extends ArrayAdapter<BoleciProductNew> implements Filterable {

    /**
     * One filter instance, returned by every getFilter call.
     */
    private ItemFilter itemFilter = new ItemFilter();

    private Context context;
    private ArrayList<BoleciProdut> productForGrid;
    /**
     * Public flag read on every bind; when true, position 0 is bound as a normal product instead
     * of the add-product tile.
     */
    public boolean isSearch = false;



    /**
     * The list that cells are bound and counted from; each filter run replaces it with its result
     * list.
     */
    private ArrayList<BoleciProductNew> productForGridNew = new ArrayList<>();
    /**
     * Same instance as the constructor's list and searched by every filter run, so products added
     * to that list are found by later searches.
     */
    private ArrayList<BoleciProductNew> originalProductListNew;
    /**
     * Never assigned here; the filter below reads originalProductListNew instead.
     */
    private ArrayList<BoleciProdut> originalProductList;

    /**
     * The list is also handed to ArrayAdapter, but getCount and getItem are overridden to read
     * productForGridNew.
     */
    public OfflineCustomAdapter(Context context, int textViewResourceId, ArrayList<BoleciProductNew> productForGridNew) {
        super(context, textViewResourceId, productForGridNew);
        this.productForGridNew = productForGridNew;
        this.originalProductListNew = productForGridNew;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View v;
        // Recycled views carry no holder, so every child view is looked up by id on each bind.
        if (convertView == null) {
            v = View.inflate(context, R.layout.display_item_list_item, null);
        } else {
            v = convertView;
        }
        final TextView title = (TextView) v.findViewById(R.id.display_item_text_1);
        final TextView price = (TextView) v.findViewById(R.id.display_item_text_2);
        final TextView tvSoldOut = (TextView)v.findViewById(R.id.tv_sold_out);

        final ImageView iv = (ImageView) v.findViewById(R.id.display_item_1);
        final ImageView none = (ImageView) v.findViewById(R.id.display_item_none);
        final ImageView isPremium = (ImageView) v.findViewById(R.id.image_isPremium);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBarDisplayShop);
        final ImageView isNotSent = (ImageView) v.findViewById(R.id.product_not_send);
        final ImageView isNew = (ImageView)v.findViewById(R.id.display_item_icon_new);

        progressBar.setVisibility(View.VISIBLE);
        // Add-product tile: texts, badges and spinner are hidden and the tile drawable is shown.
        // An element must still exist at position 0, because the not-sent check below reads it.
        if (isSearch == false && (position == 0)) {
            title.setVisibility(View.INVISIBLE);
            price.setVisibility(View.INVISIBLE);
            tvSoldOut.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            Picasso.with(context).load(R.drawable.tambah_produk).into(iv);
            none.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            isPremium.setVisibility(View.GONE);
            isNew.setVisibility(View.GONE);
        } else {
            // Each badge is set explicitly in both directions because a recycled view may still
            // show another product's state.
            title.setVisibility(View.VISIBLE);
            price.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            if (productForGridNew.get(position).getProductIsPremium() != null &&
                    productForGridNew.get(position).getProductIsPremium().equals("1")) {
                isPremium.setVisibility(View.VISIBLE);
            } else {
                isPremium.setVisibility(View.GONE);
            }

            if(productForGridNew.get(position).getProductIsNew() != null &&
                    productForGridNew.get(position).getProductIsNew().equals("1")){
                isNew.setVisibility(View.VISIBLE);
            } else {
                isNew.setVisibility(View.GONE);
            }

            title.setText(Html.fromHtml(productForGridNew.get(position).getProductName()));
            price.setText(Html.fromHtml(productForGridNew.get(position).getProductPrice()));

            // As parsed here, entries are separated by ';' and each starts with a whole number
            // before the first ','. Example: "15000,x;12000,y;20000,z" sorts to 12000. Only the
            // first three entries are compared, and if any parse fails the raw HTML price set
            // above remains.
            String[] priceSplit = productForGridNew.get(position).getProductPrice().split(";");
            // split drops trailing empty strings, so the length is 0 only when the price contains
            // nothing but ';' characters; an empty price gives one empty entry, which fails to
            // parse.
            if (priceSplit.length > 0) {
                Log.d("displayownshop", priceSplit[0]);
                try {


                    String smallestPrice = "";

                    if (priceSplit.length > 2) {
                        String[] aPrice = {"", "", ""};
                        aPrice[0] = priceSplit[0];
                        aPrice[1] = priceSplit[1];
                        aPrice[2] = priceSplit[2];

                        String[] finPrice = {aPrice[0].split(",")[0], aPrice[1].split(",")[0], aPrice[2].split(",")[0]};
                        long[] theArray = {((Long.parseLong(finPrice[0]))),
                                ((Long.parseLong(finPrice[1]))), (Long.parseLong(finPrice[2]))};

                        Arrays.sort(theArray);
                        String lowest = String.valueOf(theArray[0]);
                        smallestPrice = lowest;
                    } else if (priceSplit.length == 2) {
                        // With two entries the smaller number is taken; on a tie the second entry
                        // is taken, which has the same value.
                        if ((Long.parseLong(priceSplit[0].split(",")[0]) < Long.parseLong(priceSplit[1].split(",")[0]))) {
                            smallestPrice = priceSplit[0].split(",")[0];
                        } else {
                            smallestPrice = priceSplit[1].split(",")[0];
                        }
                    } else {
                        smallestPrice = priceSplit[0].split(",")[0];
                    }


                    // Utils.priceForLong formats the number; any exception, such as a failed
                    // parse, is logged and the price text set earlier is kept.
                    price.setText(Html.fromHtml(Utils.priceForLong(Long.parseLong(smallestPrice))));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("displayownshop", "error split string = " + e.toString());
                }
            }else{
                price.setText(Html.fromHtml("Produk Tidak memiliki Harga"));
            }


            // getProductOtherStatus must not be null here; a value of "1" shows the price in light
            // grey.
            if(productForGridNew.get(position).getProductOtherStatus().equalsIgnoreCase("1")){
                price.setTextColor(Color.LTGRAY);
            }else{
                price.setTextColor(Color.BLACK);
            }

            // set image and listener of image view
            if (productForGridNew.get(position).getProductImageUrl() != null && !productForGridNew.get(position).getProductImageUrl().equalsIgnoreCase("")) {
                Picasso.with(context).load(productForGridNew.get(position)
                        .getProductImageUrl())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.placeholder_product)
                        .into(iv,
                                new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                        none.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        // The callback runs later; if a filter run has shrunk the
                                        // list, the captured position may be out of range, so the
                                        // retry is skipped.
                                        if (productForGridNew.size() <= position) {
                                            return;
                                        }
                                        Picasso.with(context)
                                                .load(productForGridNew.get(position).getProductImageUrl()).placeholder(R.drawable.placeholder_product)
                                                .into(iv, new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progressBar.setVisibility(View.GONE);
                                                        none.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        iv.setImageResource(R.drawable.placeholder_product);
                                                        progressBar.setVisibility(View.GONE);
                                                        none.setVisibility(View.GONE);
                                                    }
                                                });
                                    }
                                });
            } else {
                // Cancelling stops a still-pending load for this recycled view from drawing
                // another product's image into it.
                Picasso.with(context).cancelRequest(iv);
                iv.setImageResource(R.drawable.placeholder_product);
                progressBar.setVisibility(View.GONE);
                none.setVisibility(View.GONE);
            }

        }

        // The sold-out label is hidden only when the flag is "0"; a null flag shows it.
        if((position > 0) || (isSearch == true)) {
            if (productForGridNew.get(position).getProductIsSold() != null &&
                    productForGridNew.get(position).getProductIsSold().equalsIgnoreCase("0")){
            tvSoldOut.setVisibility(View.GONE);
            }  else {
                tvSoldOut.setVisibility(View.VISIBLE);
            }
        } else {
            tvSoldOut.setVisibility(View.GONE);
        }

        if((position > 0) || (isSearch == true)) {
            Log.d("displayownshop", "check is sold = " + productForGridNew.get(position).getProductIsSold());
        }

        // A send status of "0", "2" or "3" marks the product as not yet sent. Such products use
        // the local image file when its path is set and is not "0", loaded with fit and without
        // the memory cache, so a file replaced at the same path is read again.
        if(productForGridNew.get(position).getProductIsSend() != null && (productForGridNew.get(position).getProductIsSend().equalsIgnoreCase("0") ||
                productForGridNew.get(position).getProductIsSend().equalsIgnoreCase("2") || productForGridNew.get(position).getProductIsSend().equalsIgnoreCase("3"))){
            isNotSent.setVisibility(View.VISIBLE);

            if(productForGridNew.get(position).getProductImageLocalPath() != null && !productForGridNew.get(position).getProductImageLocalPath().equalsIgnoreCase("0")){
                if(isSearch == false && (position == 0)) {
                    iv.setImageResource(R.drawable.tambah_produk);
                }else{
                    File file = new File(productForGridNew.get(position).getProductImageLocalPath());
                    // When the file does not exist, the image from the cache or network load above
                    // is left in place.
                    if(file.exists()) {
                        progressBar.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(file).fit().skipMemoryCache().into(iv, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                none.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                iv.setImageResource(R.drawable.placeholder_product);
                                progressBar.setVisibility(View.GONE);
                                none.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }
        }
        else{
            isNotSent.setVisibility(View.GONE);
            // The add-product drawable is set again for the tile, since this branch runs for
            // position 0 as well.
            if(isSearch == false && (position == 0)) {
                iv.setImageResource(R.drawable.tambah_produk);
            }
        }

        return v;
    }

    @Override
    @NonNull
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Matching is a case-insensitive substring test on product name, and the query is not
            // trimmed. Products with a null name are kept for every non-empty query.
            String filterString = charSequence.toString().toLowerCase();

            ArrayList<BoleciProductNew> filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();

            // An empty query returns originalProductListNew itself, so the adapter then binds and
            // counts the original list instance again.
            if (filterString.equals("")) {
                results.values = originalProductListNew;
                results.count = originalProductListNew.size();
                return results;
            }else{
                for (BoleciProductNew product : originalProductListNew) {
                    if(product.getProductName() == null){
                        filteredList.add(product);
                        continue;
                    }
                    Log.d("displayownshop","product name = " + product.getProductName());
                    if (product.getProductName().toLowerCase().contains(filterString)) {
                        filteredList.add(product);
                    }
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Results are built from BoleciProductNew items. getCount and getItem read this
            // field.
            productForGridNew = (ArrayList<BoleciProductNew>)filterResults.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return productForGridNew != null ? productForGridNew.size() : 0;
    }

    @Override
    public BoleciProductNew getItem(int position) {
        return productForGridNew.get(position);
    }
}
