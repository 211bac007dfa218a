/*
 * Final check screen of the setup flow, which either continues to home network selection or
 * switches the device straight into direct control. Its mode and the network name arrive as
 * fragment arguments set by newInstance and are read back in onCreate, so a fragment rebuilt by
 * the system keeps them. In direct mode it loads the device by the id stored on the shared binding
 * object, marks it provisioned and sends the manage-directly command. A success reply opens the
 * schedule screen and ends the binding flow. Any other reply, or an error, sends the user to the
 * add-device guide in direct mode.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.ScheduleSettingActivity;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.databinding.FragmentCheckConnectBinding;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

public class CheckConnectFragment extends DeviceBindingFragment implements ActionBarPresenter {

    private static final String ISDIRECT = "IsDirect";
    private static final String SSID = "ssid";
    private static final String HAS_CONFIGURED = "1";
    /**
     * Created in onCreate and shown while the manage-directly command is in flight; both the
     * response path and the error path dismiss it.
     */
    private ProgressDialog mProgressDialog;

    private boolean isDirect = false;
    private String ssid = "";


    public static CheckConnectFragment newInstance(boolean isDirect, String ssid) {
        CheckConnectFragment fragment = new CheckConnectFragment();
        Bundle args = new Bundle();
        args.putBoolean(ISDIRECT, isDirect);
        args.putString(SSID, ssid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isDirect = getArguments().getBoolean(ISDIRECT, false);
            // These defaults keep the fragment usable without arguments: Wi-Fi mode and an empty
            // name.
            ssid = getArguments().getString(SSID, "");
        }

        mProgressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public boolean onBackKeyPressed() {
        mListener.setCurrentFragment(new ConfigurationFragment());
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentCheckConnectBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_check_connect, container, false);
        binding.setSsid(ssid);
        binding.setActionbar(this);
        View view = binding.getRoot();
        view.findViewById(R.id.check_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDirect) {
                    mListener.setCurrentFragment(new SelectNetworkFragment());
                } else {
                    try {
                        // The device id was stored on the binding object by the previous screen;
                        // if the manager no longer holds that device, the exception is only
                        // printed and the screen stays as it is.
                        Sprinkler sprinkler = DeviceManager.getInstance().getDevice(bindingDevice.getDeviceId());
                        configuredDirectControl(sprinkler.getDeviceBean());
                    } catch (NotExistException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        return view;
    }

    private void configuredDirectControl(@NonNull final DeviceBean devicebean){
        // Provision is set to "1" on the bean before the bean is handed to the application call.
        devicebean.setProvision("1");
        mProgressDialog.show();
        WettiApplication app = (WettiApplication) getActivity().getApplication();
        app.setManageDirectly(devicebean, new SendCommandCallback() {
            @Override
            public void onSendOut(String deviceID, GarveRiaCommand command) {

            }

            @Override
            public void onResponse(String deviceID, GarveRiaCommand command) {
                mProgressDialog.dismiss();
                CallbackParser.showResponseCommandMessage(deviceID, command);
                CommandMessage mCommandMessage = CallbackParser.getCommandObject(deviceID, command);
                // A null parsed message counts as what 0, so only a message whose what equals the
                // success state's ordinal leads to the schedule screen.
                if (Define.CallbackState.SET_MANAGE_DIRECTLY_SUCCESS.ordinal() == (mCommandMessage != null ? mCommandMessage.getWhat() : 0)) {
                    startManageDirectly(devicebean);
                } else {
                    mListener.setCurrentFragment(HowToAddDeviceFragment.create(true));
                }
            }

            @Override
            public void onError(String deviceID, GarveRiaCommand command, int error) {
                mProgressDialog.dismiss();
                mListener.setCurrentFragment(HowToAddDeviceFragment.create(true));
            }
        });
    }

    private void startManageDirectly(final DeviceBean bean){

        // The work is posted to the UI thread, so the activity start and finish happen there
        // whichever thread delivers the response.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                WettiApplication app = (WettiApplication) getActivity().getApplication();
                // Before the schedule screen opens, stored zone pictures for this device id are
                // removed and the clear-notify flag is set on the application.
                app.deleteDeviceZonePic(bean.getDeviceId());
                app.setClearNotify(true);
                Intent intent = new Intent(getActivity(), ScheduleSettingActivity.class);
                // CLEAR_TOP together with SINGLE_TOP removes activities above an existing schedule
                // screen and reuses it instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceBean", bean);
                intent.putExtras(bundle);

                startActivity(intent);
                // The binding host is finished right after the start, so pressing back on the
                // schedule screen does not return here.
                mListener.finish();

            }
        });
    }

    @Override
    public void onLeftClick(View view) {
        mListener.setCurrentFragment(new ConfigurationFragment());
    }

    /**
     * The right button has no action, and getRightText gives it an empty label.
     */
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

}
