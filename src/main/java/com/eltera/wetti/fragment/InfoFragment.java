/*
 * Shows and changes the settings of one sprinkler device on an info tab: firmware version and
 * update, remote access through the user's cloud account, the smart weather forecast switch, time
 * zone, and backup, refresh and restore of the schedule profile. Taps handled in mOnClickListener
 * start device commands on the application object, and their replies come back through
 * mSendCommandCallback, which decodes each reply with CallbackParser and branches on its state.
 * Callbacks, the device list worker thread and the timers post UI changes to mChangeUIHandler as
 * SHOWUI ordinals, and a progress dialog is opened before a request and closed when its reply
 * arrives. Remote access state is held in mBoundList and mCanRemoteAccess, filled by
 * checkRemoteAccess and read later when a PIN reply decides between resetting the PIN and pairing.
 */
package com.eltera.wetti.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.ServiceManager;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.mainscreen.GemUser;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.ServerResponse;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.LoginScreenActivity;
import com.eltera.wetti.activity.RemotePincodeActivity;
import com.eltera.wetti.activity.ResetPincodeActivity;
import com.eltera.wetti.activity.TimeZoneActivity;
import com.eltera.wetti.activity.UpgradingScreenActivity;
import com.eltera.wetti.activity.ZoneScreenMainActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.util.CountDownTimerUtil;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.AuthenticationCallback;
import com.garveRia.callback.SendCommandCallback;
import com.garveRia.callback.UserParingCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for a single device chosen by the "Device_Id" extra of the hosting
 * ZoneScreenMainActivity; its state is kept in fields, and listeners, callbacks and the handler
 * all read and write those same fields.
 */
public class InfoFragment extends GAFragment {
    private final static String TAG = InfoFragment.class.getSimpleName();
    private ZoneScreenMainActivity mActivity;
    private WettiApplication mApp;
    private DeviceBean mDeviceBean;
    /**
     * Ids of the devices bound to the logged-in account, as returned by the cloud device list.
     * checkRemoteAccess clears it before each fetch, parseBoundDev appends to it, and changeUI
     * scans it for this device's id.
     */
    private ArrayList<String> mBoundList = new ArrayList<String>();
    /**
     * True once this device appears in mBoundList or once pairing and authentication succeed, and
     * set back to false after an unbind. It decides whether a fetched PIN opens the reset screen
     * or starts binding, and whether the remote access switch unbinds or binds.
     */
    private boolean mCanRemoteAccess = false;
    private boolean mDoResetPassword = false;
    private TextView mTVFWTag, mTVUpdateAlert, mTVCurVersion, mTVRa0SSID, mTVTimeZoneCity, mTVProfileTime, mTVProfileTime2, mTVRestore, mTVRefresh;
    private ImageView mIvRemoteAccess, mIvSmartForecast;
    private RelativeLayout mRLRemoteAccess, mRLFWUpdate, mRLBackup, mRLTimeZone, mRLRestore, mRLRefresh;
    private String mCurPinCode = "";
    /**
     * Extra status polls allowed when a schedule profile status reply carries no data. It starts
     * at 1 and is reset to 1 after a final reply, so each status request can be retried once.
     */
    private int mCount = 1;
    private ProgressDialog mProgressDialog;
    /**
     * Set only after a successful login from the remote access prompt, so that the next device
     * list result starts binding automatically when this device is not yet bound.
     */
    private boolean mDoBindAuto=false;
    /**
     * Timeout timer for the cloud device list request; it is held here so that handleAPICallback
     * can cancel it through stopCounter.
     */
    private CountDownTimerUtil mCT = null;

    // Class Enum
    private enum REQUEST {
        /**
         * Ordinals of these constants are used as activity request codes, and onActivityResult
         * maps a code back with values()[requestCode], so each request must be started with one of
         * these ordinals.
         */
        INPUT_PINCODE,
        RESET_PINCODE,
        LOGIN_RESULT,
        TIME_ZONE,
    }

    // Class Enum
    private enum SHOWUI {
        /**
         * Ordinals of these constants are the what values posted to mChangeUIHandler, which maps
         * them back with values()[msg.what]; adding or reordering constants changes every code,
         * but both sides always use ordinal, so they stay in step.
         */
        SHOW_DIALOG,
        DISMISS_DIALOG,
        REMOTE_BTN_ON,
        REMOTE_BTN_OFF,
        REMOTE_BTN_ON_WITH_DIALOG,
        SMT_WEATHER_BTN_ON,
        SMT_WEATHER_BTN_OFF,
        BACK_TO_HOME,
        SHOW_PAIR_FAIL_DIALOG,
        LOAD_TIMEOUT,
        RESTORE_SUCCESS,
        RESTORE_FAIL,
        SET_PROFILE_TIME,
        GET_STATUS_SCHEDULE_PROFILE,
        NO_PROFILE,
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ZoneScreenMainActivity) getActivity();
        mApp = (WettiApplication) mActivity.getApplication();
        // Looks up the device by the "Device_Id" extra of the activity's intent in the device
        // manager's map; later reads in this method and in every callback use this bean.
        mDeviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(mActivity.getIntent().getStringExtra("Device_Id")).getDeviceBean();
        View root = inflater.inflate(R.layout.fragment_info, container, false);
        mTVFWTag = (TextView) root.findViewById(R.id.tv_fw_version);
        mTVUpdateAlert = (TextView) root.findViewById(R.id.tv_updateAlert);
        mTVCurVersion = (TextView) root.findViewById(R.id.tv_curVersion);
        mTVRa0SSID = (TextView) root.findViewById(R.id.tv_ra0SSID);
        mTVTimeZoneCity = (TextView) root.findViewById(R.id.tv_country);
        mTVProfileTime = (TextView) root.findViewById(R.id.tvProfileTime);
        mTVProfileTime2 = (TextView) root.findViewById(R.id.tvProfileTime2);
        mTVRestore = (TextView) root.findViewById(R.id.tvRestore);
        mTVRefresh = (TextView) root.findViewById(R.id.tvRefresh);
        mIvRemoteAccess = (ImageView) root.findViewById(R.id.iv_remoteAccess);
        mIvSmartForecast = (ImageView) root.findViewById(R.id.iv_smartForecast);
        mRLRemoteAccess = (RelativeLayout) root.findViewById(R.id.rl_remoteAccess);
        mRLFWUpdate = (RelativeLayout) root.findViewById(R.id.rl_fwUpdate);
        mRLBackup = (RelativeLayout) root.findViewById(R.id.rl_backup);
        mRLTimeZone = (RelativeLayout) root.findViewById(R.id.rl_timeZone);
        mRLRestore = (RelativeLayout) root.findViewById(R.id.rl_restore);
        mRLRefresh = (RelativeLayout) root.findViewById(R.id.rl_refresh);
        mIvRemoteAccess.setOnClickListener(mOnClickListener);
        mIvSmartForecast.setOnClickListener(mOnClickListener);
        mRLRemoteAccess.setOnClickListener(mOnClickListener);
        mRLFWUpdate.setOnClickListener(mOnClickListener);
        mRLBackup.setOnClickListener(mOnClickListener);
        mRLTimeZone.setOnClickListener(mOnClickListener);
        mTVRestore.setOnClickListener(mOnClickListener);
        mTVRefresh.setOnClickListener(mOnClickListener);

        // The firmware row is only tappable when haveNewVersion reports a pending version; the
        // label then moves to the bottom to make room for the update alert.
        if (mDeviceBean != null) {
            Log.i(TAG, "onCreateView(), device id = " + mDeviceBean.getDeviceId());
            mTVCurVersion.setText(mDeviceBean.getFWUpdateBean().getCurrVersion());
            if (haveNewVersion()) {
                mRLFWUpdate.setEnabled(true);
                mTVFWTag.setGravity(Gravity.BOTTOM);
                mTVUpdateAlert.setVisibility(View.VISIBLE);
            } else {
                mRLFWUpdate.setEnabled(false);
                mTVFWTag.setGravity(Gravity.CENTER_VERTICAL);
                mTVUpdateAlert.setVisibility(View.GONE);
            }

            mTVRa0SSID.setText(mDeviceBean.getRa0SSID());
            // In ap_mode the forecast switch is always drawn off; otherwise it follows the bean's
            // smart weather value, where only "1" counts as on.
            if (mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
                mChangeUIHandler.sendEmptyMessage(SHOWUI.SMT_WEATHER_BTN_OFF.ordinal());
            } else {
                if (mDeviceBean.getSmartWeather().equalsIgnoreCase("1")) {
                    mChangeUIHandler.sendEmptyMessage(SHOWUI.SMT_WEATHER_BTN_ON.ordinal());
                } else {
                    mChangeUIHandler.sendEmptyMessage(SHOWUI.SMT_WEATHER_BTN_OFF.ordinal());
                }
            }
        }

        // The profile time has three shapes: empty hides both the restore and refresh rows; text
        // containing "Checking" shows the refresh row with the checking message; anything else is
        // taken as epoch seconds and shown as a date on the restore row.
        if (mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
            mRLRestore.setVisibility(View.GONE);
            mRLRefresh.setVisibility(View.GONE);
        } else {
            if (mDeviceBean.getProfileTime().equals("")) {
                mRLRestore.setVisibility(View.GONE);
                mRLRefresh.setVisibility(View.GONE);
            } else if (mDeviceBean.getProfileTime().contains("Checking")) {
                mRLRestore.setVisibility(View.GONE);
                mRLRefresh.setVisibility(View.VISIBLE);
                mTVProfileTime2.setText(getResources().getString(R.string.checking_profile));
            } else {
                mRLRestore.setVisibility(View.VISIBLE);
                mRLRefresh.setVisibility(View.GONE);
                mTVProfileTime.setText(getDateFormat(mDeviceBean.getProfileTime()));
            }
        }

        // Remote access is only checked in station mode; checkRemoteAccess itself does nothing
        // unless the user is logged in.
        if(!mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
            checkRemoteAccess();
        }
        return root;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        Log.i(TAG, "TimeDiff = " + mDeviceBean.getTimeBean().getTimeDiff()
                + ", daylightSaving = " + mDeviceBean.getTimeBean().getDayLightSaving());
        // Maps the stored city name to a localized label by substring, testing in a fixed order
        // where the first match wins, and appends "(DST)" when daylight saving is "1". A name that
        // matches none of the nine cases leaves the label unchanged.
        if (mDeviceBean.getTimeBean().getDayLightSaving().equals("1")) {
            String cityName = mDeviceBean.getTimeBean().getCityName();
            if (cityName.contains("Midway")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_midway) + "(DST)");
            } else if (cityName.contains("Hawaii")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_hawaii) + "(DST)");
            } else if (cityName.contains("Alaska")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_alaska) + "(DST)");
            } else if (cityName.contains("Pacific")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_pacific_time) + "(DST)");
            } else if (cityName.contains("Mountain")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_mountain_time) + "(DST)");
            } else if (cityName.contains("Central")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_central_time) + "(DST)");
            } else if (cityName.contains("Eastern")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_eastern_time) + "(DST)");
            } else if (cityName.contains("Atlantic")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_atlantic_time) + "(DST)");
            } else if (cityName.contains("Guam")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_guam) + "(DST)");
            }
        } else {
            String cityName = mDeviceBean.getTimeBean().getCityName();
            if (cityName.contains("Midway")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_midway));
            } else if (cityName.contains("Hawaii")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_hawaii));
            } else if (cityName.contains("Alaska")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_alaska));
            } else if (cityName.contains("Pacific")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_pacific_time));
            } else if (cityName.contains("Mountain")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_mountain_time));
            } else if (cityName.contains("Central")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_central_time));
            } else if (cityName.contains("Eastern")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_eastern_time));
            } else if (cityName.contains("Atlantic")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_atlantic_time));
            } else if (cityName.contains("Guam")) {
                mTVTimeZoneCity.setText(getResources().getString(R.string.info_fragment_guam));
            }
        }
    }


    public void updateDeviceBean() {
        Log.d(TAG, "updateDeviceBean()");
    }

    /**
     * Formats the bean's current profile time with the pattern yyyy/MM/dd HH:mm in the default
     * time zone. Appending "000" turns seconds into milliseconds, so a stored "1500000000" becomes
     * 1500000000000 ms; a value that is not all digits makes parseLong throw
     * NumberFormatException.
     */
    private String getDateFormat(String profileTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(Long.parseLong(mDeviceBean.getProfileTime() + "000"));
        String dateFormat = simpleDateFormat.format(date);
        return dateFormat;
    }

    /**
     * Shows the progress dialog and asks the application to unbind this device from the logged-in
     * user; the result arrives in mSendCommandCallback as UNBIND_SUCCESS or UNBIND_FAILURE, or in
     * onError with the "unbind" command.
     */
    private void unbindDevice() {
        Log.i(TAG, "unbindDevice()");
        mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
        mApp.unbind(GemUser.getInstance().getUserID(), mDeviceBean.getDeviceId(), mSendCommandCallback);
    }

    private void setDevicePinCode(String password) {
        Log.i(TAG, "setDevicePinCode()");
        mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
        mApp.setPin(password, mDeviceBean.getDeviceId(), mSendCommandCallback);
    }

    private void getDevicePinCode() {
        Log.i(TAG, "getDevicePinCode()");
        mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
        mApp.getPin(mDeviceBean.getDeviceId(), mSendCommandCallback);
    }

    /**
     * Starts the 20 second timeout, shows the progress dialog and fetches the account's device
     * list on a new thread. The answer reaches mServiceManagerCallback, which stops the timer,
     * fills mBoundList and calls changeUI; if it never comes, the timer logs out and returns to
     * the home screen.
     */
    private void checkRemoteAccess() {
        Log.i(TAG, "checkRemoteAccess()");
        if (GemUser.getInstance().isLogin()) {
            startCounter();
            mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
            // The list is cleared inside the worker thread just before the request, so entries
            // from an earlier fetch are gone before parseBoundDev appends the new ones.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    mBoundList.clear();
                    ServiceManager sm = new ServiceManager(mApp, mServiceManagerCallback);
                    sm.getDeviceList(GemUser.getInstance().getToken());
                }
            };
            thread.start();
        }
    }

    /**
     * Any non-empty new-version string in the firmware bean counts as an available update, for
     * example "1.2.0" gives true and "" gives false.
     */
    private boolean haveNewVersion() {
        boolean result;
        if (mDeviceBean.getFWUpdateBean().getNewVersion().equalsIgnoreCase("")) {
            Log.i(TAG, "haveNewVersion(), no new version");
            result = false;
        } else {
            Log.i(TAG, "haveNewVersion(), have new version, version no. = " + mDeviceBean.getFWUpdateBean().getNewVersion());
            result = true;
        }
        return result;
    }

    /**
     * Reads the "device_list" array from the response and appends each element's "gid" string to
     * mBoundList. A missing key or a bad element throws JSONException, which is only printed, so
     * ids added before the failure stay in the list.
     */
    private void parseBoundDev(ServerResponse response) {
        Log.i(TAG, "parseBoundDev()");
        JSONObject jsonObj = (JSONObject) response.getJsonObj();
        try {

            JSONArray array = jsonObj.getJSONArray("device_list");
            for (int i = 0; i < array.length(); i++) {
                String devID = ((JSONObject) array.get(i)).getString("gid");
                Log.i(TAG, "parseBoundDev(), device id = " + devID);
                mBoundList.add(devID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding is two chained steps: pairing with the device PIN returns a user key, and that key
     * is then used for authentication. A failure at either step closes the progress dialog and
     * shows the pairing failure toast; only a successful authentication turns the switch on and
     * sets mCanRemoteAccess.
     */
    private void doBinding(String deviceId, String pinCode) {
        mApp.pairing(GemUser.getInstance().getUserID(), deviceId, pinCode, new UserParingCallback() {
            @Override
            public void onFailure(String userId, String deviceId, String devicePinCode, String returnCode, int errorCode) {
                Log.e(TAG, "Paring Failure: " + mApp.getDescription(errorCode));
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_PAIR_FAIL_DIALOG.ordinal());
            }

            @Override
            public void onSuccess(String userId, String deviceId, String devicePinCode, String userKey) {
                Log.e(TAG, "Paring Success");
                // Authentication runs from inside the pairing success callback because it needs
                // the userKey that pairing returns.
                mApp.authentication(userId, deviceId, userKey, new AuthenticationCallback() {
                    @Override
                    public void onFailure(String userId, String deviceId, String userKey, int errorCode) {
                        Log.e(TAG, "Authentication Failure: " + mApp.getDescription(errorCode));
                        mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                        mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_PAIR_FAIL_DIALOG.ordinal());
                    }

                    @Override
                    public void onSuccess(String userId, String deviceId, String userKey, String userNonce) {
                        Log.e(TAG, "Authentication Success");
                        mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                        Message msg = new Message();
                        msg.what = SHOWUI.REMOTE_BTN_ON_WITH_DIALOG.ordinal();
                        mChangeUIHandler.sendMessage(msg);
                        mCanRemoteAccess = true;

                    }
                });
            }
        });
    }

    /**
     * Does a case-insensitive linear scan of mBoundList for this device's id; a match turns the
     * remote access switch on and sets mCanRemoteAccess. After a login from the remote access
     * prompt, mDoBindAuto is consumed here and, if the device is still not bound, the PIN is
     * fetched so that the GET_PIN_SUCCESS reply starts doBinding.
     */
    private void changeUI() {
        Log.i(TAG, "changeUI()");
        for (int i = 0; i < mBoundList.size(); i++) {
            if (mBoundList.get(i).equalsIgnoreCase(mDeviceBean.getDeviceId())) {
                Log.i(TAG, "changeUI(), had already bound this device");
                Message msg = new Message();
                msg.what = SHOWUI.REMOTE_BTN_ON.ordinal();
                mChangeUIHandler.sendMessage(msg);
                mCanRemoteAccess = true;
                break;
            }
        }

        // The flag is cleared before acting, so the automatic binding is tried once per login
        // result even if this method runs again.
        if (mDoBindAuto) {
            mDoBindAuto = false;
            if (!mCanRemoteAccess) {
                getDevicePinCode();
            }
        }
    }

    /**
     * Counts down 20000 ms with a tick every 1000 ms, logging the remaining seconds (19, 18, and
     * so on). On finish it logs the user out, shows a connection failed toast, closes the progress
     * dialog and goes back to MainActivity.
     */
    private void startCounter() {
        mCT = new CountDownTimerUtil(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "startCounter(), remaining:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "startCounter(), finish");
                // Reaching this point means no device list answer cancelled the timer within 20
                // seconds.
                mApp.doLogout();
                Toast.makeText(mActivity, R.string.info_fragment_connection_failed, Toast.LENGTH_LONG).show();
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                mChangeUIHandler.sendEmptyMessage(SHOWUI.BACK_TO_HOME.ordinal());
            }
        };
        mCT.start();
    }

    /**
     * Cancelling and clearing the reference lets a later startCounter begin a fresh timer; calling
     * this with no timer running does nothing.
     */
    private void stopCounter() {
        Log.i(TAG, "stopCounter(), stop");
        if (mCT != null) {
            mCT.cancel();
            mCT = null;
        }
    }

    /**
     * Asks for confirmation before updating the firmware; only the positive button sends the
     * update command and shows the progress dialog, and the result arrives as DO_FW_UPDATE_SUCCESS
     * or FAIL or in onError with "do_fw_upgrade".
     */
    public void showUpdateDialog() {
        Log.i(TAG, "showUpdateDialog(), start");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getResources().getString(R.string.info_fragment_update_confirm));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.i(TAG, "showUpdateDialog(), yes");
                mApp.doFWUpdate(mDeviceBean.getDeviceId(), mSendCommandCallback);
                mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.i(TAG, "showUpdateDialog(), no");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown only when a backup already exists, since a new backup overwrites it; yes sends the
     * backup command, whose success later triggers a delayed status poll through
     * GET_STATUS_SCHEDULE_PROFILE.
     */
    public void showBackupDialog() {
        Log.i(TAG, "showBackupDialog(), start");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getResources().getString(R.string.info_fragment_overwrite_backup));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.i(TAG, "showBackupDialog(), yes");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
                mApp.backupScheduleProfile(mDeviceBean.getDeviceId(), mSendCommandCallback);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.i(TAG, "showBackupDialog(), no");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // UI CallBack
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each case checks ap_mode first where the action needs the cloud, showing a toast
            // instead of sending a command; the firmware, restore, refresh and time zone cases
            // skip that check.
            switch (v.getId()) {
                case R.id.rl_remoteAccess:
                    Log.i(TAG, "mOnClickListener(), rl_remoteAccess");
                    if (mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
                        Toast.makeText(mActivity,R.string.info_fragment_do_not_allow_work, Toast.LENGTH_SHORT).show();
                    } else {
                        if (GemUser.getInstance().isLogin()) {
                            // Tapping the row when the device is bound fetches the PIN, and since
                            // mCanRemoteAccess is true the reply opens ResetPincodeActivity; an
                            // unbound device only gets a toast asking to enable remote access
                            // first.
                            if (mCanRemoteAccess) {
                                getDevicePinCode();
                            } else {
                                Toast.makeText(mActivity, R.string.info_fragment_enable_remote_access_first, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String title = getResources().getString(R.string.info_fragment_login_eltera_account);
                            String message = getResources().getString(R.string.info_fragment_go_to_login_message);
                            AlertDialog.Builder ad=new AlertDialog.Builder(mActivity);
                            ad.setTitle(title);
                            ad.setMessage(message);
                            ad.setPositiveButton(getResources().getString(R.string.info_fragment_ok),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mActivity, LoginScreenActivity.class);
                                    intent.putExtra("fromRemoteAccess", true);
                                    startActivityForResult(intent, REQUEST.LOGIN_RESULT.ordinal());
                                }
                            });
                            ad.show();
                        }
                    }
                    break;
                case R.id.iv_remoteAccess:
                    if (mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
                        Toast.makeText(mActivity,R.string.info_fragment_do_not_allow_work, Toast.LENGTH_SHORT).show();
                    } else {
                        if (GemUser.getInstance().isLogin()) {
                            // The switch works as a toggle: when bound it unbinds, which ends on
                            // the home screen; when not bound it fetches the PIN, and the reply
                            // starts doBinding because mCanRemoteAccess is false.
                            if (mCanRemoteAccess) {
                                unbindDevice();
                            } else {
                                getDevicePinCode();
                            }
                        } else {
                            String title = getResources().getString(R.string.info_fragment_login_eltera_account);
                            String message = getResources().getString(R.string.info_fragment_go_to_login_message);
                            AlertDialog.Builder ad=new AlertDialog.Builder(mActivity);
                            ad.setTitle(title);
                            ad.setMessage(message);
                            ad.setPositiveButton(getResources().getString(R.string.info_fragment_ok),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mActivity, LoginScreenActivity.class);
                                    intent.putExtra("fromRemoteAccess", true);
                                    startActivityForResult(intent, REQUEST.LOGIN_RESULT.ordinal());
                                }
                            });
                            ad.show();
                        }
                    }
                    break;
                case R.id.iv_smartForecast:
                    Log.i(TAG, "mOnClickListener(), iv_smartForecast");
                    if (mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
                        Toast.makeText(mActivity,R.string.info_fragment_do_not_allow_work, Toast.LENGTH_SHORT).show();
                    } else {
                        // Turning the forecast off needs confirmation, while turning it on is sent
                        // at once. The request sends "0" or "1", but the success reply flips the
                        // bean's current value rather than reading the sent one.
                        if (mDeviceBean.getSmartWeather().equalsIgnoreCase("1")) {
                            UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string.info_fragment_turnoff_forecast_message), mConfirm48hoursAlertListener);
                        } else {
                            mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
                            mApp.setSmartWeather("1", mDeviceBean.getDeviceId(), mSendCommandCallback);
                        }
                    }
                    break;
                case R.id.rl_fwUpdate:
                    Log.i(TAG, "mOnClickListener(), rl_fwUpdate");
                    showUpdateDialog();
                    break;
                case R.id.rl_backup:
                    Log.i(TAG, "mOnClickListener(), rl_backup");
                    if (mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
                        Toast.makeText(mActivity,R.string.info_fragment_do_not_allow_work, Toast.LENGTH_SHORT).show();
                    } else {
                        // With no profile time there is nothing to overwrite, so the backup is
                        // sent without asking; otherwise showBackupDialog asks first.
                        if (mDeviceBean.getProfileTime().equals("")) {
                            mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
                            mApp.backupScheduleProfile(mDeviceBean.getDeviceId(), mSendCommandCallback);
                        } else {
                            showBackupDialog();
                        }
                    }
                    break;
                case R.id.tvRestore:
                    Log.i(TAG, "mOnClickListener(), tvRestore");
                    UIUtils.showAlertDialog(getActivity(),getResources().getString(R.string.message_confirm_dialog),
                            R.string.yes,R.string.cancel,
                            mConfirmDoRestoreListener);
                    break;
                case R.id.tvRefresh:
                    Log.i(TAG, "mOnClickListener(), tvRefresh");
                    mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
                    mApp.statusScheduleProfile(mDeviceBean.getDeviceId(), mSendCommandCallback);
                    break;
                case R.id.rl_timeZone:
                    Log.i(TAG, "mOnClickListener(), rl_timeZone");
                    // The bean is passed to TimeZoneActivity as an extra, and the TIME_ZONE result
                    // later replaces mDeviceBean with the bean returned.
                    Intent intent = new Intent(mActivity, TimeZoneActivity.class);
                    intent.putExtra("mDeviceBean", mDeviceBean);
                    startActivityForResult(intent, REQUEST.TIME_ZONE.ordinal());
                    break;
            }
        }
    };

    // UI - Handler
    private Handler mChangeUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what value outside the SHOWUI range would throw ArrayIndexOutOfBoundsException
            // here. The handler is bound to the looper of the thread that constructs the fragment,
            // so callbacks and the worker thread reach the views only through these messages.
            SHOWUI action = SHOWUI.values()[msg.what];
            Intent intent;
            switch (action) {
                case SHOW_DIALOG:
                    // At most one progress dialog exists: a second SHOW_DIALOG while one is open
                    // does nothing, so a single DISMISS_DIALOG closes it however many requests
                    // asked for it.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mActivity);
                        mProgressDialog.show();
                    }
                    break;
                case DISMISS_DIALOG:
                    // The dialog is only dismissed while the activity is not finishing; the
                    // reference is cleared so that the next SHOW_DIALOG creates a new one.
                    if (mActivity != null && !mActivity.isFinishing() && mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    break;
                case REMOTE_BTN_ON:
                    mIvRemoteAccess.setBackgroundResource(R.drawable.btn_open);
                    break;
                // Turning remote access off also leaves this screen: it opens MainActivity with
                // CLEAR_TOP and finishes the current activity.
                case REMOTE_BTN_OFF:
                    mIvRemoteAccess.setBackgroundResource(R.drawable.btn_close);
                    intent = new Intent(mActivity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    mActivity.finish();
                    break;
                case REMOTE_BTN_ON_WITH_DIALOG:
                    mIvRemoteAccess.setBackgroundResource(R.drawable.btn_open);
                    String title = getResources().getString(R.string.info_fragment_enabled_remote_access);
                    String message = getResources().getString(R.string.info_fragment_enabled_remote_acces_successfully_message);
                    AlertDialog.Builder ad=new AlertDialog.Builder(mActivity);
                    ad.setTitle(title);
                    ad.setMessage(message);
                    ad.setPositiveButton(mActivity.getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    ad.show();
                    break;
                case SMT_WEATHER_BTN_ON:
                    mIvSmartForecast.setBackgroundResource(R.drawable.btn_open);
                    break;
                case SMT_WEATHER_BTN_OFF:
                    mIvSmartForecast.setBackgroundResource(R.drawable.btn_close);
                    break;
                case BACK_TO_HOME:
                    intent = new Intent(mActivity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    mActivity.finish();
                    break;
                case SHOW_PAIR_FAIL_DIALOG:
                    Toast.makeText(mActivity, R.string.info_fragment_enable_remote_access_fail, Toast.LENGTH_LONG).show();
                    break;
                case LOAD_TIMEOUT:
                    Toast.makeText(getActivity(),  R.string.info_fragment_loading_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case RESTORE_SUCCESS:
                    Toast.makeText(getActivity(), R.string.restore_schedule_success, Toast.LENGTH_SHORT).show();
                    break;
                // Runs after the status reply stored a new profile time in the bean; the same
                // "Checking" versus timestamp rule as in onCreateView decides which row is shown.
                case SET_PROFILE_TIME:
                    if (mDeviceBean.getProfileTime().contains("Checking")) {
                        mRLRestore.setVisibility(View.GONE);
                        mRLRefresh.setVisibility(View.VISIBLE);
                        mTVProfileTime2.setText(getResources().getString(R.string.checking_profile));
                    } else {
                        mRLRestore.setVisibility(View.VISIBLE);
                        mRLRefresh.setVisibility(View.GONE);
                        mTVProfileTime.setText(getDateFormat(mDeviceBean.getProfileTime()));
                    }

                    break;
                case GET_STATUS_SCHEDULE_PROFILE:
                    // After a successful backup the profile status is asked for 3000 ms later,
                    // with ticks every 1000 ms only logged. The progress dialog opened for the
                    // backup stays up until that status reply closes it.
                    new CountDownTimerUtil(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Log.i(TAG, "CountDownTimer(), remaining:" + millisUntilFinished / 1000);
                        }

                        @Override
                        public void onFinish() {
                            mApp.statusScheduleProfile(mDeviceBean.getDeviceId(), mSendCommandCallback);
                        }
                    }.start();
                    break;
                case NO_PROFILE:
                    mRLRestore.setVisibility(View.GONE);
                    mRLRefresh.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Confirms turning the smart forecast off: the positive button sends "0" with the progress
     * dialog shown, and the negative button does nothing.
     */
    private DialogInterface.OnClickListener mConfirm48hoursAlertListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
                    mApp.setSmartWeather("0", mDeviceBean.getDeviceId(), mSendCommandCallback);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * Confirms a restore: the positive button sends the whole device bean to
     * restoreScheduleProfile; a success then reloads the schedule with getSchedule before
     * reporting success.
     */
    private DialogInterface.OnClickListener mConfirmDoRestoreListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
                    mApp.restoreScheduleProfile(mDeviceBean, mSendCommandCallback);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * Shared callback for every device command sent from this fragment; onResponse decodes the
     * reply with CallbackParser and branches on the CallbackState ordinal held in message.what.
     */
    SendCommandCallback mSendCommandCallback = new SendCommandCallback() {
        @Override
        public void onSendOut(String deviceId, GarveRiaCommand garveRiaCommand) {
            CallbackParser.showSendCommandMessage(deviceId, garveRiaCommand);
        }

        @Override
        public void onResponse(String deviceId, GarveRiaCommand garveRiaCommand) {
            CallbackParser.showResponseCommandMessage(deviceId, garveRiaCommand);
            CommandMessage message = CallbackParser.getCommandObject(deviceId, garveRiaCommand);
            // A successful PIN reply is ignored when it carries no PIN, which also leaves the
            // progress dialog open.
            if (message.what == Define.CallbackState.GET_PIN_SUCCESS.ordinal()) {
                if (message.obj != null) {
                    Log.i(TAG, "onResponse(), get pin success");
                    String pinCode = (String) message.obj;
                    // mCanRemoteAccess decides the meaning of the PIN: if the device is bound the
                    // user is changing the PIN; if not, the PIN is used right away to pair.
                    if (mCanRemoteAccess) {
                        mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                        Intent intent = new Intent(mActivity, ResetPincodeActivity.class);
                        intent.putExtra("originalPW", pinCode);
                        startActivityForResult(intent, REQUEST.RESET_PINCODE.ordinal());
                    } else {
                        doBinding(deviceId, pinCode);
                    }
                }
            } else if (message.what == Define.CallbackState.GET_PIN_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), get pin fail");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                if (message.obj != null) {
                    // Only the "fail-PIN_IS_ASSIGNED" reply asks the user for the PIN through
                    // RemotePincodeActivity, showing the owner's name; the entered PIN comes back
                    // as INPUT_PINCODE and goes to doBinding. Other failures only close the
                    // dialog.
                    if (((String) message.obj).equalsIgnoreCase("fail-PIN_IS_ASSIGNED")) {
                        Intent intent = new Intent(mActivity, RemotePincodeActivity.class);
                        intent.putExtra("nameOfOwener", mDeviceBean.getOwnerName());
                        startActivityForResult(intent, REQUEST.INPUT_PINCODE.ordinal());
                    }
                }
            } else if (message.what == Define.CallbackState.SET_PIN_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), set pin success");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            } else if (message.what == Define.CallbackState.SET_PIN_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), set pin fail");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            } else if (message.what == Define.CallbackState.UNBIND_SUCCESS.ordinal()) {
                // After unbinding, the device's cached data is cleared and REMOTE_BTN_OFF is
                // posted, which also takes the user back to MainActivity.
                Log.i(TAG, "onResponse(), unbind success");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                mApp.clearSingleCache(deviceId);
                Message msg = new Message();
                msg.what = SHOWUI.REMOTE_BTN_OFF.ordinal();
                mChangeUIHandler.sendMessage(msg);
                mCanRemoteAccess = false;
            } else if (message.what == Define.CallbackState.UNBIND_FAILURE.ordinal()) {
                Log.i(TAG, "onResponse(), unbind fail");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                Toast.makeText(mActivity, R.string.info_fragment_disable_remote_access_fail, Toast.LENGTH_SHORT).show();
            } else if (message.what == Define.CallbackState.DO_FW_UPDATE_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), do fw update success");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                Intent intent = new Intent(mActivity, UpgradingScreenActivity.class);
                startActivity(intent);
                mActivity.finish();
            } else if (message.what == Define.CallbackState.DO_FW_UPDATE_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), do fw update fail");
                Toast.makeText(getActivity(), R.string.update_firmware_fail, Toast.LENGTH_SHORT).show();
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            } else if (message.what == Define.CallbackState.SET_SMART_WEATHER_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), set smart weather success");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                // The local value is flipped from what the bean held before, for example "1"
                // becomes "0" and the switch is drawn off; anything other than "1" becomes "1".
                if (mDeviceBean.getSmartWeather().equalsIgnoreCase("1")) {
                    mDeviceBean.setSmartWeather("0");
                    mChangeUIHandler.sendEmptyMessage(SHOWUI.SMT_WEATHER_BTN_OFF.ordinal());
                } else {
                    mDeviceBean.setSmartWeather("1");
                    mChangeUIHandler.sendEmptyMessage(SHOWUI.SMT_WEATHER_BTN_ON.ordinal());
                }
            } else if (message.what == Define.CallbackState.SET_SMART_WEATHER_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), set smart weather fail");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            } else if (message.what == Define.CallbackState.BACKUP_SCHEDULE_PROFILE_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), backup schedule profile success");

                // The progress dialog is not closed here; it stays open through the delayed status
                // poll posted by GET_STATUS_SCHEDULE_PROFILE.
                mChangeUIHandler.sendEmptyMessage(SHOWUI.GET_STATUS_SCHEDULE_PROFILE.ordinal());
            } else if (message.what == Define.CallbackState.BACKUP_SCHEDULE_PROFILE_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), backup schedule profile fail");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            } else if (message.what == Define.CallbackState.STATUS_SCHEDULE_PROFILE_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), status schedule profile success");
                Log.i(TAG, "message = " + message.obj);
                // An empty status reply is retried once: with mCount 1 the first empty reply polls
                // again and sets mCount to 0; a second empty reply falls to the else branch,
                // resets mCount to 1 and hides both rows through NO_PROFILE.
                if ((message.obj == null) && (mCount > 0)) {
                    Log.i(TAG, "status schedule profile count = " + mCount);
                    mApp.statusScheduleProfile(mDeviceBean.getDeviceId(), mSendCommandCallback);
                    mCount--;
                } else {
                    mCount = 1;
                    if (message.obj != null) {
                        mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                        mDeviceBean.setProfileTime(message.obj.toString());
                        mChangeUIHandler.sendEmptyMessage(SHOWUI.SET_PROFILE_TIME.ordinal());
                    } else {
                        mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                        mChangeUIHandler.sendEmptyMessage(SHOWUI.NO_PROFILE.ordinal());
                    }
                }
            } else if (message.what == Define.CallbackState.STATUS_SCHEDULE_PROFILE_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), status schedule profile fail");
                mCount = 1;
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            } else if (message.what == Define.CallbackState.RESTORE_SCHEDULE_PROFILE_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), restore schedule profile success");
                // A restore is only reported after the schedule has been reloaded from the device,
                // so the zones shown afterwards match the restored profile.
                mApp.getSchedule(mDeviceBean.getDeviceId(), mSendCommandCallback);
            } else if (message.what == Define.CallbackState.RESTORE_SCHEDULE_PROFILE_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), restore schedule profile fail");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.RESTORE_FAIL.ordinal());
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            } else if (message.what == Define.CallbackState.GET_SCHEDULE_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), get schedule success");
                // The reply object is cast straight to ZoneBean[] and stored in the bean before
                // the success toast and dialog dismissal are posted.
                mDeviceBean.setZoneBeanArray((ZoneBean[]) message.obj);
                mChangeUIHandler.sendEmptyMessage(SHOWUI.RESTORE_SUCCESS.ordinal());
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            } else if (message.what == Define.CallbackState.GET_SCHEDULE_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), get schedule fail");
                mChangeUIHandler.sendEmptyMessage(SHOWUI.LOAD_TIMEOUT.ordinal());
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mActivity.finish();
            }
        }

        @Override
        public void onError(String deviceId, GarveRiaCommand garveRiaCommand, int errorCode) {
            CallbackParser.showErrorCommandMessage(deviceId, garveRiaCommand);
            // Errors are matched by command name: an unbind error is handled like a completed
            // unbind, get_schedule returns to the home screen, do_fw_upgrade shows the firmware
            // failure toast, and any other command shows the loading timeout toast.
            if (garveRiaCommand.getCmd().equals("unbind")) {
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                Message msg = new Message();
                msg.what = SHOWUI.REMOTE_BTN_OFF.ordinal();
                mChangeUIHandler.sendMessage(msg);
                mCanRemoteAccess = false;
            } else if (garveRiaCommand.getCmd().contains("get_schedule")) {
                mChangeUIHandler.sendEmptyMessage(SHOWUI.LOAD_TIMEOUT.ordinal());
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mActivity.finish();
            } else if (garveRiaCommand.getCmd().contains("do_fw_upgrade")) {
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
                Toast.makeText(getActivity(), R.string.update_firmware_fail, Toast.LENGTH_SHORT).show();
            } else {
                mChangeUIHandler.sendEmptyMessage(SHOWUI.LOAD_TIMEOUT.ordinal());
                mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());
            }
        }
    };

    // API - Callback
    private ServiceManager.ServiceManagerCallback mServiceManagerCallback = new ServiceManager.ServiceManagerCallback() {
        // UI - Callback
        @Override
        public void handleUICallback(int status) {

        }

        // API - Callback
        @Override
        public void handleAPICallback(int status, ServerResponse response) {
            Log.i(TAG, "status code = " + response.getStatusCode());
            // Any answer, success or failure, cancels the 20 second timeout and closes the
            // progress dialog before the status is checked.
            stopCounter();
            mChangeUIHandler.sendEmptyMessage(SHOWUI.DISMISS_DIALOG.ordinal());

            if (status == Define.CallbackState.GET_DEVICE_LIST_SUCCESS.ordinal()) {
                Log.d(TAG, "mServiceManagerCallback(), get device list success, response:" + response.getJsonObj().toString());
                // Only a successful list fills mBoundList and runs changeUI; on failure
                // mCanRemoteAccess keeps its value and a pending mDoBindAuto stays set.
                if (response != null) {
                    parseBoundDev(response);
                    changeUI();
                }
            } else if (status == Define.CallbackState.GET_DEVICE_LIST_FAILURE.ordinal()) {
                Log.d(TAG, "mServiceManagerCallback(), get device list fail");
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are REQUEST ordinals, so values()[requestCode] turns them back into the
        // enum; a code outside that range would throw.
        REQUEST request = REQUEST.values()[requestCode];

        // Results other than RESULT_OK are ignored, so cancelling the PIN, reset, login or time
        // zone screens changes nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (request) {
                case INPUT_PINCODE:
                    Log.i(TAG, "onActivityResult(), INPUT_PINCODE");
                    String pinCode = data.getStringExtra("PW");
                    mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_DIALOG.ordinal());
                    doBinding(mDeviceBean.getDeviceId(), pinCode);
                    break;
                case RESET_PINCODE:
                    Log.i(TAG, "onActivityResult(), RESET_PINCODE");
                    String newPinCode = data.getStringExtra("newPW");
                    setDevicePinCode(newPinCode);
                    break;
                case LOGIN_RESULT:
                    Log.i(TAG, "onActivityResult(), LOGIN_RESULT");
                    // Setting mDoBindAuto before checkRemoteAccess makes changeUI fetch the PIN
                    // and bind when the fresh device list does not contain this device.
                    mDoBindAuto=true;
                    checkRemoteAccess();
                    break;

                case TIME_ZONE:
                    Log.i(TAG, "onActivityResult(), TIME ZONE");
                    // The bean returned by TimeZoneActivity replaces the field, so later commands
                    // use it; the raw city name set here may be replaced by the localized label
                    // when onResume runs.
                    mDeviceBean = (DeviceBean) data.getSerializableExtra("mDeviceBean");
                    mTVTimeZoneCity.setText(mDeviceBean.getTimeBean().getCityName());
                    break;
            }
        }
    }
}
