/*
 * Failure screen shown when connecting the device to a network does not succeed. "Try again" and
 * the back key return to the fragment passed to create, or to the start of the current flow when
 * that reference is gone. OK always goes to that start: the change-Wi-Fi screen when the binding
 * object is in change-Wi-Fi mode, and network selection otherwise. The action bar buttons have
 * empty labels and no actions.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.changewifi.CW_ChangeWifiFragment;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.wetti.R;
import com.eltera.wetti.databinding.FragmentConnectionfailBinding;

public class ConnectFailFragment extends DeviceBindingFragment implements ActionBarPresenter {

    /**
     * Screen to return to on retry or back; it is set only by create and may be null.
     */
    private DeviceBindingFragment backfragment;

    public static ConnectFailFragment create(DeviceBindingFragment fragment) {
        ConnectFailFragment failFragment = new ConnectFailFragment();
        Log.d(failFragment.TAG, "create ConnectFailFragment");
        // Kept only as a field, not in arguments, so after the fragment is recreated it is null
        // and "Try again" or back falls back to network selection for the current flow.
        failFragment.backfragment = fragment;
        return failFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentConnectionfailBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_connectionfail, container, false);
        binding.setActionbar(this);
        View view = binding.getRoot();
        view.findViewById(R.id.tvTryAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setCurrentFragment(getBackTarget());

            }
        });
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike retry, OK ignores the stored fragment and always restarts network choice
                // for the current flow.
                if (bindingDevice.isChangeWifi()) {
                    mListener.setCurrentFragment(new CW_ChangeWifiFragment());
                } else {
                    mListener.setCurrentFragment(new SelectWifiFragment());
                }
            }
        });

        return view;
    }

    @Override
    public void onLeftClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public String getLeftText() {
        return "";
    }

    @Override
    public String getRightText() {
        return "";
    }

    @Override
    public String getTitle() {
        return getString(R.string.add_spk);
    }

    @Override
    public boolean onBackKeyPressed() {
        mListener.setCurrentFragment(getBackTarget());
        return true;
    }

    /**
     * Precedence is the stored fragment first, then the change-Wi-Fi screen when the binding
     * object is in that mode, then a new network selection screen.
     */
    private DeviceBindingFragment getBackTarget() {
        if (backfragment != null) {
            return backfragment;
        }
        if (bindingDevice.isChangeWifi()) {
            return new CW_ChangeWifiFragment();
        }
        return new SelectWifiFragment();
    }
}
