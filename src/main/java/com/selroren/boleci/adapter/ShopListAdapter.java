/*
 * Lists Shop items in rows showing a cover thumbnail, name and address. A tap first notifies an
 * optional click callback, then opens the shop detail screen. Images load through Picasso without
 * its memory cache, falling back from the thumbnail URL to the full image URL and then to a
 * placeholder drawable.
 */
package com.selroren.boleci.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroren.boleci.R;
import com.selroren.boleci.activity.FollowingActivity;
import com.selroren.boleci.activity.ShopDetailActivity;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Shop;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * a simple adapter that manages shop listing
 */
public class ShopListAdapter extends ArrayAdapter<Shop>
{
	private List<Shop> shops;
	private FollowingActivity.onAdapterClick callback;

	public ShopListAdapter(Context context, List<Shop> shops)
	{
		// Resource id 0 is passed because getView inflates its own row layout and never uses the
		// base class's default view.
		super(context, 0, shops);
		this.shops = shops;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) convertView = View.inflate(getContext(), R.layout.item_following, null);
		final ImageView ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
		final View loadingView = convertView.findViewById(R.id.loading_view);
		final TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tvSubtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
		final Shop currentShop = shops.get(position);
		// A null shop entry leaves the row as it was inflated or recycled, without rebinding it or
		// giving it a click listener.
		if (currentShop != null)
		{
			if (currentShop.coverShop != null && !Utils.isEmpty(currentShop.coverShop.imgThumbURL))
			{
				loadingView.setVisibility(View.VISIBLE);
				Picasso.with(getContext()).load(currentShop.coverShop.imgThumbURL).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.into(ivThumb, new Callback()
				{
					@Override
					public void onSuccess()
					{
						loadingView.setVisibility(View.GONE);
					}
					@Override
					public void onError()
					{
						// If the thumbnail fails, the full-size imgURL is tried next; if that also
						// fails, the error drawable and then the callback set the merchant
						// placeholder.
						Picasso.with(getContext()).load(currentShop.coverShop.imgURL).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
							.error(R.drawable.placeholder_merchant).into(ivThumb, new Callback()
						{
							@Override
							public void onSuccess()
							{
								loadingView.setVisibility(View.GONE);
							}

							@Override
							public void onError()
							{
								loadingView.setVisibility(View.GONE);
								ivThumb.setImageResource(R.drawable.placeholder_merchant);
							}
						});
					}
				});
			}
			else
			{
				// With no thumbnail URL, any pending load on this recycled view is cancelled so it
				// cannot overwrite the placeholder.
				Picasso.with(getContext()).cancelRequest(ivThumb);
				loadingView.setVisibility(View.GONE);
				ivThumb.setImageResource(R.drawable.placeholder_merchant);
			}
			
			tvTitle.setText(currentShop.name);
			tvSubtitle.setText(currentShop.address);
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The callback receives the row position before the detail screen starts.
					if (callback != null) callback.onAdapterClick(position);
					Intent goToShopDetail = new Intent(getContext(), ShopDetailActivity.class);
					goToShopDetail.putExtra("shop_id", currentShop.ID);
					getContext().startActivity(goToShopDetail);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Optional; with no callback set, taps only open the detail screen.
	 */
	public void setCallback(FollowingActivity.onAdapterClick click)
	{
		this.callback = click;
	}
}
