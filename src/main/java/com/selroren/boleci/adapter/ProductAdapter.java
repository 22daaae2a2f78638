/*
 * Binds a list of Product items to list rows, filling each row with an image, title, price,
 * sold-out and new markers, and an optional shop-name or date line. Each bind starts a like-status
 * task for the row's button. The row's like button sends a like request, asking for confirmation
 * before an unlike, and passes the result to an optional listener. The like task is kept in one
 * adapter-level field shared by every row. Tapping a row clears shouldRefresh and opens the
 * product detail screen.
 */
package com.selroren.boleci.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroren.boleci.R;
import com.selroren.boleci.activity.ProductDetailActivity;
import com.selroren.boleci.asynctask.ProductLikeStatusListener;
import com.selroren.boleci.asynctask.ProductLikeStatusTask;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.transport.HTTPTransportLike;
import com.selroren.transport.UiHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductAdapter extends BaseAdapter
{
	/**
	 * These are the two values that attributes may hold to choose what the secondary text line
	 * shows; any other non-empty value leaves that line invisible.
	 */
	public static final String KEY_DISPLAY_SHOP_NAME = "shop_name";
	public static final String KEY_DISPLAY_DATE_MODIFIED = "modified_date";
	private Context context;
	private List<Product> listProduct;
	/**
	 * Public flag cleared when a row is tapped, just before the detail screen opens; nothing in
	 * this class sets it back to true.
	 */
	public boolean shouldRefresh = true;
	/**
	 * Holds one of the keys above, or null when the two-argument constructor is used; null or
	 * empty keeps the secondary line gone.
	 */
	private String attributes;
	private ProductLikeStatusTask.OnProductLikeChangeListener likeListener;
	/**
	 * Task saved from the most recent like tap on any row; it is checked so that a new tap is
	 * dropped while it still runs.
	 */
	private AsyncTask<?, ?, ?> likeTask;

	public ProductAdapter(Context context, List<Product> listProduct, String attributes)
	{
		this.context = context;
		this.listProduct = listProduct;
		this.attributes = attributes;
	}
	
	/**
	 * Leaves attributes and likeListener null, so rows show no secondary line and like changes are
	 * not forwarded.
	 */
	public ProductAdapter(Context context, List<Product> listProduct)
	{
		this.context = context;
		this.listProduct = listProduct;
	}
	
	public ProductAdapter(Context context, List<Product> listProduct, String attributes, ProductLikeStatusTask.OnProductLikeChangeListener listener)
	{
		this(context, listProduct, attributes);
		this.likeListener = listener;
	}

	@Override
	public int getCount()
	{
		return listProduct.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listProduct.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View rowView;
		if (convertView == null)
			rowView = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false);
		else
			rowView = convertView;

		        TextView tvSoldOut = (TextView) rowView.findViewById(R.id.tv_sold_out);
		final ImageView ivProduct = (ImageView) rowView.findViewById(R.id.iv_item_product_main);
		        TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_item_product_title);
        		TextView tvPrice = (TextView) rowView.findViewById(R.id.tv_item_product_price);
        		TextView tvMerchantTitle = (TextView) rowView.findViewById(R.id.tv_item_product_merchant_title);
        final ImageButton btnLike = (ImageButton) rowView.findViewById(R.id.ib_item_product_loved);
        final View loadingView = rowView.findViewById(R.id.loading_view);
        	   ImageView ivNew = (ImageView) rowView.findViewById(R.id.product_list_icon_new);
		
        // Every bind starts a fresh like-status task for this product with the row's button; its
        // change callback forwards to likeListener only when both the listener and the product are
        // non-null.
        final Product currentProduct = listProduct.get(position);
        ProductLikeStatusTask likeStatusTask = new ProductLikeStatusTask(context, new ProductLikeStatusListener(btnLike), currentProduct, 
        		new ProductLikeStatusTask.OnProductLikeChangeListener()
			{
				@Override
				public void onLike(Product product)
				{
					if (likeListener != null && product != null)
						likeListener.onLike(product);
				}
			});
        likeStatusTask.execute();
        
	// The sold-out label shows only when isSoldOut is exactly 1; any other value hides it.
	if (currentProduct.isSoldOut==1)
	{
		tvSoldOut.setVisibility(View.VISIBLE);
	}
	else
	{
		tvSoldOut.setVisibility(View.GONE);
	}
		// reload the image each time
		Picasso.with(context).cancelRequest(ivProduct);
		// With no photo object or an empty thumbnail URL, the placeholder is shown at once and the
		// loading view hidden.
		if (currentProduct.productPhoto != null && !Utils.isEmpty(currentProduct.productPhoto.thumbImgURL))
		{
			loadingView.setVisibility(View.VISIBLE);
			// Both memory policies skip Picasso's memory cache for reading and for writing, so
			// each bind fetches again; the loading view stays up until a callback hides it, and a
			// failed load falls back to the placeholder.
			Picasso.with(context).load(currentProduct.productPhoto.thumbImgURL).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.into(ivProduct, new Callback()
					{
						public void onSuccess()
						{
							loadingView.setVisibility(View.GONE);
						}

						public void onError()
						{
							loadingView.setVisibility(View.GONE);
							ivProduct.setImageResource(R.drawable.placeholder_product);
						}
					});
		}
		else
		{
			loadingView.setVisibility(View.GONE);
			ivProduct.setImageResource(R.drawable.placeholder_product);
		}
		
		tvTitle.setText(currentProduct.name);
		
		// The price shows only when isHideHarga is 0; otherwise INVISIBLE hides it while keeping
		// its space in the layout.
		if (currentProduct.isHideHarga == 0)
		{
			tvPrice.setVisibility(View.VISIBLE);
			tvPrice.setText(Utils.priceForLong(currentProduct.price));
		}
		else
			tvPrice.setVisibility(View.INVISIBLE);
		
		
		// cek apabila new produk menampilkan indicator new
		if (currentProduct.isNew!=null && currentProduct.isNew.equalsIgnoreCase("1"))
		{
			ivNew.setVisibility(View.VISIBLE);
		}
		else
		{
			ivNew.setVisibility(View.GONE);
		}
				
		
        btnLike.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// A tap is ignored while the task saved from an earlier tap, on this row or any
				// other, still reports RUNNING.
				if (likeTask != null && likeTask.getStatus() == AsyncTask.Status.RUNNING)
					return;
				
				final HTTPTransportLike likeTransport = new HTTPTransportLike(context, currentProduct, new UiHandler()
				{
					@Override
					public void onChange(UiHandler.Type type, Object param)
					{
						// The start event disables the button and shows the loading image. Every
						// other event type re-enables the button, redraws it from the product's
						// current liked state and notifies likeListener.
						if (type == UiHandler.Type.start)
						{
							btnLike.setEnabled(false);
							btnLike.setImageResource(R.drawable.but_like_loading);
						}
						else
						{
							btnLike.setEnabled(true);
							
                            if (currentProduct.isLiked())
                            btnLike.setImageResource(R.drawable.btn_like_on);
                            else
								btnLike.setImageResource(R.drawable.btn_like_off);
							
							if (likeListener != null)
								likeListener.onLike(currentProduct);
						}
					}
				});
				likeTask = likeTransport.getTransport();
				
				// Removing a like asks for confirmation first and sends the request only on Yes;
				// adding a like is sent right away.
				if (currentProduct.isLiked())
					new AlertDialog.Builder(context).setMessage("Unfavorite " + currentProduct.name + "?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{ likeTransport.execute(); }
						}).setNegativeButton("Cancel", null).show();
				else
					likeTransport.execute();
			}
		});
        
        // The line is hidden by default so a recycled row never keeps an old value; with null or
        // empty attributes it stays gone.
        tvMerchantTitle.setVisibility(View.GONE);
		if (attributes != null && attributes.length() > 0)
		{
			boolean isShopName = attributes.equals(KEY_DISPLAY_SHOP_NAME);
			boolean isModifiedDate = attributes.equals(KEY_DISPLAY_DATE_MODIFIED);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale
				.getDefault());
			// modifiedDateLong is multiplied by 1000 and given to Date as milliseconds, so it is
			// read as seconds: 86400 becomes 86,400,000 ms. The result is formatted as
			// day-month-year in the device's default locale.
			String date = dateFormat.format(new Date(currentProduct.modifiedDateLong*1000L));

			// The shop name needs the shop-name key and a non-empty name, and the date needs the
			// date key and a positive timestamp. Any other combination leaves the line invisible,
			// keeping its space.
			if (isShopName && currentProduct.shopName != null && !currentProduct.shopName.isEmpty())
			{
				tvMerchantTitle.setVisibility(View.VISIBLE);
				tvMerchantTitle.setText(currentProduct.shopName);
			}
			else if (isModifiedDate && currentProduct.modifiedDateLong>0)
			{
				tvMerchantTitle.setVisibility(View.VISIBLE);
				tvMerchantTitle.setText(date);
			}
			else
				tvMerchantTitle.setVisibility(View.INVISIBLE);
		}
		// The ID is read from listProduct at tap time, so it comes from whatever product sits at
		// this position when the row is tapped.
		rowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shouldRefresh = false;
				Intent goToDetail = new Intent(context, ProductDetailActivity.class);
				goToDetail.putExtra("detail_item_key", listProduct.get(position).ID);
				context.startActivity(goToDetail);
			}
		});
		
		return rowView;
	}
}
