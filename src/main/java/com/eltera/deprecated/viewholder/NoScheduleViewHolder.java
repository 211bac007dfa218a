/*
 * Sets up a device row for the case DeviceViewHolderFactory chooses when a connected, online
 * device has schedule state 0. The constructor sets the name, background and images. If the
 * firmware bean reports a non-empty new version, it shows the update arrow and records the device
 * id in MainActivity's shared list. For connected devices, tapping the arrow or the row either
 * asks to update firmware or opens ScheduleSettingActivity with the bean. Confirming the update
 * posts SHOW_DIALOG to the Handler and sends the update command. The callback then posts
 * DISMISS_DIALOG and opens the upgrading screen or shows a failure toast.
 */
package com.eltera.deprecated.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.Device;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.ScheduleSettingActivity;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.UpgradingScreenActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

public class NoScheduleViewHolder extends ViewHolder {

    /**
     * Set from manual-watering info when the callback receives GET_MANUAL_WATERING_INFO_SUCCESS.
     */
    private String onWateringZone = "0";
    private String onWateringStartTime = null;
    private Context mContext;
    private WettiApplication mApp;
    /**
     * Null whenever no progress dialog is showing. Only the Handler creates or clears it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The tag is taken from NormalDeviceViewHolder, so this class's log lines appear under that
     * name.
     */
    private static String TAG = NormalDeviceViewHolder.class.getSimpleName();

    /**
     * The device bean, its firmware update bean and that bean's new-version string must all be
     * non-null, because each is dereferenced here.
     */
    public NoScheduleViewHolder(ViewHolder aViewHolder, Device aDevice, Context context) {
        super(aViewHolder);
        mContext = context;
        mApp = (WettiApplication) mContext.getApplicationContext();
        DeviceBean mDeviceBean = aDevice.getDeviceBean();
        tvName.setText(mDeviceBean.getName());
        // mutate() keeps the filter reset from changing other views that share this drawable's
        // state. Afterwards the background is replaced anyway.
        relItem.getBackground().mutate().setColorFilter(null);
        relItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_bar_new));
        ivThum.setImageResource(R.drawable.pict_machine_01);
        ivOffLine.setVisibility(View.GONE);
        ivArrow.setImageResource(R.drawable.home_arrow_n);
        tvName.setText(mDeviceBean.getName());
        // An empty new-version string means no update is pending. Any other value switches the
        // arrow to the update button.
        if (!mDeviceBean.getFWUpdateBean().getNewVersion().equalsIgnoreCase("")) {
            ivThum.setImageResource(R.drawable.pict_machine_01);
            ivArrow.setImageResource(R.drawable.btn_fw_update_p);
            // The contains check keeps the shared list free of duplicate ids when the same
            // device's row is rebuilt.
            if (!MainActivity.haveNewFWDeviceList.contains(mDeviceBean.getDeviceId())) {
                MainActivity.haveNewFWDeviceList.add(mDeviceBean.getDeviceId());
            }
        } else {
            ivThum.setImageResource(R.drawable.pict_machine_01);
            ivArrow.setImageResource(R.drawable.home_arrow_n);
        }
        final DeviceBean deviceBean = mDeviceBean;
        // Click listeners are attached only when the device is connected. Otherwise this
        // constructor sets none.
        if (aDevice.isConnected()) {
            // The new version is checked again at click time, so the result follows the bean's
            // state when the tap happens, not when the holder was built.
            ivArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!deviceBean.getFWUpdateBean().getNewVersion().equals(""))
                        showUpdateDialog(deviceBean);
                    else {
                        if (deviceBean != null) {
                            Bundle bundle = new Bundle();
                            // The whole bean goes to the next screen as a Serializable extra under
                            // the key "deviceBean".
                            bundle.putSerializable("deviceBean", deviceBean);
                            Intent intent = new Intent(mContext, ScheduleSettingActivity.class);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }

                }
            });
            // The row uses the same logic as the arrow, so tapping anywhere on the item behaves
            // the same way.
            relItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!deviceBean.getFWUpdateBean().getNewVersion().equals(""))
                        showUpdateDialog(deviceBean);
                    else {
                        if (deviceBean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deviceBean", deviceBean);
                            Intent intent = new Intent(mContext, ScheduleSettingActivity.class);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }

                }
            });
        }
    }

    /**
     * Builds a yes/no confirmation. Yes shows the progress dialog and sends the update for this
     * device id with mSendCommandCallback. No only logs.
     */
    public void showUpdateDialog(final DeviceBean deviceBean) {
        Log.i(TAG, "showUpdateDialog(), start");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.info_fragment_update_confirm));
        builder.setPositiveButton(mContext.getResources().getString(R.string.info_fragment_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "showUpdateDialog(), yes");
                        // The dialog request is posted before the command is sent, so a later
                        // response or error can dismiss it.
                        mHandler.sendEmptyMessage(REQUEST.SHOW_DIALOG.ordinal());
                        mApp.doFWUpdate(deviceBean.getDeviceId(), mSendCommandCallback);
                    }
                });
        builder.setNegativeButton(mContext.getResources().getString(R.string.info_fragment_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "showUpdateDialog(), no");
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handles results for commands sent with this callback. On error it posts DISMISS_DIALOG and
     * shows a toast. On a parsed response it dismisses the dialog and acts on the callback state.
     */
    SendCommandCallback mSendCommandCallback = new SendCommandCallback() {
        @Override
        public void onError(String aDeviceId, GarveRiaCommand garveRiaCommand, int errorString) {
            CallbackParser.showErrorCommandMessage(aDeviceId, garveRiaCommand);
            mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
            // Command names that contain "do_fw_upgrade" get the firmware-failure message. All
            // other commands get the loading-timeout message.
            if (garveRiaCommand.getCmd().contains("do_fw_upgrade"))
                Toast.makeText(mContext, R.string.update_firmware_fail, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mContext, R.string.info_fragment_loading_timeout, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String aDeviceId, GarveRiaCommand garveRiaCommand) {
            CallbackParser.showResponseCommandMessage(aDeviceId, garveRiaCommand);
            CommandMessage command = CallbackParser.getCommandObject(aDeviceId, garveRiaCommand);
            // When the response does not parse into a command, the method returns before the
            // dismiss, so the progress dialog stays showing.
            if (command == null) return;
            // The dialog is dismissed for every parsed response, before the state is checked.
            mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
            if (command.what == Define.CallbackState.DO_FW_UPDATE_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), do fw update success");
                Intent aIntent = new Intent(mContext, UpgradingScreenActivity.class);
                mContext.startActivity(aIntent);
            } else if (command.what == Define.CallbackState.DO_FW_UPDATE_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), do fw update fail");
                Toast.makeText(mContext, R.string.update_firmware_fail, Toast.LENGTH_SHORT).show();
            } else if (command.what == Define.CallbackState.GET_MANUAL_WATERING_INFO_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), get manual watering info success");
                ManualInfoBean mManualInfoBean = (ManualInfoBean) command.getObject();
                // Copies the zone and start time out of the response bean into this holder's
                // fields.
                onWateringZone = mManualInfoBean.getIsWatering();
                onWateringStartTime = mManualInfoBean.getIsWateringStartTime();
            }
        }

        @Override
        public void onSendOut(String aDeviceId, GarveRiaCommand garveRiaCommand) {
            CallbackParser.showSendCommandMessage(aDeviceId, garveRiaCommand);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this holder, so that
     * thread must have one. Dialog changes requested from the callback are then run on that
     * thread.
     */
    private final Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            synchronized (NoScheduleViewHolder.this) {
                // msg.what must be a REQUEST ordinal. Any value outside 0 to 8 makes
                // values()[msg.what] throw.
                switch (REQUEST.values()[msg.what]) {
                    case SHOW_DIALOG:
                        // The null check stops a second SHOW_DIALOG from stacking another dialog
                        // on top of the one already showing.
                        if (mProgressDialog == null) {
                            mProgressDialog = new ProgressDialog(mContext);
                            mProgressDialog.show();
                        }
                        break;
                    case DISMISS_DIALOG:
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The ordinals serve as message codes, so changing this order changes what each code means;
     * for example, SHOW_DIALOG is 7 and DISMISS_DIALOG is 8. In this class the Handler acts only
     * on those two; every other value falls to the default case.
     */
    private enum REQUEST {
        UPDATE_DEVICEBEAN, ADD_DEVICEBEAN, REMOVE_DEVICEBEAN, SET_FIRMWAREBEAN,
        SET_DOWNLOAD_PROGRESS, REMOVE_ALL_DEVICEBEAN, UPDATE_INFO, SHOW_DIALOG, DISMISS_DIALOG
    }
}
