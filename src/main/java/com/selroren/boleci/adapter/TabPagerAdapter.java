/*
 * Builds account-editing tabs from a list of title strings, choosing each page's fragment by
 * matching its title, case-insensitively, against string resources. The same strings serve as page
 * titles, so the list order sets the tab order.
 */
package com.selroren.boleci.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selroren.boleci.R;
import com.selroren.boleci.fragment.EditAccountFragment;
import com.selroren.boleci.fragment.EditPasswordFragment;
import com.selroren.boleci.fragment.EditProfileFragment;
import com.selroren.boleci.fragment.EditShopFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{
	public TabPagerAdapter(Context context, FragmentManager fm, List<String> tabs, EditAccountFragment.OnCreateAccountListener listener)
	{
		super(fm);
		this.context = context;
		this.tabs = tabs;
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return tabs.size();
	}
	
	@Override
	public Fragment getItem(int position)
	{
		String tabTitle = tabs.get(position);
		
		// Checks run in a fixed order and the first match wins; a title matching none of the four
		// resources gets a plain empty Fragment.
		if (tabTitle.equalsIgnoreCase(context.getString(R.string.tab_personal)))
			return new EditProfileFragment();
		if (tabTitle.equalsIgnoreCase(context.getString(R.string.tab_account)))
		{
			// Only the account page receives the listener given to the constructor.
			EditAccountFragment fragment = new EditAccountFragment();
			fragment.setOnCreateAccountListener(listener);
			return fragment;
		}
		if (tabTitle.equalsIgnoreCase(context.getString(R.string.tab_shop)))
			return new EditShopFragment();
		if (tabTitle.equalsIgnoreCase(context.getString(R.string.tab_password)))
			return new EditPasswordFragment();
		return new Fragment();
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return tabs.get(position);
	}

	private List<String> tabs;
	private EditAccountFragment.OnCreateAccountListener listener;
	private Context context;
}
