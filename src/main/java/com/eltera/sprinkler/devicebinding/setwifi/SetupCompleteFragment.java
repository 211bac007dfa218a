/*
 * Final screen of the device setup flow, reached after either a Wi-Fi or a wired connection. The
 * two factory methods store flags in the fragment arguments, and onCreate reads them back. isWired
 * picks the hint text. isChangeWifi picks what the OK button does: end the listener's flow, or
 * open ScheduleSettingActivity with the device bean and then finish. The back key is consumed here
 * and does not navigate.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.ScheduleSettingActivity;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.FontTextView;
import com.eltera.wetti.databinding.FragmentSetupCompleteBinding;

public class SetupCompleteFragment extends DeviceBindingFragment {

    /**
     * Argument keys shared by the factory methods and onCreate.
     */
    private static final String ISWIRED = "iswired", CHANGEWIFI = "changewifi";
    private boolean isWired = false, isChangeWifi = false;

    public static SetupCompleteFragment createWifiCompleteFragment(boolean isChangeWifi) {
        SetupCompleteFragment fragment = new SetupCompleteFragment();
        Bundle b = new Bundle();
        b.putBoolean(ISWIRED, false);
        b.putBoolean(CHANGEWIFI, isChangeWifi);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * CHANGEWIFI is not stored, so onCreate reads its default false and OK takes the
     * schedule-settings path.
     */
    public static SetupCompleteFragment createWiredCompleteFragment() {
        SetupCompleteFragment fragment = new SetupCompleteFragment();
        Bundle b = new Bundle();
        b.putBoolean(ISWIRED, true);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both flags keep their false defaults, which gives the Wi-Fi hint and
        // the schedule-settings path.
        if (getArguments() != null) {
            isWired = getArguments().getBoolean(ISWIRED, false);
            isChangeWifi = getArguments().getBoolean(CHANGEWIFI, false);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Returns true without navigating, so back does nothing on this screen.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final FragmentSetupCompleteBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_setup_complete, container, false);
        final View view = binding.getRoot();
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isChangeWifi)
                {
                    mListener.complete();
                }else{
                    Intent intent = new Intent(getActivity(), ScheduleSettingActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing ScheduleSettingActivity in the
                    // task gets the intent, and the activities above it are cleared, instead of a
                    // second instance being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle args = new Bundle();
                    try {
                        // If the device is no longer in the registry, no activity is started, but
                        // the flow is still finished in the catch block.
                        args.putSerializable("deviceBean", DeviceManager.getInstance().getDevice(bindingDevice.getDeviceId()).getDeviceBean());
                        intent.putExtras(args);
                        startActivity(intent);
                        mListener.finish();
                    } catch (NotExistException e) {
                        e.printStackTrace();
                        mListener.finish();
                    }
                }
            }
        });
        FontTextView tvHint = view.findViewById(R.id.tvHint);
        if (isWired) {
            tvHint.setText(R.string.wired_setup_successful);
        } else {
            // The network's SSID fills the placeholder in the success string; for example, SSID
            // "Home" appears inside the message.
            tvHint.setText(String.format(getResources().getString(R.string.connect_setup_successful), bindingDevice.getWifiBean().getSsid()));
        }


        return view;
    }
}
