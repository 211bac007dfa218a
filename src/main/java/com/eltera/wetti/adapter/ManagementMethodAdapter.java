/*
 * Fills a list of ManagementMethod entries, each row showing a title on a button, an icon and a
 * second title. Rows are recycled through a ViewHolder that stores itself as the view's tag when
 * it is built. The activity is stored by the constructor, but the row code uses only the context.
 */
package com.eltera.wetti.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.deprecated.ConfigurationScreenActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.entity.ManagementMethod;

import java.util.ArrayList;

public class ManagementMethodAdapter extends BaseAdapter {
	private ConfigurationScreenActivity mactivity;
	private Context mContext;
	private ArrayList<ManagementMethod> mLstManagementMethod;

	public ManagementMethodAdapter(ConfigurationScreenActivity activity,
			Context context, ArrayList<ManagementMethod> lstManagementMethod) {
		mactivity = activity;
		mContext = context;
		mLstManagementMethod = lstManagementMethod;
	}

	@Override
	public int getCount() {
		return mLstManagementMethod.size();
	}

	@Override
	public Object getItem(int index) {
		return mLstManagementMethod.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Inflating with a null parent means the row root's layout parameters are not applied, which
	 * the suppression accepts.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.management_method_item, null);
			// The ViewHolder constructor sets the tag, which the recycled branch reads back.
			viewHolder = new ViewHolder(convertView);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ManagementMethod managementMethod = mLstManagementMethod.get(index);
        // Set title
		viewHolder.tvMethodName.setText(managementMethod.getTitle());
        // Set icon
		viewHolder.imgMethodIcon.setImageResource(managementMethod.getIcon());
        // Set second title
		viewHolder.tvMethodRequire.setText(managementMethod.getTitle1());
		
		// A fresh listener replaces the old one on each bind, so a recycled row never keeps one
		// from a previous item.
		viewHolder.tvMethodName.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		return convertView;
	}
	
	private class ViewHolder {
        Button tvMethodName;
        ImageView imgMethodIcon;
        TextView tvMethodRequire;
        public ViewHolder(View v) {
        	tvMethodName = (Button) v.findViewById(R.id.tvMethodName);
            imgMethodIcon = (ImageView) v.findViewById(R.id.imgMethodIcon);
            tvMethodRequire = (TextView) v.findViewById(R.id.tvMethodRequire);
            v.setTag(this);
        }
    }

}
