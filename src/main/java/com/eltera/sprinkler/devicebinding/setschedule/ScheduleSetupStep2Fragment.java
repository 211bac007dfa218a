/*
 * Second step of the schedule setup wizard: binds the device's per-zone selection flags in
 * bindingDevice.zoneSelected to the layout, and moves on to ScheduleSetupStep4Fragment only when
 * at least one zone is selected. A select-all checkbox writes its state into every zone flag. The
 * SelectAll binding adapter checks a checkbox only when every flag in the list it is given is
 * true.
 */
package com.eltera.sprinkler.devicebinding.setschedule;

import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.wetti.R;
import com.eltera.wetti.databinding.FragmentDeviceSetupStep2Binding;

public class ScheduleSetupStep2Fragment extends DeviceBindingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentDeviceSetupStep2Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_setup_step2, container, false);

        binding.setZoneselect(bindingDevice.zoneSelected);

        View view = binding.getRoot();

        view.findViewById(R.id.setBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reuses onBackKeyPressed, which replaces this step with a fresh step 1.
                onBackKeyPressed();
            }
        });
        view.findViewById(R.id.setNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one zone must be selected before advancing, and the step that follows
                // this one is step 4.
                if (checkSelected()) {
                    mListener.setCurrentFragment(new ScheduleSetupStep4Fragment());
                } else {
                    Toast.makeText(getActivity(), R.string.no_zone_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.settingCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel here calls exit(), not complete() as step 1 does.
                mListener.exit();
            }
        });

        view.findViewById(R.id.checkZoonAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox ck = (CheckBox) view;
                // Every zone flag takes the checkbox's new state, so one tap selects or clears all
                // zones.
                for (int i = 0; i < bindingDevice.zoneSelected.size(); i++) {
                    bindingDevice.zoneSelected.get(i).set(ck.isChecked());
                }
            }
        });

        return view;
    }

    /**
     * Returns true at the first selected zone; an empty list gives false.
     */
    private boolean checkSelected() {
        for (ObservableBoolean select : bindingDevice.zoneSelected) {
            if (select.get()) {
                return true;
            }
        }
        return false;
    }

    @BindingAdapter("SelectAll")
    public static void selectAll(CheckBox checkBox, ObservableArrayList<Boolean> zoneSelected) {
        // Starts true and ANDs in each flag, so any false flag unchecks the box, while an empty
        // list leaves it checked.
        boolean isAll = true;
        for (Boolean select : zoneSelected) {
            isAll &= select;
        }
        checkBox.setChecked(isAll);
    }

    @Override
    public boolean onBackKeyPressed() {
        // A new step 1 instance is created, so its view is rebuilt from the shared bindingDevice
        // state.
        mListener.setCurrentFragment(new ScheduleSetupStep1Fragment());
        return true;
    }
}
