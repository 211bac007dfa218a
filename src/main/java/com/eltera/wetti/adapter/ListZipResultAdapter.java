/*
 * Backs a list of zip-code search results, one row per ZipCode shown as "zip city, state, US",
 * with a select mark on at most one row. updateCheckState marks one position, and updateData
 * replaces the list and clears the mark. Neither method calls notifyDataSetChanged, so the caller
 * must refresh the list after either one.
 */
package com.eltera.wetti.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.wetti.R;
import com.eltera.wetti.zipcode.ZipCode;

import java.util.ArrayList;
import java.util.List;

public class ListZipResultAdapter extends BaseAdapter {
	
	private final String TAG = getClass().getSimpleName();
	private LayoutInflater mInflater;
	private List<ZipCode> mZipList = new ArrayList<ZipCode>();
	/**
	 * Ignored while isClearState is true, which holds from construction until updateCheckState is
	 * first called.
	 */
	private int mCheckPos = 50000;
	private boolean isClearState = true;
	
	public class ViewHolder {
		TextView tvResult;
		ImageView ivSelect;
		public ViewHolder(TextView tvResult, ImageView ivSelect) {
			this.tvResult = tvResult;
			this.ivSelect = ivSelect;
		}
	}

	public ListZipResultAdapter(Context context, List<ZipCode> lstZipResult) {
		mInflater = LayoutInflater.from(context);
		mZipList = lstZipResult;
		isClearState = true;
	}

	@Override
	public int getCount() {
		return mZipList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null here, but getView indexes the list without this check.
		if(null == mZipList || position < 0 || mZipList.size() <= position) {
			Log.e(TAG, "no available item on " + position);
			return null;
		}
		return mZipList.get(position);
	}

	public void updateData(List<ZipCode> zipList){
		mZipList = zipList;
		isClearState = true;
	}
	
	public void updateCheckState(int checkPos){
		mCheckPos = checkPos;
		isClearState = false;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;

		if (convertView == null) {
			view = mInflater.inflate(R.layout.cell_of_zip_result_list, null);
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.tvResult), 
					(ImageView) view.findViewById(R.id.ivSelect));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		ZipCode zipCode = mZipList.get(position);
		String strResult = zipCode.getZipCode() + " " + zipCode.getCity()+ ", " + zipCode.getState() + ", US";
		holder.tvResult.setText(strResult);
		// The mark shows only after updateCheckState and only on that row; for example, after
		// updateCheckState(2), row 2 is visible and every other row is invisible.
		if (isClearState || mCheckPos != position) {
			holder.ivSelect.setVisibility(View.INVISIBLE);
		} else {
			holder.ivSelect.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Always false, even for an empty list, so the list view never switches to an empty view.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}


}
