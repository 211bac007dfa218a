/*
 * Waits for the sprinkler to report that it is connected after the phone has joined the new Wi-Fi.
 * It polls the device's connect status from DeviceManager once per second for up to 30 seconds. A
 * device-list refresh is requested through TLVCommand at the start and whenever the status shows a
 * timeout or recovery. A COMPLETE status ends the wait early with the setup-complete screen, and
 * any other status at the end leads to the failure screen.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltera.cloud.TLVCommand;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.R;
import com.eltera.wetti.databinding.FragmentDeviceConnectingBinding;
import com.eltera.wetti.util.CountDownTimerUtil;

import java.lang.ref.WeakReference;

public class DeviceConnectionFragment extends DeviceBindingFragment implements ActionBarPresenter {
    static final int CountTick = 1000;
    /**
     * 30 × 1000 = 30 000 ms in total, polled every 1000 ms, so about thirty status checks.
     */
    static final int CountDown = 30 * CountTick;

    private TimeSplash timeSplash;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        FragmentDeviceConnectingBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_connecting, container, false);
        binding.setActionbar(this);
        View view = binding.getRoot();
        ImageView imageView = view.findViewById(R.id.ivConnectingWifi);
        ((AnimationDrawable) imageView.getDrawable()).start();
        // The activity is passed for a weak reference only, so the timer skips its work once the
        // activity has been collected.
        timeSplash = new TimeSplash(CountDown, CountTick, getActivity(), bindingDevice.getDeviceId());
        timeSplash.start();
        // Asks for a fresh device list right away, so the sprinkler's connect status can update
        // during the wait.
        TLVCommand.getInstance((WettiApplication) getActivity().getApplication()).updateDeviceList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks from navigating after this view is gone.
        timeSplash.cancel();
    }

    @Override
    public boolean onBackKeyPressed() {
        return true;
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

    private class TimeSplash extends CountDownTimerUtil {
        private WeakReference<Activity> activityWeakReference;
        private String deviceId;

        private TimeSplash(long millisInFuture, long countDownInterval, Activity activity, String deviceId) {
            super(millisInFuture, countDownInterval);
            activityWeakReference = new WeakReference<>(activity);
            this.deviceId = deviceId;
        }

        /**
         * A missing device is only logged, and polling goes on until the timer runs out.
         * CONNECT_TIMEOUT and RECOVER trigger another device-list refresh rather than a failure.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "onTickCallbackParser:" + deviceId + ":" + millisUntilFinished);
            if (activityWeakReference.get() != null) {
                try {
                    Sprinkler.DeviceConnectStatus status =
                            DeviceManager.getInstance().getDevice(deviceId).getDeviceConnectStatus();
                    if (status == Sprinkler.DeviceConnectStatus.COMPLETE) {
                        // Finishing early on COMPLETE skips the remaining ticks of the 30 s wait.
                        onFinish();
                    } else {
                        if (status == Sprinkler.DeviceConnectStatus.CONNECT_TIMEOUT ||
                                (status == Sprinkler.DeviceConnectStatus.RECOVER)) {
                            Log.i(TAG, "onDevice Time Out");
                            TLVCommand.getInstance((WettiApplication) getActivity().getApplication()).updateDeviceList();
                        }
                    }
                } catch (NotExistException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            Log.i(TAG, "onFinish");
            if (activityWeakReference.get() != null) {
                // Cancels first, because this runs early from onTick, so the timer neither keeps
                // ticking nor reaches this navigation a second time.
                cancel();
                try {
                    Sprinkler sprinkler = DeviceManager.getInstance().getDevice(deviceId);
                    // The status is read again rather than trusted from onTick, since the timer's
                    // own finish also comes here. Any status other than COMPLETE, or a device
                    // missing from DeviceManager, goes to the failure screen.
                    if (sprinkler.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.COMPLETE) {
                        mListener.setCurrentFragment(SetupCompleteFragment.createWifiCompleteFragment(bindingDevice.isChangeWifi()));
                    } else {
                        Log.d(TAG, "Get Sprinkler Status:" + sprinkler.getDeviceConnectStatus().name());
                        mListener.setCurrentFragment(ConnectFailFragment.create(DeviceConnectionFragment.this));
                    }
                } catch (NotExistException e) {
                    mListener.setCurrentFragment(ConnectFailFragment.create(DeviceConnectionFragment.this));
                }
            }
        }
    }

}
