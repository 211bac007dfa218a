/*
 * Shows a list of Wi-Fi networks, each row with its name, a signal icon taken from the item, and a
 * lock icon visible only for locked networks. Rows are recycled through a holder stored in the
 * view's tag. The first and last rows get their own top and bottom backgrounds, and the last also
 * gets a text size from resources.
 */
package com.eltera.wetti.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.wetti.R;
import com.eltera.wetti.entity.Wifi;

import java.util.List;

public class WifiAdapter extends BaseAdapter
{

    private Context mContext;

    /**
     * The caller's list is kept and read on each call, so getCount follows its current size.
     */
    private List<Wifi> mLstWifi;

    private LayoutInflater minflater;

    public WifiAdapter(Context context, List<Wifi> noteItems)
    {
        mContext = context;
        minflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mLstWifi = noteItems;

    }

    @Override
    public int getCount()
    {
        return mLstWifi.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mLstWifi.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions themselves, so they follow the list order.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Wifi note = (Wifi) getItem(position);
        ViewHolder holder;
        // The holder looks up the row's views once, when the row is first inflated; reused rows
        // get it back from the tag.
        if (convertView == null)
        {
            convertView = minflater.inflate(R.layout.wifi_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(note.getName());
        holder.imgWifi.setImageResource(note.getIcon());
        // The lock icon is shown for locked networks and hidden for open ones.
        if (!note.isLock())
        {
            holder.imgLock.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.imgLock.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
            holder.relWifiItem.setBackgroundResource(R.drawable.wifi_list_top_selector);

        }
        // With a single network the row is both first and last, so the bottom background set here
        // replaces the top one.
        if (position == mLstWifi.size() - 1)
        {
            holder.relWifiItem.setBackgroundResource(R.drawable.wifi_list_bottom_selector);
            // getDimension returns pixels, which is why the size unit is COMPLEX_UNIT_PX.
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.tv_size_20));

        }
        return convertView;
    }

    class ViewHolder
    {

        RelativeLayout relWifiItem;
        TextView tvName;
        ImageView imgWifi;
        ImageView imgLock;

        public ViewHolder(View v)
        {
            relWifiItem = (RelativeLayout) v.findViewById(R.id.relWifiItem);
            tvName = (TextView) v.findViewById(R.id.tvName);
            imgWifi = (ImageView) v.findViewById(R.id.imgWifi);
            imgLock = (ImageView) v.findViewById(R.id.imgLock);
        }
    }
}
