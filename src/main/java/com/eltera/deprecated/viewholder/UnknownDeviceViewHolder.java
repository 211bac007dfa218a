/*
 * Renders a list row for a device the user does not own. It shows the device name or MAC with a
 * generic thumbnail, hides the offline icon and detail labels, and animates the arrow while
 * MainActivity.CONNECT_TIME is positive. Tapping the arrow or the row only shows a fixed toast, so
 * no action is offered for such a device.
 */
package com.eltera.deprecated.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.eltera.cloud.Device;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;

public class UnknownDeviceViewHolder extends ViewHolder {
    public UnknownDeviceViewHolder(ViewHolder viewHolder, final Device device
    , final Context context) {
        super(viewHolder);

        relItem.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        relItem.setBackgroundResource(R.drawable.btn_homeitem_selector);
        ivThum.setImageResource(R.drawable.pict_machine_01);
        ivOffLine.setVisibility(View.GONE);
        tvNull.setVisibility(View.GONE);
        tvZone.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        ivArrow.setImageResource(R.drawable.home_arrow_n);
        // Falls back to the MAC address when the device has no name.
        tvName.setText(device.getName() != null
                ? device.getName() : device.getMac());


        // The cast to AnimationDrawable relies on loading_processing being an animation resource.
        if (MainActivity.CONNECT_TIME > 0) {
            ivArrow.setImageResource(R.drawable.loading_processing);
            ((AnimationDrawable) ivArrow.getDrawable()).start();

        } else {
                ivArrow.setImageResource(R.drawable.home_arrow_n);
        }

        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showToast(context,"This is not your device");
            }
        });

        relItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showToast(context,"This is not your device");
            }
        });

    }
}
