/*
 * Moves the phone onto the Wi-Fi network chosen for the device being bound. When the credentials
 * have not been sent yet, it first sends them to the sprinkler. Once the sprinkler answers, it has
 * Android join that SSID, scanning first when the cached scan results lack it. Success or failure
 * is decided by whichever comes first: a network-state broadcast showing a connection to the SSID,
 * a supplicant authentication error, a failed step, or a 20-second timer that checks the
 * connection itself. Either outcome replaces this screen with the next binding fragment.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltera.cloud.bean.WifiBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.utils.WifiUtility;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.R;
import com.eltera.wetti.databinding.FragmentConectingToWifiScreenBinding;
import com.eltera.wetti.util.CountDownTimerUtil;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.List;

public class ConnectToWifiFragment extends DeviceBindingFragment implements ActionBarPresenter {
    private NetWorkReceiver netWorkReceiver;
    private WifiManager mWifiManager;
    /**
     * Set once the sprinkler has answered the credentials command, so a later onCreateView on this
     * same instance goes straight to joining the network without resending it.
     */
    private boolean isSetWifiConnected = false;

    /**
     * Runs for 20 000 ms with 10 000 ms ticks and does nothing on a tick. It is started once the
     * connection attempt begins and covers both the command round-trip and the join, so a stalled
     * step still ends here.
     */
    private CountDownTimerUtil timeOutCheck = new CountDownTimerUtil(20 * 1000, 10 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // Last-chance check: success counts only when the phone reports the target SSID and
            // the supplicant has fully completed association. Otherwise the attempt is treated as
            // a timeout.
            if (isSameSSID(bindingDevice.getWifiBean().getSsid(), wifiInfo.getSSID())
                    && (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED)) {
                SuccessConnectWIFI();
            } else {
                Log.d(TAG, "Time OUt");
                failConnectToWIFI();

            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        FragmentConectingToWifiScreenBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_conecting_to_wifi_screen, container, false);
        binding.setActionbar(this);
        View view = binding.getRoot();
        ImageView imageView = view.findViewById(R.id.ivConnectingWifi);
        ((AnimationDrawable) imageView.getDrawable()).start();

        // The application context is used so the WifiManager does not hold on to the activity.
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (netWorkReceiver == null) {
            netWorkReceiver = new NetWorkReceiver();
        }
        // Network-state changes detect the successful join, and supplicant-state changes detect a
        // wrong password. The receiver is registered before any connect call so no early broadcast
        // is missed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(netWorkReceiver, intentFilter);

        // The first visit sends the credentials to the device. Joining then starts from
        // ConnectCallback.onResponse.
        if (isSetWifiConnected) {
            connectToWIFI();
        } else {
            requestConnect();
        }

        timeOutCheck.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is nulled after unregistering so the null check in onCreateView builds a
        // fresh one if the view is recreated.
        if (netWorkReceiver != null) {
            getActivity().unregisterReceiver(netWorkReceiver);
            netWorkReceiver = null;
        }
        if (timeOutCheck != null) {
            timeOutCheck.cancel();
        }

    }

    /**
     * Swaps the device bean's WifiBean for the new one before sending, because connectWifi takes
     * the whole bean. The previous bean is handed to the callback so onError can put it back. If
     * the device is not found, the exception is only logged and the 20 s timer later decides the
     * outcome.
     */
    private void requestConnect() {
        WettiApplication mApp = (WettiApplication) getActivity().getApplication();
        try {
            Sprinkler sprinkler = DeviceManager.getInstance().getDevice(bindingDevice.getDeviceId());
            WifiBean old = sprinkler.getDeviceBean().getWifiBean();
            sprinkler.getDeviceBean().setWifiBean(bindingDevice.getWifiBean());
            mApp.connectWifi(sprinkler.getDeviceBean(), mApp.getUserId(getActivity()), new ConnectCallback(old));
        } catch (NotExistException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        return true;
    }

    /**
     * With Wi-Fi off the attempt fails at once. Otherwise the current network is disabled so
     * Android does not fall back to it, and the cached scan results are tried first. A fresh scan
     * is run only if that does not enable the target.
     */
    private void connectToWIFI() {
        Log.i(TAG, "connectToWIFI");
        if (!mWifiManager.isWifiEnabled()) {
            failConnectToWIFI();
            return;
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        mWifiManager.disableNetwork(info.getNetworkId());
        if (!connectToNetwork(mWifiManager.getScanResults(), bindingDevice.getWifiBean())) {
            scanWIFI();
        }
    }

    /**
     * Returns true only when the SSID appears in the given scan results and enableNetwork accepts
     * a network id. It returns false for null results, an absent SSID, or every failed add, update
     * or enable.
     */
    private boolean connectToNetwork(List<ScanResult> scanResults, WifiBean bean) {
        boolean isSuc = false;

        if (scanResults == null) {
            Log.i(TAG, "ScanResult null");
        } else {
            Log.i(TAG, "connectToNetwork size:" + scanResults.size());
            Log.i(TAG, "connectToNetwork :" + bean.getSsid());
            if (containSSID(scanResults, bean.getSsid())) {

                int type = WifiUtility.getWifiSecurityType(bean.getSecurity());
                WifiConfiguration wifiConf = WifiUtility.createWifiInfo(bean.getSsid(), bean.getPassword(), type,
                        new WifiConfiguration());
                WifiConfiguration preConfig = null;

                showWifiConfig();
                List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();
                // Keeps the last saved configuration whose SSID matches (quotes ignored) and which
                // WifiUtility accepts for this security type. It becomes the fallback below.
                for (WifiConfiguration config : wifiConfigList) {

                    if (isSameSSID(config.SSID, bean.getSsid())) {
                        if (WifiUtility.isValidWifiConfig(config, type)) {

                            Log.d(TAG, "Remove FAil");
                            preConfig = config;
                        }
                    }
                }

                int netId = -1;
                // With a matching saved network, an update is tried first. updateNetwork returns
                // -1 on failure, and that falls through to addNetwork.
                if (preConfig != null) {
                    Log.d(TAG, "mWifiManager update");
                    netId = mWifiManager.updateNetwork(wifiConf);
                }
                if (netId == -1) {
                    Log.d(TAG, "mWifiManager add");
                    netId = mWifiManager.addNetwork(wifiConf);
                }
                // Passing true to enableNetwork also asks Android to connect to it and to disable
                // the other saved networks.
                if (netId != -1) {
                    isSuc = mWifiManager.enableNetwork(netId, true);
                    Log.d(TAG, "mWifiManager select:" + netId + ":" + isSuc);
                } else if (preConfig != null) {
                    isSuc = mWifiManager.enableNetwork(preConfig.networkId, true);
                    Log.d(TAG, "mWifiManager select:" + netId + ":" + isSuc);
                }
            }
        }
        return isSuc;


    }

    /**
     * Only logs every saved network's SSID, BSSID and id to help debugging.
     */
    private void showWifiConfig() {
        List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : wifiConfigList) {
            Log.d(TAG, "Get:" + config.SSID + ":" + config.BSSID + ":" + config.networkId);
        }
    }

    private void scanWIFI() {
        Log.i(TAG, "scanWIFI");
        if (getActivity() == null) {
            Log.i(TAG, "getActivity == null");
            return;
        }
        // A one-shot receiver: it uses the results of the first scan broadcast and then
        // unregisters itself from the context it was registered on. A failure here ends the
        // attempt without waiting for the timer.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> scanResults = mWifiManager.getScanResults();
                if (!connectToNetwork(scanResults, bindingDevice.getWifiBean())) {
                    failConnectToWIFI();
                }
                context.unregisterReceiver(this);
            }
        };
        getActivity().registerReceiver(receiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // If startScan returns false, no results broadcast may arrive, and the 20 s timer is then
        // what ends the wait.
        boolean isSuc = mWifiManager.startScan();
        Log.d(TAG, "get start" + isSuc);
    }

    /**
     * Inner class, so it reads bindingDevice and calls this fragment's success and failure
     * handlers directly.
     */
    public class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    // 获取联网状态的NetWorkInfo对象
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;

                    // For a Wi-Fi network, ExtraInfo is compared as the SSID. Quotes are stripped
                    // by isSameSSID, and only a CONNECTED state counts.
                    Log.i(TAG, "Network Status " + networkInfo.getState() + ":" + networkInfo.getExtraInfo());
                    //判断网络是否已经连接
                    if (networkInfo.getExtraInfo() != null
                            && isSameSSID(bindingDevice.getWifiBean().getSsid(), networkInfo.getExtraInfo())
                            && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                        SuccessConnectWIFI();
                    }
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                SupplicantState supl_state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if (supl_state != null && supl_state == SupplicantState.DISCONNECTED) {
                    // The default of -1 covers broadcasts without an error extra, so a plain
                    // disconnect is ignored. Only an authentication error, as from a wrong
                    // password, fails the attempt.
                    int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    if (error == WifiManager.ERROR_AUTHENTICATING) {
                        Log.i(TAG, "ERROR_AUTHENTICATING!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        failConnectToWIFI();
                    }
                }
            }
        }
    }

    private static boolean containSSID(List<ScanResult> scanResults, String ssid) {
        for (ScanResult result : scanResults) {
            if (isSameSSID(result.SSID, ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares SSIDs after removing every double quote, because Android often reports an SSID
     * wrapped in quotes. For example "\"Home\"" and "Home" both become Home and match.
     */
    private static boolean isSameSSID(String target, String source) {
        return target.replace("\"", "").equals(source.replace("\"", ""));
    }

    /**
     * Posted to the UI thread because it can be reached from the timer, broadcast receivers or the
     * command callback. It is skipped if the fragment has no activity.
     */
    private void failConnectToWIFI() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.setCurrentFragment(ConnectFailFragment.create(ConnectToWifiFragment.this));
                }
            });
        }
    }

    /**
     * Like failConnectToWIFI, but it also skips when the fragment is detached, and it is
     * synchronized because the timer and the receiver can both report success.
     */
    private synchronized void SuccessConnectWIFI() {
        if (getActivity() != null && !isDetached()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.setCurrentFragment(new DeviceConnectionFragment());
                }
            });
        }
    }

    @Override
    public void onLeftClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * The action bar shows no side buttons, only the add-sprinkler title.
     */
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

    /**
     * Receives the sprinkler's reply to the credentials command. It keeps the WifiBean that was on
     * the device bean before the swap in requestConnect.
     */
    private class ConnectCallback implements SendCommandCallback {

        private WifiBean oldbean = new WifiBean();

        ConnectCallback(WifiBean bean) {
            oldbean = bean;
        }

        @Override
        public void onSendOut(String peerId, GarveRiaCommand command) {
            CallbackParser.showSendCommandMessage(peerId, command);
            Log.i(TAG, "getDevWifiInfo(), onSendOut(), peerId = " + peerId + ", command = " + command.getCmd());
        }

        @Override
        public void onResponse(String peerId, GarveRiaCommand command) {
            Log.i(TAG, "SendCommandCallback(), onResponse(), peerId = " + peerId + ", command = " + command.getCmd() + "," + command.getCode());
            // The flag is set before joining, so if this fragment's view is rebuilt the
            // credentials are not sent again.
            isSetWifiConnected = true;
            connectToWIFI();
        }

        @Override
        public void onError(String peerId, GarveRiaCommand command, int errorKey) {
            CallbackParser.showErrorCommandMessage(peerId, command);
            Log.i(TAG, "SendCommandCallback(), onError(), peerId = " + peerId + ", command = " + command.getCmd() + ", errorCode = " + errorKey);
            // Puts the previous WifiBean back on the device bean so the failed credentials do not
            // remain stored on it.
            try {
                Sprinkler sprinkler = DeviceManager.getInstance().getDevice(bindingDevice.getDeviceId());
                sprinkler.getDeviceBean().setWifiBean(oldbean);
            } catch (NotExistException e) {
                e.printStackTrace();
            }
            failConnectToWIFI();
        }
    }
}
