/*
 * Backs a device list with a string-keyed map. updateDeviceList replaces the map's contents,
 * copies the keys into an array that fixes which device sits at each position, and then tells the
 * list to redraw. The count comes from the map, while getItem maps a position through the key
 * array. getView inflates the item_home layout only when no recycled view is given, caches its
 * child views in a ViewHolder stored as the view's tag, and reuses them for recycled rows.
 */
package com.eltera.deprecated.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltera.cloud.Device;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.R;

import java.util.HashMap;
import java.util.Map;

public class HomeItemAdapter extends BaseAdapter {

    private static String TAG = HomeItemAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Map<String, Device> mDeviceList;
    /**
     * Set only by updateDeviceList. Index i holds the map key shown at list position i.
     */
    private String[] mKeys;
    public static final String SER_KEY = "com.eltera.sprinkler.mainscreen.MainActivity";
    private WettiApplication mApp;
    private Context mContext;

    public HomeItemAdapter(final Context context) {
        mApp = (WettiApplication) context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDeviceList = new HashMap<>();
    }

    /**
     * The method is synchronized so that the clear, refill and key snapshot run as one step
     * against other synchronized calls. devices must be non-null: an exception from putAll is
     * caught and printed, but keySet() is called outside the try. After that, the keys are still
     * taken from devices.
     */
    public synchronized void updateDeviceList(Map<String, Device> devices) {
        mDeviceList.clear();
        try {
            mDeviceList.putAll(devices);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mKeys = null;
        // Keys follow the iteration order of the passed map, so row order is whatever that map
        // yields.
        mKeys = devices.keySet().toArray(new String[devices.size()]);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own map, so changes made through it also change what the adapter
     * reports.
     */
    public Map<String, Device> getDeviceList() {
        return mDeviceList;
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    public Object getItem(int position) {
        // A position past the last key returns null. For example, with 3 keys, position 3 fails 3
        // <= 2.
        return mDeviceList != null && position <= mKeys.length - 1 ? mDeviceList.get(mKeys[position]) : null;
    }

    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @SuppressLint("StringFormatMatches")
    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_home, null);
            holder = new ViewHolder();

            holder.relItem = (LinearLayout) convertView
                    .findViewById(R.id.llItem);
            holder.ivThum = (ImageView) convertView
                    .findViewById(R.id.ivThum);
            holder.ivSignal = (ImageView) convertView
                    .findViewById(R.id.ivSignal);
            holder.tvNull = (TextView) convertView.findViewById(R.id.tvNull);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvZone = (TextView) convertView.findViewById(R.id.zone_text);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.ivOffLine = (ImageView) convertView
                    .findViewById(R.id.ivOffLine);
            holder.ivArrow = (ImageView) convertView
                    .findViewById(R.id.ivArrow);
            // Storing the holder as the tag lets the else branch get the cached child views
            // without calling findViewById again.
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final Device aDevice = (Device) getItem(position);
        return convertView;
    }
}
