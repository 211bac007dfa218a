/*
 * Hosts the Wi-Fi setup steps for a device. The intent's CHANGE_WIFI flag picks the starting
 * fragment: changing the network of a known device, or a fresh configuration. Fragments share one
 * BindingDevice, passed in their arguments through setCurrentFragment and saved across recreation.
 * exit and complete both return to MainActivity; complete does not refresh devices first.
 */
package com.eltera.sprinkler.devicebinding;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.eltera.sprinkler.devicebinding.changewifi.CW_ChangeWifiFragment;
import com.eltera.sprinkler.devicebinding.setwifi.ConfigurationFragment;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;

public class WifiSettingActivity extends GAActivity implements DeviceBindingFragment.OnDeviceBindingListener {
    public static final String CHANGE_WIFI = "changeWifi";
    public static final String DEVICE_ID = "device_id";
    private BindingDevice bindingDevice = new BindingDevice();
    private DeviceBindingFragment bindingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_binding);

        if (savedInstanceState != null) {
            // The key is a literal here; onSaveInstanceState uses the same string.
            this.bindingDevice = (BindingDevice) savedInstanceState.getSerializable("bindingDevice");
        }

        // This runs after a restore too, so in change mode the device id from the intent
        // overwrites the restored one.
        if (getIntent().getBooleanExtra(CHANGE_WIFI, false)) {
            this.bindingDevice.setDeviceId(getIntent().getStringExtra(DEVICE_ID));
            this.bindingDevice.setChangeWifi(true);
            // Change mode needs both the id and the flag set before the fragment reads the model.
            setCurrentFragment(new CW_ChangeWifiFragment());
        } else {
            setCurrentFragment(new ConfigurationFragment());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("bindingDevice", bindingDevice);
    }

    @Override
    public void setCurrentFragment(DeviceBindingFragment fragment) {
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
        // Unlike the schedule flow, this commit is allowed after state is saved. The replacement
        // then still happens, but it can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void exit() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void complete() {
        // Same navigation as exit; the two paths differ only in which fragment calls them.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (!bindingFragment.onBackKeyPressed()) {
            FragmentManager fm = getFragmentManager();
            // When the fragment returns false and the back-stack count is not 1, back is ignored.
            if (fm.getBackStackEntryCount() == 1) {
                finish();
            }
        }
    }
}
