/*
 * Lets the user choose between cloud Wi-Fi configuration and direct management of a device, after
 * checking that the phone is joined to a device access point. A button tap classifies the Wi-Fi
 * state. If the phone is not on a device network, the how-to-add guide opens; otherwise location
 * permission is checked and a progress dialog is driven through mDialogHandler. Picking a device
 * from the list dialog leads either to CheckConnectActivity or to a set_manage_directly command,
 * whose outcome comes back through CommandCallback into mCallbackHandler. Both handlers decode
 * msg.what as an enum ordinal, and mDeviceBean, mSsid and mCurDevId carry state between these
 * steps.
 */
package com.eltera.deprecated;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.TLVCommand;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.ConnectionFailActivity;
import com.eltera.wetti.activity.GAActivity;
import com.eltera.wetti.activity.UserGuideHowToAddScreenActivity;
import com.eltera.wetti.adapter.ManagementMethodAdapter;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.entity.ManagementMethod;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;

public class ConfigurationScreenActivity extends GAActivity implements View.OnClickListener {

    /**
     * Key under which mDeviceBean is put for CheckConnectActivity, which reads it with this same
     * constant.
     */
    public static final String SER_KEY = "com.eltera.deprecated.ConfigurationScreenActivity";
    /**
     * Loaded into mCountForDiscover each time SHOW_DIALOG is handled.
     */
    private static final int FREQUENCY = 5;
    private final String TAG = "Configuration";
    private final String HAS_CONFIGURED = "1";

    /**
     * Button choices stored in mSelectLink and sent as the ConnectType extra: 0 selects cloud
     * Wi-Fi setup and 1 selects direct management.
     */
    private final int CONFIGURE_CLOUD_SERVICE = 0;

    private final int MANAGE_DIRECT = 1;

    private WettiApplication mApp;
    private ConfigurationScreenActivity mActivity;

    private WifiInfo wifiInfo;
    private TextView tvBarLeft, tvBarRight, mTvTitle;
    private ArrayList<ManagementMethod> mLstManagementMethod;
    private ManagementMethodAdapter mManagementMethodAdapter;
    private DeviceBean mDeviceBean;
    private String mCurDevId = null;
    private String mSsid;
    private AlertDialog mDialog;
    private AlertDialog.Builder builder;
    private ArrayList<String> deviceIdList = null;
    private ArrayList<String> deviceSSIDList = null;

    private int mCountForDiscover = 0;
    private int mCountForConnect = 0;
    /**
     * Stays -1 until a button has been tapped; the list dialog's switch ignores any value other
     * than the two choices above.
     */
    private int mSelectLink = -1;

    private TLVCommand mTLVCommand;

    /**
     * Result of getCurrentWifiState; CONNECT_TO_WETTI means the unquoted SSID starts with
     * BUZZISPR_.
     */
    private enum WifiState {
        CLOSE, CONNECT_TO_OTHER, CONNECT_TO_WETTI
    }

    /**
     * Message codes for mDialogHandler, sent as ordinal() and decoded with values()[msg.what], so
     * every sender must go through ordinal for the two sides to agree.
     */
    private enum ACTION {
        SHOW_ALERT_DIALOG, SHOW_DIALOG, WIFI_LINK, DIREXT_LINK, DISCOVER, DISMISS_DIALOG
    }

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration_screen);
        tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
        tvBarLeft.setText(R.string.close);
        tvBarRight = (TextView) findViewById(R.id.tvBarRight);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mLstManagementMethod = new ArrayList<ManagementMethod>();
        // A new bean starts with provision "0"; startSetManageDirectly switches it to "1" before
        // the direct command is sent.
        mDeviceBean = new DeviceBean();
        mDeviceBean.setProvision("0");

        mActivity = this;
        mApp = (WettiApplication) ConfigurationScreenActivity.this.getApplication();
        mTLVCommand = TLVCommand.getInstance(mApp);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void init() {
        tvBarRight.setVisibility(View.INVISIBLE);
        mTvTitle.setText(getString(R.string.add_spk));
        Button wifi_connect = (Button) findViewById(R.id.wifi_connect);
        wifi_connect.setOnClickListener(this);
        Button direct_connect = (Button) findViewById(R.id.direct_connect);
        direct_connect.setOnClickListener(this);
        tvBarLeft.setOnClickListener(this);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
    }

    @Override
    public void onClick(View v) {
        // Both connect buttons go through the same Wi-Fi check and differ only in the choice
        // passed.
        switch (v.getId()) {
            case R.id.tvBarLeft:
                finish();
                break;
            case R.id.wifi_connect:
                checkWifiStatus(CONFIGURE_CLOUD_SERVICE);
                break;
            case R.id.direct_connect:
                checkWifiStatus(MANAGE_DIRECT);
                break;
            default:
                break;
        }
    }

    /**
     * Handles dialog steps one message at a time on the thread that created the activity; a
     * message queued inside a case runs only after the current case returns.
     */
    private Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An out-of-range what would throw here, so only ACTION ordinals may be sent.
            ACTION state = ACTION.values()[msg.what];

            switch (state) {
                case SHOW_ALERT_DIALOG:
                    // The alert is built from the builder that showDeviceListDialog prepared, and
                    // mDialog is kept so the item click can close it.
                    mDialog = builder.create();
                    mDialog.show();
                    mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                    break;
                case SHOW_DIALOG:
                    // Creating the progress dialog only when none exists keeps repeated
                    // SHOW_DIALOG messages from stacking dialogs.
                    if (null == mProgressDialog) {
                        mProgressDialog = new ProgressDialog(mActivity);
                        mProgressDialog.show();// show dialog
                    }
                    // The counter is reset to FREQUENCY (5) and DISCOVER is queued; DISCOVER
                    // shares the dismissal branch below, so processing it closes the progress
                    // dialog.
                    mCountForDiscover = FREQUENCY;
                    mDialogHandler.sendEmptyMessage(ACTION.DISCOVER.ordinal());
                    break;
                case DISCOVER:
                case DISMISS_DIALOG:
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                        // Nulling the field lets the next SHOW_DIALOG create a new dialog and
                        // makes repeated dismissals harmless.
                        mProgressDialog = null;
                    }
                    break;
                case WIFI_LINK:
                    // The dismissal is only queued, so startSetWIFI runs first and the progress
                    // dialog closes afterwards; DIREXT_LINK follows the same order.
                    mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                    startSetWIFI();
                    break;
                case DIREXT_LINK:
                    mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                    startSetManageDirectly();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Routes a button choice by Wi-Fi state. When Wi-Fi is off or joined to another network, the
     * guide screen opens with the choice as ConnectType. On a device network, the choice is kept
     * in mSelectLink and the permission check follows.
     */
    private void checkWifiStatus(int position) {
        switch (getCurrentWifiState()) {
            // wifi close
            case CLOSE:
                Log.d(TAG, "CLOSE");
                mSelectLink = position;
                Intent intent = new Intent(this, UserGuideHowToAddScreenActivity.class);
                intent.putExtra("ConnectType", mSelectLink);
                startActivity(intent);
                break;
            // wifi connect to other network
            case CONNECT_TO_OTHER:
                Log.d(TAG, "CONNECT_TO_OTHER");
                mSelectLink = position;
                Intent intent_notpairing = new Intent(mActivity, UserGuideHowToAddScreenActivity.class);
                intent_notpairing.putExtra("ConnectType", mSelectLink);
                mActivity.startActivity(intent_notpairing);
                break;
            // wifi connect to Wetti's WIFI network
            case CONNECT_TO_WETTI:
                Log.d(TAG, "CONNECT_TO_WETTI");
                mSelectLink = position;
                checkPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Opens CheckConnectActivity without DIRECT_MODE, so its Next button leads to the
     * configuration method chooser; quotes are stripped again because mSsid may come from the list
     * dialog rather than from getCurrentWifiState.
     */
    private void startSetWIFI() {
        Intent intent = new Intent(ConfigurationScreenActivity.this, CheckConnectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUZZI_SSID", mSsid.replace("\"", ""));
        bundle.putSerializable(SER_KEY, mDeviceBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Marks the bean as provisioned and hands it to the application; the result arrives through
     * CommandCallback and mCallbackHandler rather than as a return value.
     */
    private void startSetManageDirectly() {
        mDeviceBean.setProvision("1");
        mApp.setManageDirectly(mDeviceBean, new CommandCallback());
    }

    /**
     * Builds a list dialog from deviceSSIDList. A tap takes the SSID from the list and the device
     * id at the same position in deviceIdList, so both lists must hold matching entries in the
     * same order.
     */
    private void showDeviceListDialog() {
        Log.i("Configuration", "showDeviceListDialog");
        mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
        builder = new AlertDialog.Builder(mActivity);
        // get dialog view
        View convertView = getLayoutInflater().inflate(R.layout.list_dialog, null);
        builder.setView(convertView);
        ListView lv = (ListView) convertView.findViewById(R.id.lv);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_customlayout, deviceSSIDList);
        lv.setAdapter(adapter);
        lv.setDivider(null);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSsid = parent.getItemAtPosition(position).toString();
                mCurDevId = deviceIdList.get(position);

                switch (mSelectLink) {
                    case CONFIGURE_CLOUD_SERVICE:
                        mDialogHandler.sendEmptyMessage(ACTION.WIFI_LINK.ordinal());
                        break;
                    case MANAGE_DIRECT:
                        mDialogHandler.sendEmptyMessage(ACTION.DIREXT_LINK.ordinal());
                        break;
                    default:
                        break;
                }
                // mDialog was created by the SHOW_ALERT_DIALOG message queued below, which is
                // handled before any tap can occur.
                mDialog.dismiss();
            }
        });
        // Because the dismissal was queued first, any progress dialog closes before the alert is
        // shown.
        mDialogHandler.sendEmptyMessage(ACTION.SHOW_ALERT_DIALOG.ordinal());
    }

    @SuppressWarnings("deprecation")
    private WifiState getCurrentWifiState() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiState resu = WifiState.CLOSE;
        Log.i(TAG, "getCurrentWifiState, state=" + String.valueOf(wifiManager.getWifiState()));
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_UNKNOWN:
                resu = WifiState.CLOSE;
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                WifiInfo wi = wifiManager.getConnectionInfo();
                mSsid = wi.getSSID();
                if (mSsid != null) {
                    mSsid = mSsid.replace("\"", "");
                }
                Log.i(TAG, "getCurrentWifiState(), ssid = " + mSsid);
                if (mSsid != null) {
                    if (mSsid.startsWith("BUZZISPR_")) {
                        Log.i(TAG, "getCurrentWifiState(), 1");
                        resu = WifiState.CONNECT_TO_WETTI;
                    }
                    else {
                        Log.i(TAG, "getCurrentWifiState(), 2");
                        resu = WifiState.CONNECT_TO_OTHER;
                    }

                }
                else {
                    Log.i(TAG, "getCurrentWifiState(), 3");
                    resu = WifiState.CONNECT_TO_OTHER;
                }
                break;
        }
        return resu;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        // Both fine and coarse location must be granted before the progress dialog starts.
        int permission_granted = PackageManager.PERMISSION_GRANTED;
        int permission_gps = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permission_wifi = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permission_gps == permission_granted && permission_wifi == permission_granted) {
            mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
        } else {
            // Permissions are requested on API 23 and later, where they are granted at run time;
            // otherwise an alert points to app settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            else
                UIUtils.showAlertDialog(this, R.string.no_wifi_permission, mPermissionListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int permission_granted = PackageManager.PERMISSION_GRANTED;
        int permission_gps = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permission_phone = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission_gps == permission_granted && permission_phone == permission_granted) {
            mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
        } else {
            UIUtils.showAlertDialog(this, R.string.no_wifi_permission, mPermissionListener);
        }
    }

    /**
     * Only the positive button acts, opening this app's system details page where location
     * permission can be granted; other buttons do nothing here.
     */
    private DialogInterface.OnClickListener mPermissionListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", ConfigurationScreenActivity.this.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Decodes msg.what as a Define.CallbackState ordinal, so CommandCallback must send only such
     * ordinals. Failure opens ConnectionFailActivity with the current device id. Success clears
     * that device's zone pictures and opens CheckConnectActivity in direct mode.
     */
    private Handler mCallbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Define.CallbackState state = Define.CallbackState.values()[msg.what];
            Intent intent;
            Bundle bundle = new Bundle();

            switch (state) {

                case SET_MANAGE_DIRECTLY_FAIL:
                    Log.i(TAG, "callbackHandler(), set manage directly fail");
                    intent = new Intent(ConfigurationScreenActivity.this, ConnectionFailActivity.class);
                    bundle.putString("mDeviceId", mCurDevId);
                    intent.putExtras(bundle);
                    ConfigurationScreenActivity.this.startActivity(intent);
                    mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                    break;
                case SET_MANAGE_DIRECTLY_SUCCESS:
                    Log.i(TAG, "callbackHandler(), set manage directly success");
                    // mCurDevId is the id picked in the list dialog, at the same position as the
                    // chosen SSID.
                    mApp.deleteDeviceZonePic(mCurDevId);
                    mApp.setClearNotify(true);
                    intent = new Intent(ConfigurationScreenActivity.this, CheckConnectActivity.class);
                    // DIRECT_MODE true sends CheckConnectActivity's Next button to
                    // DeviceSetupStep1Activity.
                    bundle.putBoolean("DIRECT_MODE", true);
                    bundle.putString("BUZZI_SSID", mSsid.replace("\"", ""));
                    bundle.putSerializable(SER_KEY, mDeviceBean);
                    intent.putExtras(bundle);
                    ConfigurationScreenActivity.this.startActivity(intent);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Receives command results from the application and only posts messages, so all UI changes run
     * in mCallbackHandler on the activity's thread.
     */
    private class CommandCallback implements SendCommandCallback {

        @Override
        public void onError(String deviceId, GarveRiaCommand command, int errorCode) {
            Log.i(TAG, "mSendCommandCallback(), onError(), deviceId = " + deviceId + ", command = " + command.getCmd() + ", errorCode = "
                    + mApp.getDescription(errorCode) + "..." + errorCode);
            // Only a failure of set_manage_directly is reported on; errors for other commands are
            // logged and dropped.
            if (command.getCmd().equalsIgnoreCase("set_manage_directly")) {

                Message msg = mCallbackHandler.obtainMessage();
                msg.what = Define.CallbackState.SET_MANAGE_DIRECTLY_FAIL.ordinal();
                mCallbackHandler.sendMessage(msg);
            }
        }

        @Override
        public void onResponse(String deviceId, GarveRiaCommand command) {
            Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = " + deviceId + ", command = " + command.getCmd());

            CallbackParser.showResponseCommandMessage(deviceId, command);
            // CallbackParser maps the response to a message whose what is used as a CallbackState
            // ordinal; when it returns null, the response is ignored.
            CommandMessage mCommandMessage = CallbackParser.getCommandObject(deviceId, command);
            Message msg = mCallbackHandler.obtainMessage();

            if (mCommandMessage != null) {
                msg.what = mCommandMessage.getWhat();
                mCallbackHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSendOut(String deviceId, GarveRiaCommand command) {
            Log.i(TAG, "mSendCommandCallback(), onSendOut(), deviceId = " + deviceId + ", command = " + command.getCmd());
        }
    }

}
