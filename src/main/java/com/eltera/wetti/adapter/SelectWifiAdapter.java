/*
 * Shows wifi networks from three parallel arrays: name, lock icon and signal icon. The row count
 * comes from the signal array, so the name and lock arrays must be at least as long. Each getView
 * call inflates a new row and never reuses convertView.
 */
package com.eltera.wetti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.wetti.R;

public class SelectWifiAdapter extends BaseAdapter {

	private Context context;
	private Integer[] arrLock;
	private Integer[] arrWifi;
	private String[] arrWifiName;

	public SelectWifiAdapter(Context _context, String[] _ArrWifiName,
			Integer[] _arrLock, Integer[] _arrWifi) {
		arrLock = _arrLock;
		arrWifi = _arrWifi;
		arrWifiName = _ArrWifiName;
		context = _context;
	}

	@Override
	public int getCount() {
		return arrWifi.length;
	}

	@Override
	public Object getItem(int index) {
		// Returns the lock icon resource for the row, not its name.
		return arrLock[index];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.row_select_wifi_layout, null);

		TextView wifiName = (TextView) view.findViewById(R.id.tvWifiName);
		wifiName.setText(arrWifiName[index]);
		ImageView lockImage = (ImageView) view.findViewById(R.id.imvLock);
		// Any failure setting the lock icon, such as a null element failing to unbox, is
		// swallowed, and the row keeps the layout's own lock image.
		try
		{
		lockImage.setImageResource(arrLock[index]);
		}catch(Exception e)
		{
			
		}
		
		ImageView wifiImage = (ImageView) view.findViewById(R.id.imvWifi);
		wifiImage.setImageResource(arrWifi[index]);
		return view;
	}

}
