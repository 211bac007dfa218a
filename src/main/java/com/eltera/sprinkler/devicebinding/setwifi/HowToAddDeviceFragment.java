/*
 * Walks the user through putting a sprinkler into setup mode and joining its Wi-Fi, then waits for
 * the phone to land on that network. The create factory stores the connect mode in the arguments.
 * onCreateView reads the mode to pick the LED animation, and startWifiSetting reads it again to
 * choose the next screen's mode. Once the view exists, a timer task compares the phone's current
 * SSID with the known devices every second. On a match it hands off to CheckConnectFragment on the
 * UI thread.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.UserGuideResetActivity;
import com.eltera.wetti.adapter.AddSprinklerGuideAdapter;
import com.eltera.wetti.databinding.FragmentHowToAddDeviceBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HowToAddDeviceFragment extends DeviceBindingFragment implements ActionBarPresenter {
    /**
     * Kept as a field so onDestroyView can cancel the polling that onCreateView starts.
     */
    TimerTask alarmTask;

    /**
     * The two values stored under the "ConnectType" argument; readers default to -1, which matches
     * neither.
     */
    private final static int CLOUD_SERVICE = 0;
    private final static int MANAGE_DIRECT = 1;

    /**
     * Writes CLOUD_SERVICE first and overwrites it with MANAGE_DIRECT only in direct mode, so the
     * argument always holds one of the two.
     */
    public static HowToAddDeviceFragment create(boolean isDirectMode){
        Bundle bundle = new Bundle();
        bundle.putInt("ConnectType", CLOUD_SERVICE);
        if(isDirectMode){
            bundle.putInt("ConnectType", MANAGE_DIRECT);
        }
        HowToAddDeviceFragment fragment = new HowToAddDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHowToAddDeviceBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_how_to_add_device, container, false);
        binding.setActionbar(this);
        View view = binding.getRoot();
        int status = getArguments().getInt("ConnectType", -1);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.addSprinklerTourGuide);
        View step1View = inflater.inflate(R.layout.item_hot_to_add_step1, null);
        View step2View = inflater.inflate(R.layout.item_hot_to_add_step2, null);
        step1View.findViewById(R.id.reset_guide_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserGuideResetActivity.class));
            }
        });

        step2View.findViewById(R.id.system_wifi_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi picker so the user can join the sprinkler's network; the
                // polling task notices once they have.
                startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
            }
        });

        // List order is pager order: step1 is page 0 and is shown first.
        List<View> viewList = new ArrayList<>();
        viewList.add(step1View);
        viewList.add(step2View);
        viewPager.setAdapter(new AddSprinklerGuideAdapter(viewList));
        viewPager.setCurrentItem(0);
        TextView view1 = (TextView) step1View.findViewById(R.id.reset_guide_link);
        ImageView colorLight = (ImageView) step1View.findViewById(R.id.colorLight);
        LinearLayout layout = (LinearLayout) step1View.findViewById(R.id.reset_switch_view);
        // Blue LED animation for cloud mode, red for direct mode; with any other value the
        // layout's own background stays.
        switch (status){
            case CLOUD_SERVICE:
                colorLight.setBackgroundResource(R.drawable.anim_led_blue);
                break;
            case MANAGE_DIRECT:
                colorLight.setBackgroundResource(R.drawable.anim_led_red);
                break;
            default:

                break;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable)colorLight.getBackground();
        // An AnimationDrawable set as a background does not play until start() is called.
        animationDrawable.start();

        alarmTask = new CheckDevice();
        Timer timer = new Timer();
        // Delay 0 and period 1000 ms: the first check runs at once, then once a second on the
        // Timer's own background thread, not the UI thread.
        timer.schedule(alarmTask, 0, 1000);
        return view;
    }

    private class CheckDevice extends TimerTask {
        @Override
        public void run() {
            // One polling tick: reads the SSID of the network the phone is on and looks for a
            // sprinkler whose ra0 SSID equals it.
            WifiManager wifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager.isWifiEnabled()) {
                String mSSID = wifiManager.getConnectionInfo().getSSID();
                if (mSSID != null) {
                    // Android reports the SSID in double quotes when it decodes as UTF-8, so the
                    // quotes are removed before comparing with device SSIDs.
                    mSSID = mSSID.replace("\"","");
                }
                final DeviceBean bean = discoverDeviceBeanFromConnectedList(mSSID);
                // A blank bean comes back when nothing matches, so this comparison decides whether
                // a known device's network is joined.
                if (bean.getRa0SSID().equalsIgnoreCase(mSSID)) {
                    startWifiSetting(bean, mSSID);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks once the view is gone, so no later tick tries to switch screens.
        alarmTask.cancel();
    }

    @Override
    public boolean onBackKeyPressed() {
        // Back always goes to ConfigurationFragment and reports false.
        mListener.setCurrentFragment(new ConfigurationFragment());
        return false;
    }

    private void startWifiSetting(final DeviceBean bean, final String ssid) {
        if (getActivity() != null) {
            // The caller runs on the timer thread, so the fragment switch is posted to the UI
            // thread; with no activity the tick does nothing.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Records which device was found so later screens work with it.
                    bindingDevice.setDeviceId(bean.getDeviceId());
                    int mode = getArguments().getInt("ConnectType", -1);
                    boolean isDirectMode = false;
                    if(mode == MANAGE_DIRECT){
                        isDirectMode = true;
                    }
                    mListener.setCurrentFragment(CheckConnectFragment.newInstance(isDirectMode, ssid));
                }
            });
        }
    }

    /**
     * discover DeviceBean from connected device list
     * @param mSSID SSID of the currently connected Wi-Fi
     **/
    private DeviceBean discoverDeviceBeanFromConnectedList(String mSSID){
        // Case-insensitive linear scan of every registered sprinkler; the first match in map order
        // wins if two share an SSID.
        for (Sprinkler device : DeviceManager.getInstance().sprinklerArrayMap.values()) {
            if (device.getDeviceBean().getRa0SSID().equalsIgnoreCase(mSSID)) {
                return device.getDeviceBean();
            }
        }
        return new DeviceBean();
    }

    @Override
    public void onLeftClick(View view) {
        // The left "close" button acts like the back key.
        onBackKeyPressed();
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
}
