/*
 * List adapter that shows scanned Wi-Fi networks, one row per WLANPoint. Each row shows the SSID,
 * a signal icon chosen from the signal string, and a lock icon that is cleared for open networks.
 * The adapter reads the list it is given and does not copy it, so the caller must call
 * notifyDataSetChanged after changing that list.
 */
package com.eltera.sprinkler.devicebinding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.cloud.WLANPoint;
import com.eltera.wetti.R;

import java.util.ArrayList;
import java.util.List;

public class ScanWifiAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    List<WLANPoint> WifiSource = new ArrayList<WLANPoint>();

    public ScanWifiAdapter(Context context, List<WLANPoint> list) {
        this.WifiSource = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return WifiSource.size();
    }

    @Override
    public Object getItem(int position) {
        return WifiSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Recycled rows are reused; only a missing row is inflated, and it is inflated without a
        // parent.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.row_select_wifi_layout, null);
        } else {
            view = convertView;
        }

        TextView tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
        ImageView iv_signal = (ImageView) view.findViewById(R.id.imvLock);
        ImageView imvWifi = (ImageView) view.findViewById(R.id.imvWifi);

        tvWifiName.setText(WifiSource.get(position).mSSID);
        imvWifi.setImageResource(getSignalResourceId(WifiSource.get(position).mSignal));
        iv_signal.setImageResource(getLockImage(WifiSource.get(position).mSecurity));
        return view;
    }

    /**
     * "arrow" shows an arrow instead of bars. A numeric value is bucketed in steps of 20: "65" is
     * 60 or more, so it maps to ico_wifi04, and "80" or more maps to ico_wifi05. Empty,
     * non-numeric or negative values fall to ico_wifi01.
     */
    private int getSignalResourceId (String strength) {
        int ret = R.drawable.ico_wifi01;
        if (strength.equals("arrow")) {
            ret = R.drawable.btn_arrow_right_2_n;
        } else if (!strength.isEmpty() && isNumeric(strength)) {
            double value = Double.parseDouble(strength);
            if (value >= 80) {
                ret = R.drawable.ico_wifi05;
            } else if (value >= 60) {
                ret = R.drawable.ico_wifi04;
            } else if (value >= 40) {
                ret = R.drawable.ico_wifi03;
            } else if (value >= 20) {
                ret = R.drawable.ico_wifi02;
            } else {
                ret = R.drawable.ico_wifi01;
            }
        }
        return ret;
    }

    private int getLockImage (String security) {
        // Resource 0 clears the image, so open networks show no lock.
        return security.equals("NONE") ? 0 : R.drawable.ico_lock;
    }

    public static boolean isNumeric(String str) {
        // Accepts an optional minus sign, digits and an optional decimal part: "12.5" passes,
        // while ".5", "1e3" and "12." do not.
        return str.matches("-?\\d+(\\.\\d+)?");
    }
}
