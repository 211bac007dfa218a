/*
 * Sends a wired (Ethernet) setup request for the device being bound and shows its progress and
 * result. onCreateView looks up the device's bean in DeviceManager. The right action-bar button
 * switches the screen to its waiting step and passes the bean, now holding an Ethernet config, to
 * the application's connectEth, with this fragment as the command callback. A response moves on to
 * the wired completion screen. An error restores the first step on the UI thread and shows a
 * toast.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.EthernetBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.UserGuideResetActivity;
import com.eltera.wetti.databinding.FragmentSetUpEthernetBinding;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

public class SetEthernetFragment extends DeviceBindingFragment implements ActionBarPresenter, SendCommandCallback {
    private TextView tvBarLeft, tvBarRight;
    private LinearLayout viewStep1, viewStep2;
    /**
     * Never reassigned in this class, so every request built in connectToEthernet asks for "dhcp".
     */
    private String ipConfig = "dhcp";
    /**
     * Set in onCreateView; connectToEthernet attaches the Ethernet config to it before sending.
     */
    private DeviceBean mDeviceBean;

    @Override
    public boolean onBackKeyPressed() {
        // Back key and left bar button lead to the same place: the network selection screen.
        mListener.setCurrentFragment(new SelectNetworkFragment());
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSetUpEthernetBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_set_up_ethernet, container, false);
        // Hands this ActionBarPresenter to the layout binding, which is where the texts and click
        // handlers below are supplied from.
        binding.setActionbar(this);
        final View view = binding.getRoot();
        // Kept as fields because connectToEthernet and onError toggle these four views between the
        // input step and the waiting step.
        tvBarLeft = view.findViewById(R.id.tvBarLeft);
        tvBarRight = view.findViewById(R.id.tvBarRight);
        viewStep1 = view.findViewById(R.id.step01View);
        viewStep2 = view.findViewById(R.id.step02View);
        view.findViewById(R.id.reset_guide_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserGuideResetActivity.class));
            }
        });
        // getDevice throws NotExistException when the id is not in the registry. The blank
        // DeviceBean fallback keeps connectToEthernet working on a non-null bean.
        try {
            mDeviceBean = DeviceManager.getInstance().getDevice(bindingDevice.getDeviceId()).getDeviceBean();
        } catch (NotExistException e) {
            mDeviceBean = new DeviceBean();
        }
        return view;
    }

    @Override
    public void onLeftClick(View view) {
        mListener.setCurrentFragment(new SelectNetworkFragment());
    }

    @Override
    public void onRightClick(View view) {
        connectToEthernet();
    }

    private void connectToEthernet() {
        // Hiding both bar buttons while step 2 shows stops a second "next" press during the
        // pending request; onError reverses all four changes.
        viewStep1.setVisibility(View.GONE);
        viewStep2.setVisibility(View.VISIBLE);
        tvBarLeft.setVisibility(View.GONE);
        tvBarRight.setVisibility(View.GONE);
        WettiApplication application = (WettiApplication) getActivity().getApplication();
        // A new EthernetBean is built on each attempt, replacing any Ethernet setting the shared
        // bean held before.
        EthernetBean ethernetBean = new EthernetBean();
        ethernetBean.setIpConfig(ipConfig);
        mDeviceBean.setEthernetBean(ethernetBean);
        // Passing this as the SendCommandCallback routes the outcome to onResponse or onError
        // below.
        application.connectEth(mDeviceBean, application.getUserId(getActivity()), this);
    }

    @Override
    public String getLeftText() {
        return getString(R.string.back);
    }

    @Override
    public String getRightText() {
        return getString(R.string.next);
    }

    @Override
    public String getTitle() {
        return getString(R.string.add_spk);
    }

    @Override
    public void onSendOut(String target, GarveRiaCommand garveRiaCommand) {

    }

    @Override
    public void onResponse(String target, GarveRiaCommand garveRiaCommand) {
        // Any response counts as success and replaces this screen with the wired variant of the
        // completion fragment.
        mListener.setCurrentFragment(SetupCompleteFragment.createWiredCompleteFragment());
    }

    @Override
    public void onError(String target, GarveRiaCommand garveRiaCommand, int errorCode) {
        // Runs before the activity check, so the command info is shown even when the fragment is
        // detached.
        garveRiaCommand.showInfo();
        final Activity activity = getActivity();
        // getActivity() is null once the fragment is detached; the view reset is then skipped,
        // since there is no activity to post it to.
        if (activity == null) {
            return;
        }
        // Android views may only be changed on the UI thread, so the reset is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewStep1.setVisibility(View.VISIBLE);
                viewStep2.setVisibility(View.GONE);
                tvBarLeft.setVisibility(View.VISIBLE);
                tvBarRight.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "Set Ethernet Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
