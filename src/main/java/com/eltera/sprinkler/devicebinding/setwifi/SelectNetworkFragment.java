/*
 * Offers the choice between wireless and wired setup for the sprinkler and routes to
 * SelectWifiFragment or SetEthernetFragment. The wireless path is allowed only while the GPS
 * provider is on; otherwise a toast asks for it and the screen stays. Back returns to
 * CheckConnectFragment, using the SSID held in the shared binding data.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.wetti.R;
import com.eltera.wetti.databinding.FragmentSelectNetworkBinding;

public class SelectNetworkFragment extends DeviceBindingFragment  implements ActionBarPresenter{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSelectNetworkBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_network, container, false);
        binding.setActionbar(this);
        View view = binding.getRoot();

        view.findViewById(R.id.twWirelessButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocationManager lm = (LocationManager)getActivity().getApplication().getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked; other location providers being on does not
                // allow the wireless path.
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Toast.makeText(getActivity(), "Enable GPS To Scan Wifi", Toast.LENGTH_LONG).show();
                } else {
                    mListener.setCurrentFragment(new SelectWifiFragment());
                }
            }
        });
        view.findViewById(R.id.twWiredButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wired path has no extra check.
                mListener.setCurrentFragment(new SetEthernetFragment());
            }
        });
        return view;
    }

    @Override
    public void onLeftClick(View view) {
        onBackKeyPressed();
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public String getLeftText() {
        return getString(R.string.back);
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
        // The stored SSID may carry double quotes, so they are stripped; the check screen is
        // always reopened in non-direct mode here.
        String ssid = bindingDevice.getSsid().replace("\"", "");
        mListener.setCurrentFragment(CheckConnectFragment.newInstance(false, ssid));
        return true;
    }
}
