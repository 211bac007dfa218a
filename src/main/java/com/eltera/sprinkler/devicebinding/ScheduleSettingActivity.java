/*
 * Hosts the schedule setup steps for an existing device. The device id and connection mode come
 * from the intent's DeviceBean, or the whole BindingDevice comes from saved state. That one
 * BindingDevice is placed into the arguments of every fragment shown through setCurrentFragment.
 * Fragments move the flow forward with setCurrentFragment. They end it with exit or complete,
 * which return to the main screen. Back is first offered to the current fragment.
 */
package com.eltera.sprinkler.devicebinding;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.devicebinding.setschedule.ScheduleSetupStep1Fragment;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;

public class ScheduleSettingActivity extends GAActivity implements DeviceBindingFragment.OnDeviceBindingListener {
    public static final String DEVICE_BEAN = "deviceBean";
    public static final String BINDING_DEVICE = "bindingDevice";
    private BindingDevice bindingDevice = new BindingDevice();
    private DeviceBindingFragment bindingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_setting);

        if (savedInstanceState != null) {
            // After recreation, the saved model is used and the intent is not read again.
            this.bindingDevice = (BindingDevice) savedInstanceState.getSerializable(BINDING_DEVICE);
        } else {
            //get deivce info
            DeviceBean bean = (DeviceBean) getIntent().getSerializableExtra(DEVICE_BEAN);
            // With no DeviceBean extra, the device id and mode keep their empty defaults.
            if (bean != null) {
                this.bindingDevice.setDeviceId(bean.getDeviceId());
                this.bindingDevice.setConnetMode(bean.getConnectMode());
            }
        }

        // The flow always restarts at step 1, including after recreation.
        setCurrentFragment(new ScheduleSetupStep1Fragment());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the collected settings across recreation; onCreate reads the same key.
        outState.putSerializable(BINDING_DEVICE, bindingDevice);
    }

    @Override
    public void setCurrentFragment(DeviceBindingFragment fragment) {
        // Existing arguments are kept, so a caller can add its own extras before calling this
        // method.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable(DeviceBindingFragment.BINDDEVICE, this.bindingDevice);
        this.bindingFragment = fragment;
        this.bindingFragment.setArguments(bundle);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.contentFragment, this.bindingFragment);
        // A plain commit throws if it runs after onSaveInstanceState.
        transaction.commit();
    }

    @Override
    public void exit() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and drops the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void complete() {
        // Unlike exit, this asks DeviceManager to refresh before returning, so the main screen can
        // reflect the new schedule.
        DeviceManager.getInstance().onRefreash();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (!bindingFragment.onBackKeyPressed()) {
            FragmentManager fm = getFragmentManager();
            // If the fragment does not handle back, the activity finishes only when exactly one
            // back-stack entry exists; otherwise back does nothing.
            if (fm.getBackStackEntryCount() == 1) {
                finish();
            }
        }
    }
}
