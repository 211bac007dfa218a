/*
 * Shows one sprinkler device's settings screen (name, zip code, device clock, Wi-Fi SSID and
 * firmware version), read from the device bean looked up by the id extra. Edits and queries go out
 * through the application object with the shared CommandCallback, whose onResponse turns each
 * reply into a message for one of two Handlers: handler updates views and shows toasts, and
 * mDialogHandler shows or hides the progress dialog. The callback must exist before the views are
 * set up, because the Wi-Fi and time queries can be sent from initView and onResume. settingChange
 * records whether the user opened an editing path, and on back it decides the result code.
 */
package com.eltera.wetti.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.cloud.bean.WifiBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.WifiSettingActivity;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SystemInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key that carries the device id into this screen; the same key is reused in the
     * bundle sent to WifiSettingActivity.
     */
    public final static String DEVICE_ID = "device_id";

    private final static String TAG = "SystemInfoActivity";
    private Context mcontext;
    private TextView device_name, deviceSSID, device_zip_code_text, device_time;
    private LinearLayout device_change_wifi;
    private WettiApplication mApp = null;
    private DeviceBean mDeviceBean = null;
    private TimeBean mTimeBean;
    private ProgressDialog mProgressDialog;
    /**
     * Replaced on every onCreate; this one instance is passed to every command sent from this
     * screen, so all replies arrive in the same onResponse/onError.
     */
    public static CommandCallback mCommandCallback = null;
    /**
     * Name submitted most recently. It stays null until the first save, so the first edit never
     * matches it, and the success reply copies it into the bean.
     */
    private String mDeviceName;
    /**
     * Set to true as soon as the user opens the name editor, zone settings or the zip code screen,
     * even if nothing is saved; onBackPressed turns it into RESULT_OK.
     */
    private boolean settingChange;
    /**
     * Request code that marks the zip code screen's result in onActivityResult.
     */
    private static final int ZIPCODESETTING = 347;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_info);

        mcontext = this;
        mApp = (WettiApplication) this.getApplication();

        String id = getIntent().getStringExtra(DEVICE_ID);
        // If the manager has no device with this id, an empty DeviceBean is used instead, so the
        // screen still opens with blank values.
        try {
            mDeviceBean = DeviceManager.getInstance().getDevice(id).getDeviceBean();
        } catch (NotExistException e) {
            mDeviceBean = new DeviceBean();
            e.printStackTrace();
        }
        mTimeBean = mDeviceBean.getTimeBean();

        // Must be assigned before initView, because initWifiConnection may send a Wi-Fi config
        // query that takes this callback.
        mCommandCallback = new CommandCallback();
        settingChange = false;
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The zip code is read again from the shared bean, not from the result intent; data is not
        // read at all.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ZIPCODESETTING:
                    Log.i(TAG, "ZipCodeSetting Back");
                    device_zip_code_text.setText(mDeviceBean.getZipCode());
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks the device for its clock on every resume, including the first one after onCreate;
        // the reply refreshes device_time through handler.
        updateDeviceTime();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText("System Info");
        TextView left = (TextView) findViewById(R.id.tvBarLeft);
        left.setOnClickListener(this);
        TextView right = (TextView) findViewById(R.id.tvBarRight);
        right.setVisibility(View.GONE);
        LinearLayout device_zone = (LinearLayout) findViewById(R.id.device_zone);
        device_zone.setOnClickListener(this);

        initDeviceName();
        initZipCode();
        initDeviceTime();
        initWifiConnection();
        initFWVersion();
    }

    private void initDeviceName() {
        LinearLayout device_name_edit = (LinearLayout) findViewById(R.id.device_name_edit);
        device_name_edit.setOnClickListener(this);
        device_name = (TextView) findViewById(R.id.device_name);
        device_name.setText(mDeviceBean.getName());
    }

    private void initZipCode() {
        LinearLayout device_zip_code = (LinearLayout) findViewById(R.id.device_zip_code);
        device_zip_code.setOnClickListener(this);
        device_zip_code_text = (TextView) findViewById(R.id.device_zip_code_text);
        device_zip_code_text.setText(mDeviceBean.getZipCode());
    }

    private void initDeviceTime() {
        Locale locale = Locale.US;
        // The stored timestamp is in seconds. For example, "3600" becomes 3,600,000 ms, which
        // formats as 1970/01/01 01:00 AM in GMT.
        long millisecond = Long.parseLong(mTimeBean.getTimeStamp()) * 1000;
        // KK is the hour from 0 to 11 and aa adds the AM/PM marker, so midnight shows as 00:00 AM.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd KK:mm aa", locale);
        // The time zone id is "GMT" followed by the device's offset string. TimeZone.getTimeZone
        // returns GMT for an id it cannot parse, so a bad offset shows UTC time.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT" + mTimeBean.getTimeDiff()));
        String date = sdf.format(new Date(millisecond));

        device_time = (TextView) findViewById(R.id.device_time);
        device_time.setText(date);
    }

    private void initWifiConnection() {
        deviceSSID = (TextView) findViewById(R.id.device_ssid);
        device_change_wifi = (LinearLayout) findViewById(R.id.device_change_wifi);

        // A known SSID is shown at once; otherwise the device is asked for its Wi-Fi config and
        // the reply fills deviceSSID later.
        if (mDeviceBean.getWifiBean() != null && mDeviceBean.getWifiBean().getSsid() != null) {
            deviceSSID.setText("SSID:" + mDeviceBean.getWifiBean().getSsid());
        } else {
            checkWifiConfig();
        }

        device_change_wifi.setOnClickListener(this);
    }

    private void initFWVersion() {
        TextView fw_version = (TextView) findViewById(R.id.fw_version);
        fw_version.setText(mDeviceBean.getFWUpdateBean().getCurrVersion());
    }

    /**
     * Created during activity construction on the main thread, so messages from CommandCallback
     * are handled there and can touch views. msg.what is either a Status ordinal or a
     * Define.CallbackState ordinal.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Status.edit_success.ordinal()) {
                // mDeviceName was set before the rename command was sent, so it holds the name
                // that the device accepted.
                device_name.setText(mDeviceName);
                UIUtils.showToast(mcontext, getResources().getString(R.string.zone_screen_save_success));
            } else if (msg.what == Status.edit_fail.ordinal()) {
                UIUtils.showToast(mcontext, getResources().getString(R.string.zone_screen_save_fail));
            } else if (msg.what == Status.get_schedule_success.ordinal()) {
                UIUtils.showToast(mcontext, R.string.restore_schedule_success);
            } else if (msg.what == Status.get_schedule_fail.ordinal()) {
                UIUtils.showToast(mcontext, R.string.restore_schedule_fail);
            } else if (msg.what == Status.get_time_success.ordinal()) {
                Locale locale = Locale.US;
                // Reads mTimeBean, which onResponse replaced just before it sent this message.
                long millisecond = Long.parseLong(mTimeBean.getTimeStamp()) * 1000;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd KK:mm aa", locale);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT" + mTimeBean.getTimeDiff()));
                String date = sdf.format(new Date(millisecond));

                device_time.setText(date);
            } else if (msg.what == Status.get_time_fail.ordinal()) {
                Locale locale = Locale.US;
                // When the device clock cannot be read, the phone's current time is shown, shifted
                // into the device's stored offset.
                long millisecond = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd KK:mm aa", locale);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT" + mTimeBean.getTimeDiff()));
                String date = sdf.format(new Date(millisecond));

                device_time.setText(date);
            } else if (msg.what == Define.CallbackState.GET_WIFI_CONFIG_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), get wifi config success");
                WifiBean wifiBean = (WifiBean) msg.obj;
                // Caches the config in the bean, so a later checkWifiLocally can compare against
                // it.
                mDeviceBean.setWifiBean(wifiBean);
                deviceSSID.setText(wifiBean.getSsid());
            } else if (msg.what == Define.CallbackState.GET_WIFI_CONFIG_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), get wifi config fail");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBarLeft:
                onBackPressed();
                break;
            case R.id.device_name_edit:
                // Marked as changed before the dialog opens, whether or not a name is saved.
                settingChange = true;
                nameEditDialog().show();
                break;
            case R.id.device_zip_code:
                checkPermission();
                break;
            case R.id.device_zone:
                settingChange = true;
                Intent intent = new Intent(this, SettingZoneActivity.class);
                // Each target reads its own key spelling: "Device_id" here, "Device_ID" for
                // ZipCodeActivity and DEVICE_ID for WifiSettingActivity.
                intent.putExtra("Device_id", mDeviceBean.getDeviceId());
                startActivity(intent);
                break;
            case R.id.device_change_wifi:
                int message;
                // Only the warning text depends on whether the phone is on the device's network;
                // either choice leads to the same confirm listener.
                if (checkWifiLocally()) {
                    message = R.string.change_wifi_alert;
                } else {
                    message = R.string.not_local_wifi_alert;
                }
                UIUtils.showAlertDialog(this, message, R.string.yes, R.string.cancel, mChangeWifiListener);
                break;
            default:
                break;
        }
    }

    private Dialog nameEditDialog() {
        final EditText editText = new EditText(mcontext);
        // Starts from the name currently shown, not from mDeviceName.
        editText.setText(device_name.getText());
        editText.setSingleLine(true);

        InputFilter[] filterArray;
        filterArray = new InputFilter[1];
        // LengthFilter drops input past 20 characters, so a name never exceeds 20.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(20);
        filterArray[0] = filter;
        editText.setFilters(filterArray);
        editText.setMaxLines(1);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posting defers the showSoftInput call until the EditText is attached in the
                // dialog window; calling it directly from the focus change may not bring up the
                // keyboard.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 显示输入法
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        editText.requestFocus();

        // The positive button gets a null listener here and a real one in onShow. AlertDialog's
        // own button handler would dismiss the dialog; replacing it keeps the dialog open while
        // the input is invalid.
        final AlertDialog editDialog = new AlertDialog.Builder(mcontext).setView(editText)
                .setTitle(getResources().getString(R.string.zone_screen_dialog_modify_name_title))
                .setPositiveButton(getResources().getString(R.string.zone_screen_dialog_modify_name_save), null)
                .setNegativeButton(getResources().getString(R.string.cancel), null).create();

        editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only after the dialog is shown, which is why this
                // wiring happens in onShow.
                Button btnSave = editDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String edit = editText.getText().toString();
                        // An empty name and a name failing isDeviceNameValid each show their own
                        // alert and leave the dialog open; only a name that passes both checks is
                        // sent, and then the dialog closes.
                        if (edit.length() == 0 || edit.isEmpty()) {
                            UIUtils.showAlertDialog(mcontext, R.string.zone_screen_dialog_wetti_name_empty);
                        } else if (!UIUtils.isDeviceNameValid(edit)) {
                            UIUtils.showAlertDialog(mcontext, R.string.zone_screen_wetti_name_warning);
                        } else {
                            editSprinklerName(edit);
                            editDialog.dismiss();
                        }
                    }
                });
            }
        });

        return editDialog;
    }

    private void editSprinklerName(String editText) {
        Log.d(TAG, "editSprinklerName()");
        String sprinklerName = editText;
        // An unchanged name sends nothing; the dialog still closes because the caller dismisses
        // it.
        if (!sprinklerName.equals(mDeviceName)) {
            Log.d(TAG, "not equals");
            confirmEditSprinklerName(sprinklerName);
        } else {
            Log.d(TAG, "equals");
        }
    }

    // This method is accompany with "editSprinklerName"
    private void confirmEditSprinklerName(String sprinklerName) {
        Log.d(TAG, "confirmEditSprinklerName()");
        // Sends only if both checks pass. If only the format check fails, a long toast explains
        // it; if isDeviceNameValid fails but the format passes, nothing is shown here.
        if (UIUtils.isDeviceNameValid(sprinklerName) && UIUtils.isDeviceNameFormatValid(sprinklerName)) {
            try {
                // Stored before the command goes out, so the success reply can write it into the
                // bean.
                mDeviceName = sprinklerName;
                mApp.setDevName(sprinklerName, mDeviceBean.getDeviceId(), mCommandCallback);
                // The progress dialog stays up until a SET_DEV_NAME reply or onError sends
                // DISMISS_DIALOG.
                mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
            } catch (Exception e) {
                UIUtils.showToast(mcontext, "editSprinklerNameTask() catch");
            }
        } else if (!UIUtils.isDeviceNameFormatValid(sprinklerName)) {
            UIUtils.showToastLong(mcontext, getResources().getString(R.string.zone_screen_wetti_name_warning_format));
        }
    }

    private void updateDeviceTime() {
        // No SHOW_DIALOG is sent for this query, so the time reply runs without a progress dialog.
        mApp.getTime(mDeviceBean.getDeviceId(), mCommandCallback);
    }

    private boolean checkWifiLocally() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo.getSSID() returns the name wrapped in double quotes; the stored SSID has none,
        // so it is quoted before the two are compared. A missing Wi-Fi bean counts as not local.
        if (mDeviceBean.getWifiBean() == null) {
            return false;
        }
        return ("\"" + mDeviceBean.getWifiBean().getSsid() + "\"").equals(wifiInfo.getSSID());
    }

    private void checkWifiConfig() {
        // The reply arrives as GET_WIFI_CONFIG_SUCCESS or FAIL in onResponse and is passed on to
        // handler.
        mApp.getWifiConfig(mDeviceBean.getDeviceId(), mCommandCallback);
    }

    private DialogInterface.OnClickListener mChangeWifiListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    Intent intent = new Intent(SystemInfoActivity.this, WifiSettingActivity.class);
                    Bundle bundle = new Bundle();
                    // Sent as a Serializable under DEVICE_ID, with changeWifi set to true, for
                    // WifiSettingActivity to read.
                    bundle.putSerializable(DEVICE_ID, mDeviceBean.getDeviceId());
                    bundle.putBoolean("changeWifi", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
            }
        }
    };

    public class CommandCallback implements SendCommandCallback {

        @Override
        public void onSendOut(String deviceId, GarveRiaCommand cac) {
            CallbackParser.showSendCommandMessage(deviceId, cac);
        }

        @Override
        public void onResponse(String deviceId, GarveRiaCommand cac) {
            Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = " + deviceId + ", command = " + cac.getCmd());

            CallbackParser.showResponseCommandMessage(deviceId, cac);
            // The command reply is parsed into a CommandMessage; its what is compared with
            // Define.CallbackState ordinals, and the matching branch posts the result to the
            // Handlers.
            CommandMessage cm = CallbackParser.getCommandObject(deviceId, cac);

            // Rename success: closes the progress dialog, stores the new name in the bean, asks
            // the device manager entry to update from the bean, then tells handler to show the
            // name and a toast.
            if (cm.what == Define.CallbackState.SET_DEV_NAME_SUCCESS.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), set device name success");
                mDeviceBean.setName(mDeviceName);
                try {
                    // set name and call onUpdate()
                    DeviceManager.getInstance().getDevice(deviceId).onUpdate(mDeviceBean);
                } catch (NotExistException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(handler.obtainMessage(Status.edit_success.ordinal()));
            } else if (cm.what == Define.CallbackState.SET_DEV_NAME_FAIL.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), set device name fail");
                handler.sendMessage(handler.obtainMessage(Status.edit_fail.ordinal()));
            } else if (cm.what == Define.CallbackState.SET_SMART_WEATHER_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), set smart weather success");
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                handler.sendMessage(handler.obtainMessage(Status.set_smart_watering_success.ordinal()));
            } else if (cm.what == Define.CallbackState.SET_SMART_WEATHER_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), set smart weather fail");
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                handler.sendMessage(handler.obtainMessage(Status.set_smart_watering_fail.ordinal()));
            } else if (cm.what == Define.CallbackState.GET_SCHEDULE_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), get schedule success");
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

                // The schedule reply carries a ZoneBean array that replaces the bean's zones.
                ZoneBean[] b = (ZoneBean[]) cm.obj;
                mDeviceBean.setZoneBeanArray(b);

                handler.sendMessage(handler.obtainMessage(Status.get_schedule_success.ordinal()));
            } else if (cm.what == Define.CallbackState.GET_SCHEDULE_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), get schedule fail");
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                handler.sendMessage(handler.obtainMessage(Status.get_schedule_fail.ordinal()));
            } else if (cm.what == Define.CallbackState.GET_TIME_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), get time success");
                // The field is replaced before the message is sent, because handler formats from
                // mTimeBean and not from the message.
                mTimeBean = (TimeBean) cm.getObject();
                handler.sendMessage(handler.obtainMessage(Status.get_time_success.ordinal()));
            } else if (cm.what == Define.CallbackState.GET_WIFI_CONFIG_SUCCESS.ordinal()) {
                // The WifiBean travels as msg.obj, so handler can store and display it on its own
                // thread.
                handler.sendMessage(handler.obtainMessage(Define.CallbackState.GET_WIFI_CONFIG_SUCCESS.ordinal(), cm.getObject()));
            } else if (cm.what == Define.CallbackState.GET_WIFI_CONFIG_FAIL.ordinal()) {
                handler.sendMessage(handler.obtainMessage(Define.CallbackState.GET_WIFI_CONFIG_FAIL.ordinal()));
            } else if (cm.what == Define.CallbackState.GET_TIME_FAIL.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), get time fail");
                handler.sendMessage(handler.obtainMessage(Status.get_time_fail.ordinal()));
            }
        }

        @Override
        public void onError(String deviceId, GarveRiaCommand cac, int status) {
            // Any failed command closes the progress dialog if one is showing, then shows the
            // error text that mApp gives for the status code.
            mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
            Log.i(TAG, "mSendCommandCallback(), onError(), deviceId = " + deviceId + ", command = " + cac.getCmd() + ", errorCode = " + mApp.getDescription(status));
            CallbackParser.showErrorCommandMessage(deviceId, cac);
            UIUtils.showToast(mcontext, "Error: " + mApp.getDescription(status));
        }
    }

    /**
     * Another main-thread Handler, keyed by ACTION ordinals. It keeps at most one ProgressDialog
     * at a time.
     */
    public Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Turns the ordinal back into ACTION; a what outside 0 to 1 would throw
            // ArrayIndexOutOfBoundsException.
            ACTION state = ACTION.values()[msg.what];

            switch (state) {
                case SHOW_DIALOG:
                    // A repeated SHOW while a dialog is up is ignored, so dialogs never stack.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mcontext);
                        mProgressDialog.show();
                        Log.d(TAG, "--------------show tag: " + mProgressDialog.toString());
                    }
                    break;
                case DISMISS_DIALOG:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        Log.d(TAG, "--------------dismiss tag: " + mProgressDialog.toString());
                        // Cleared after dismissing, so the next SHOW builds a new dialog and a
                        // repeated DISMISS does nothing.
                        mProgressDialog = null;
                    }
                    break;
            }   //switch
        }   //handleMessage
    };

    /**
     * Its ordinals are used as Message.what for mDialogHandler; the sender and the receiver both
     * use ordinal(), so reordering the values keeps them in step.
     */
    private enum ACTION {
        SHOW_DIALOG,
        DISMISS_DIALOG
    }

    /**
     * Its ordinals are used as Message.what for handler; rename, schedule and time results are
     * encoded through them.
     */
    private enum Status {
        edit_success,
        edit_fail,
        backup_success,
        backup_fail,
        restore_success,
        restore_fail,
        status_profile_success,
        status_profile_fail,
        get_schedule_success,
        get_schedule_fail,
        no_profile,
        get_time_success,
        get_time_fail,
        set_smart_watering_success,
        set_smart_watering_fail
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        // Returns true when a permission request was issued and false when the zip code screen was
        // opened directly; onClick does not use the value.
        boolean requestPermissionResult = false;
        // The zip code screen opens only when both fine and coarse location are granted.
        int permissionGPS = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionWIFI = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionGPS == PackageManager.PERMISSION_GRANTED && permissionWIFI == PackageManager.PERMISSION_GRANTED) {
            settingChange = true;
            Intent intent = new Intent(this, ZipCodeActivity.class);
            intent.putExtra("DeviceSetting", true);
            intent.putExtra("Device_ID", mDeviceBean.getDeviceId());
            startActivityForResult(intent, ZIPCODESETTING);
        } else {
            // Shows a toast when the rationale flag is true for both, then always requests the
            // permissions.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                    shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(this, "Request Location Permission", Toast.LENGTH_SHORT).show();
            }
            // Request code 1 is sent but not checked in onRequestPermissionsResult, which reads
            // the actual permission state instead.
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            requestPermissionResult = true;
        }
        return requestPermissionResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The current grant state is read again rather than from grantResults, so both permissions
        // must be granted whatever the dialog returned.
        int permissionGPS = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionWIFI = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionGPS == PackageManager.PERMISSION_GRANTED && permissionWIFI == PackageManager.PERMISSION_GRANTED) {
            settingChange = true;
            // This path starts ZipCodeActivity without ZIPCODESETTING, so onActivityResult will
            // not refresh the zip code text.
            Intent intent = new Intent(this, ZipCodeActivity.class);
            intent.putExtra("DeviceSetting", true);
            intent.putExtra("Device_ID", mDeviceBean.getDeviceId());
            startActivity(intent);
        } else {
            // When either permission is still missing, a dialog offers to open the app's settings
            // page.
            UIUtils.showAlertDialog(this, R.string.no_wifi_permission, mPermissionListener);
        }
    }

    private DialogInterface.OnClickListener mPermissionListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent();
                    // Opens the system app-details page for this package, built from a "package"
                    // scheme URI, where the user can grant location by hand.
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Tells the caller whether any editing path was opened, so it can decide whether to reload
        // the device.
        if (settingChange) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }
}
