/*
 * Pages Shop items as fragments, one ShopFragment per shop, with an optional trailing placeholder
 * page that shows a loading state or a load-more action. Every page is rebuilt on each data
 * change. Live fragments are tracked by position so callers can reach them through getFragment.
 */
package com.selroren.boleci.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selroren.boleci.asynctask.ShopFollowStatusTask;
import com.selroren.boleci.fragment.ShopFragment;
import com.selroren.boleci.model.Shop;

import java.util.List;

public class ShopAdapter extends FragmentStatePagerAdapter 
{
	private List<Shop> listShop;
	private ShopFragment.OnLoadMoreClickListener loadListener;
	/**
	 * When showPlaceholder is set, getCount adds one page after the last shop, and isLoading is
	 * passed to that page.
	 */
	private boolean showPlaceholder, isLoading;
	private final SparseArray<Fragment> fragmentReferenceMap = new SparseArray<>();

	public ShopAdapter(FragmentManager fm, List<Shop> listShop)
	{
		super(fm);
		this.listShop = listShop;
	}
	
	public ShopAdapter(FragmentManager fm, List<Shop> listShop, ShopFragment.OnLoadMoreClickListener listener)
	{
		this(fm, listShop);
		this.loadListener = listener;
	}
	
	public ShopAdapter(FragmentManager fm, List<Shop> listShop, ShopFollowStatusTask.OnShopFollowChangeListener followlistener)
	{
		this(fm, listShop);
		this.followListener = followlistener;
	}
	
	public void showPlaceholder(boolean isLoading)
	{
		this.isLoading = isLoading;
		this.showPlaceholder = true;
		notifyDataSetChanged();
	}
	
	public void hidePlaceholder()
	{
		this.showPlaceholder = false;
		notifyDataSetChanged();
	}

	@Override
    public Fragment getItem(int position)
	{
		ShopFragment fragment = new ShopFragment();
		// With 3 shops and the placeholder on, getCount is 4, so position 3 becomes the
		// placeholder and positions 0 to 2 get their shops.
		if (showPlaceholder && position == listShop.size())
			fragment.showPlaceholder(isLoading, loadListener);
		else
			 fragment.setCurrentShop(listShop.get(position));
		if (followListener != null) fragment.setFollowListener(followListener);
		fragmentReferenceMap.put(position, fragment);
        return fragment;
    }
	
	@Override
    public Object instantiateItem(ViewGroup container, int position)
	{
        // The base class may return a fragment restored from saved state without calling getItem,
        // so the map is updated here as well.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentReferenceMap.put(position, fragment);
        return fragment;
    }

	@Override
    public void destroyItem(ViewGroup container, int position, Object object)
	{
        super.destroyItem(container, position, object);
        fragmentReferenceMap.remove(position);
    }
	
	/**
	 * Returning POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
	 * which is how showing or hiding the placeholder takes effect.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	@Override
    public int getCount()
	{
		return showPlaceholder? listShop.size() + 1 : listShop.size();
	}

	/**
	 * Returns null for any position whose page is not currently instantiated.
	 */
	public Fragment getFragment(int position)
	{
		return fragmentReferenceMap.get(position);
	}
	
	private ShopFollowStatusTask.OnShopFollowChangeListener followListener;
}
