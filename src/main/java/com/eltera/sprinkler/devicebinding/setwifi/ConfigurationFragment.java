/*
 * First screen of device binding, where the user chooses Wi-Fi setup or direct connection; both
 * paths start from the network the phone is joined to. The current network name is read from the
 * Wi-Fi service. When it contains the device's fixed prefix, a background thread polls the device
 * manager's known sprinklers for one whose access point name matches, and a listener reports the
 * result. A matched device that is fully connected and not yet configured has its name and id
 * copied onto the shared binding object, and then the check screen opens in the chosen mode. A
 * name without the prefix sends the user to the add-device guide.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.exception.WifiNotEnableException;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.databinding.FragmentConfigurationBinding;

import java.lang.ref.WeakReference;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class ConfigurationFragment extends DeviceBindingFragment implements ActionBarPresenter {

    /**
     * Created in onCreateView and shown during discovery; the listener callbacks dismiss it.
     */
    private ProgressDialog mProgressDialog;
    public static final String SER_KEY = "com.eltera.deprecated.ConfigurationScreenActivity";

    public ConfigurationFragment() {
    }


    @Override
    public void onLeftClick(View view) {
        // Close ends the whole binding flow through the host listener, the same as the back key.
        mListener.exit();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public String getLeftText() {
        return getString(R.string.close);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentConfigurationBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_configuration, container, false);
        binding.setActionbar(this);

        View view = binding.getRoot();

        view.findViewById(R.id.wifi_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configureWifiConnect();
            }
        });

        view.findViewById(R.id.direct_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configureDirectConnect();
            }
        });
        mProgressDialog = new ProgressDialog(getActivity());
        return view;
    }

    private void configureWifiConnect() {
        // On API 23 and up, a missing location permission triggers a request and this tap does
        // nothing beyond the toast, so the user must tap again after granting it.
        if(checkPermission()==false)
            Toast.makeText(getActivity(), "Request Location Permission", Toast.LENGTH_SHORT).show();
        else {
            try {
                final String ssid = getConnectSSID();
                // Only a name containing the fixed prefix is taken to mean the phone is joined to
                // a device's own access point.
                if (ssid.contains("BUZZISPR_")) {
                    if (!mProgressDialog.isShowing())
                        mProgressDialog.show();

                    discoverDevice(ssid, new DiscoverListener() {
                        // The listener runs on the discovery thread, so it holds the activity
                        // weakly and checks isAdded before touching the dialog or switching
                        // screens.
                        WeakReference<Activity> ref = new WeakReference<>(getActivity());

                        @Override
                        public void onSuccess(Sprinkler device) {
                            if (ref.get() != null && isAdded()) {
                                mProgressDialog.dismiss();
                                // Only a device whose connect status is COMPLETE and which reports
                                // no configuration yet moves on; every other case ends with a
                                // toast posted to the UI thread.
                                if (device.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.COMPLETE) {
                                    if (!device.hasConfigured()) {
                                        startWifiSetting(device.getDeviceBean(), ssid);
                                    } else {
                                        toastOnMainThread("Device Has Configured");
                                    }
                                } else {
                                    toastOnMainThread("Device Not Ready");
                                }

                            }
                        }

                        @Override
                        public void onFail() {

                            if (ref.get() != null && isAdded()) {
                                mProgressDialog.dismiss();
                                toastOnMainThread(getString(R.string.configure_connect_fail));
                            }
                        }
                    });

                } else {
                    // Without the prefix, the guide opens in Wi-Fi mode; the direct path below
                    // passes true instead.
                    setUserAddGuideFragment(false);
                }
            } catch (WifiNotEnableException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void toastOnMainThread(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }


    private boolean checkPermission()
    {
        if (Build.VERSION.SDK_INT >= 23) {
            // Coarse location is the permission checked here before the network name is read.
            int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck != PERMISSION_GRANTED)
            {
                String[] PERMISSIONS_STORAGE = { Manifest.permission.ACCESS_COARSE_LOCATION };
                final int REQUEST_ALL_PERMISSION = 1;
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_ALL_PERMISSION);
                return false;
            }
        }

        return true;
    }

    /**
     * Mirrors configureWifiConnect, except that no permission check runs first and every outcome
     * leads to direct mode: startDirectSetting on a match, the guide in direct mode otherwise.
     */
    private void configureDirectConnect() {
        try {
            final String ssid = getConnectSSID();
            if (ssid.contains("BUZZISPR_")) {
                if (!mProgressDialog.isShowing())
                mProgressDialog.show();

                discoverDevice(ssid, new DiscoverListener() {
                    WeakReference<Activity> ref = new WeakReference<>(getActivity());

                    @Override
                    public void onSuccess(Sprinkler device) {
                        if (ref.get() != null && isAdded()) {
                            mProgressDialog.dismiss();
                            if (device.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.COMPLETE) {
                                if (!device.hasConfigured()) {
                                    startDirectSetting(device.getDeviceBean(), ssid);
                                } else {
                                    toastOnMainThread("Device Has Configured");
                                }
                            } else {
                                toastOnMainThread("Device Not Ready");
                            }

                        }
                    }

                    @Override
                    public void onFail() {
                        if (ref.get() != null && isAdded()) {
                            mProgressDialog.dismiss();
                            ref.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toastOnMainThread(getString(R.string.configure_connect_fail));
                                }
                            });
                        }
                    }
                });
            } else {
                setUserAddGuideFragment(true);
            }
        } catch (WifiNotEnableException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private String getConnectSSID() throws WifiNotEnableException {
        String wifiSSID = "";
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Log.i(TAG, "getCurrentWifiState, state=" + String.valueOf(wifiManager.getWifiState()));
        // Every state other than enabled throws, so callers get a name only while Wi-Fi is on; a
        // state not listed returns the empty starting value.
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLED:
                throw new WifiNotEnableException("Wifi is disabled");
            case WifiManager.WIFI_STATE_DISABLING:
                throw new WifiNotEnableException("Wifi is Disabling");
            case WifiManager.WIFI_STATE_ENABLING:
                throw new WifiNotEnableException("Wifi is enabling");

            case WifiManager.WIFI_STATE_ENABLED:
                WifiInfo wi = wifiManager.getConnectionInfo();
                wifiSSID = wi.getSSID();
                // The platform can wrap the name in double quotes, so "\"Garden\"" becomes
                // "Garden" before the prefix test and the device match.
                if (wifiSSID != null) wifiSSID = wifiSSID.replace("\"", "");//Remove Quotes around the SSID.
                Log.i(TAG, "getCurrentWifiState(), ssid = " + wifiSSID);
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                throw new WifiNotEnableException("Wifi is Unknown");
            default:
                break;
        }

        return wifiSSID;
    }

    private void setUserAddGuideFragment(boolean isDirectMode) {
        mListener.setCurrentFragment(HowToAddDeviceFragment.create(isDirectMode));
    }

    @Override
    public boolean onBackKeyPressed() {
        mListener.exit();
        return true;
    }

    /**
     * Discovery runs off the UI thread and makes up to three lookups, each miss followed by a
     * one-second sleep, so with no match onFail fires after about three seconds. An interrupt
     * during a sleep ends the thread without calling either callback.
     */
    private synchronized void discoverDevice(final String ssid, final DiscoverListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    try {
                        Sprinkler device = discoverDevice(ssid);
                        // Name matching ignores case, so "abc" matches "ABC".
                        if (device.getDeviceBean().getRa0SSID().equalsIgnoreCase(ssid)) {
                            listener.onSuccess(device);
                            return;
                        }
                    } catch (NotExistException e) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            return;
                        }
                    }
                }
                listener.onFail();
            }
        }).start();
    }

    private Sprinkler discoverDevice(String ssid) throws NotExistException {
        // Scans the device manager's live map; the first sprinkler whose access point name matches
        // wins, and no match throws NotExistException, which the caller treats as a reason to
        // retry.
        for (Sprinkler device : DeviceManager.getInstance().sprinklerArrayMap.values()) {

            if (device.getDeviceBean().getRa0SSID().equalsIgnoreCase(ssid)) {
                return device;
            }
        }
        throw new NotExistException();
    }

    private void startDirectSetting(final DeviceBean bean, final String ssid) {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Copies the device's own access point name and id onto the binding object; the
                // check screen and later steps read the id from there.
                bindingDevice.setSsid(bean.getRa0SSID());
                bindingDevice.setDeviceId(bean.getDeviceId());
                mListener.setCurrentFragment(CheckConnectFragment.newInstance(true, ssid));
            }
        });

    }

    private void startWifiSetting(final DeviceBean bean, final String ssid) {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Same as startDirectSetting, but opens the check screen in Wi-Fi mode, which goes
                // on to network selection.
                bindingDevice.setSsid(bean.getRa0SSID());
                bindingDevice.setDeviceId(bean.getDeviceId());
                mListener.setCurrentFragment(CheckConnectFragment.newInstance(false, ssid));
            }
        });

    }

    /**
     * Callback pair for discovery; discoverDevice invokes both methods on its background thread.
     */
    private interface DiscoverListener {
        void onSuccess(Sprinkler sprinkler);

        void onFail();
    }
}
