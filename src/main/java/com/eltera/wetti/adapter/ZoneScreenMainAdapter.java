/*
 * Supplies three pages for a view pager, each inflated from the same layout whose exit button
 * starts MainActivity. Each page view is its own key: instantiateItem adds and returns it,
 * isViewFromObject compares a view with that key, and destroyItem removes it from the container.
 */
package com.eltera.wetti.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;

public class ZoneScreenMainAdapter extends PagerAdapter {
	
	private int[] mImageAppTour;
	private Context mContext;
	private LayoutInflater mInflater;
	
	
	public ZoneScreenMainAdapter(Context context, int[] imageAppTour )
	{
		mContext = context;
		mImageAppTour = imageAppTour;
		mInflater = LayoutInflater.from(mContext);
		
	}

	@Override
	public int getCount() {
		// The count is fixed at three whatever the length of the array given to the constructor.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@SuppressLint("InflateParams")
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		 View v = mInflater.inflate(R.layout.activity_get_started, null);
		 assert v != null;
		 Button btnExitAppTour = (Button) v.findViewById(R.id.btnExitAppTour);
		 
		 btnExitAppTour.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MainActivity.class);
                mContext.startActivity(intent);
				
			}
		});
		// Adding the view here is what puts the page on screen; destroyItem undoes it.
		container.addView(v, 0);
		return v;

	}

}
