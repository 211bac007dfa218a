/*
 * Time zone list that mixes String section dividers with TimeZoneObject rows, picking a layout for
 * each position by its type. A row shows its check icon when its position equals flagClick or the
 * paired flagClick2 set by setFlagClick. Each getView call inflates a new view.
 */
package com.eltera.wetti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.wetti.R;
import com.eltera.wetti.util.TimeZoneObject;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

	private Context mContext;
	private List<Object> mItems;
	private LayoutInflater mInflater;
	/**
	 * flagClick is the selected position; flagClick2 is its paired position, or -1 when the
	 * position has no pair.
	 */
	private int flagClick, flagClick2;

	public TimeZoneAdapter(Context context, List<Object> items, int mFlagClick) {
		mContext = context;
		mItems = items;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setFlagClick(mFlagClick);

	}

	/**
	 * The pairs are symmetric: 1-6 with 14-19 and 7-9 with 49-51. For example, setFlagClick(3)
	 * checks positions 3 and 16, and setFlagClick(16) checks 16 and 3. No list refresh is
	 * triggered here.
	 */
	public void setFlagClick(int k) {
		// flagClick2 is the position paired with k that is also shown as checked
		switch (k) {
		case 1:
			flagClick2 = 14;
			break;

		case 2:
			flagClick2 = 15;
			break;
		case 3:
			flagClick2 = 16;
			break;
		case 4:
			flagClick2 = 17;
			break;
		case 5:
			flagClick2 = 18;
			break;
		case 6:
			flagClick2 = 19;
			break;
		case 7:
			flagClick2 = 49;
			break;
		case 8:
			flagClick2 = 50;
			break;
		case 9:
			flagClick2 = 51;
			break;

		case 14:
			flagClick2 = 1;
			break;

		case 15:
			flagClick2 = 2;
			break;
		case 16:
			flagClick2 = 3;
			break;
		case 17:
			flagClick2 = 4;
			break;
		case 18:
			flagClick2 = 5;
			break;
		case 19:
			flagClick2 = 6;
			break;
		case 49:
			flagClick2 = 7;
			break;
		case 50:
			flagClick2 = 8;
			break;
		case 51:
			flagClick2 = 9;
			break;
		default:
			flagClick2 = -1;
			break;
		}

		flagClick = k;

	}

	private static class ViewHolder {
		TextView tvTinh;
		TextView tvNuoc;
		ImageView ivCheckName;
		RelativeLayout bgItem;

		public ViewHolder(View v) {
			bgItem = (RelativeLayout) v.findViewById(R.id.bgItem);
			tvTinh = (TextView) v.findViewById(R.id.tvTinh);
			tvNuoc = (TextView) v.findViewById(R.id.tvNuoc);
			ivCheckName = (ImageView) v.findViewById(R.id.ivCheckThree);
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;

		final Object o = mItems.get(position);

		// A String item is a section heading and gets the divider layout.
		if (o instanceof String) {
			view = mInflater.inflate(R.layout.item_time_zone_divider, null);

			final TextView tv = (TextView) view.findViewById(R.id.tvDivider);

			tv.setText((String) o);

		} else {
			view = mInflater.inflate(R.layout.item_time_zone_activity, null);

			// The holder is built fresh on each call, since the view is never reused, and the tag
			// is read straight back.
			final ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);

			final ViewHolder holder = (ViewHolder) view.getTag();
			final TimeZoneObject object = (TimeZoneObject) mItems.get(position);
			if (holder != null) {
				holder.tvTinh.setText(object.getTimeZone());
				holder.tvNuoc.setText(object.getCountry());
				holder.ivCheckName.setImageResource(object.getImage());

				// Show ImageView which user clicked

				if (flagClick == position || flagClick2 == position) {

					holder.ivCheckName.setVisibility(View.VISIBLE);
				} else {
					holder.ivCheckName.setVisibility(View.INVISIBLE);
				}
			}
		}

		return view;
	}

}
