/*
 * Final screen of the schedule setup flow, shown by step 4 after the device replies, whose button
 * calls the listener's complete.
 */
package com.eltera.sprinkler.devicebinding.setschedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.wetti.R;

public class ScheduleSetupStepCompleteFragment extends DeviceBindingFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setup_complete, container, false);
        view.findViewById(R.id.completeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.complete();
            }
        });

        return view;
    }

    /**
     * Returns true just as step 4 does, but replaces no fragment, so back does not lead to an
     * earlier step from here.
     */
    @Override
    public boolean onBackKeyPressed() {
        return true;
    }
}
