/*
 * Fills a list of NetworkMethod entries, each row showing a title and an icon. Rows are recycled
 * through a ViewHolder that tags itself onto the inflated view, so a recycled view gets its holder
 * back from the tag.
 */
package com.eltera.wetti.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.wetti.R;
import com.eltera.wetti.entity.NetworkMethod;

import java.util.ArrayList;

public class NetworkMethodAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NetworkMethod> mLstNetworkMethod;

	public NetworkMethodAdapter(Context context, ArrayList<NetworkMethod> lstNetworkMethod) {
		mContext = context;
		mLstNetworkMethod = lstNetworkMethod;
	}

	@Override
	public int getCount() {
		return mLstNetworkMethod.size();
	}

	@Override
	public Object getItem(int index) {
		return mLstNetworkMethod.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	/**
	 * Rows are inflated with a null parent, so the row root's layout parameters are ignored.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.network_method_item, null);
			viewHolder = new ViewHolder(convertView);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Indexing the list directly means a position past its end throws.
		NetworkMethod networkMethod = mLstNetworkMethod.get(index);
		viewHolder.tvMethodName.setText(networkMethod.getTitle());
		viewHolder.imgMethodIcon.setImageResource(networkMethod.getIcon());
		return convertView;
	}
	
	private class ViewHolder {
        TextView tvMethodName;
        ImageView imgMethodIcon;
        public ViewHolder(View v) {
        	tvMethodName = (TextView) v.findViewById(R.id.tvMethodName);
            imgMethodIcon = (ImageView) v.findViewById(R.id.imgMethodIcon);
            v.setTag(this);
        }
    }

}
