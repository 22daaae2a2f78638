package com.selroren.boleci.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager that keeps removed page views and hands them back to getView as convertView.
 */
public abstract class ViewPagerAdapter extends PagerAdapter
{

	/**
	 * Removed page views, reused oldest first by instantiateItem, so a reused view can come from
	 * any earlier page.
	 */
	private List<View> listRecycled = new ArrayList<View>();

	public ViewPagerAdapter()
	{
		// empty constructor
	}
	
	public ViewPagerAdapter(Context context)
	{
		this();
		this.context = context;
	}
	
	public Context getContext()
	{
		return context;
	}

	public abstract View getView(ViewGroup container, View convertView, int position);

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View currentView = null;
		
		try
		{
			// An empty list throws; the exception leaves currentView null so getView inflates a new
			// view.
			currentView = listRecycled.get(0);
		}
		catch (Exception e)
		{
			// view hasn't been inflated yet
		}

		currentView = getView(container, currentView, position);
		
		container.addView(currentView);
		
		try
		{
			// Removing the view taken above keeps a reused view from being handed out twice;
			// it fails quietly when nothing was there.
			listRecycled.remove(0);
		}
		catch (Exception e)
		{
			// no object inside list
		}

		return currentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		View holder = (View) object;
		container.removeView(holder);
		// The removed view is queued for reuse by a later instantiateItem.
		listRecycled.add(holder);
	}
	
	private Context context;
}
