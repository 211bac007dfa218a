/*
 * Runs the home screen of the sprinkler app: a device list bound to the shared sprinkler map held
 * by DeviceManager, plus a sliding side menu with account details, web links and version text.
 * Each resume registers receivers, checks the saved login and the phone's Wi-Fi, refreshes the
 * device list, and acts on any notification event carried by the launching intent. Tapping a
 * device routes it by connect status, ownership and configuration to deletion, firmware upgrade,
 * schedule setup or its dashboard. Cloud and device-command callbacks post to two Handlers, which
 * show or dismiss one shared progress dialog and fill in the account views. Static helpers work
 * out the device's local weekday, today's schedules and watering-ban hours for use by other
 * screens.
 */
package com.eltera.sprinkler.mainscreen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableMap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetro.callback.LoginCallback;
import com.eltera.cloud.Define;
import com.eltera.cloud.OkhttpServiceManager;
import com.eltera.cloud.TLVCommand;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.gcm.RegistrationIntentService;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.ScheduleSettingActivity;
import com.eltera.sprinkler.devicebinding.WifiSettingActivity;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.utils.DataUtility;
import com.eltera.utils.NotifyService;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.WettiService;
import com.eltera.wetti.activity.AppTourGuideActivity;
import com.eltera.wetti.activity.DeviceStatusActivity;
import com.eltera.wetti.activity.LogInfoActivity;
import com.eltera.wetti.activity.LoginScreenActivity;
import com.eltera.wetti.activity.NotifyReceiver;
import com.eltera.wetti.activity.UpgradingScreenActivity;
import com.eltera.wetti.activity.VerifyEmailAddressActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.databinding.ActivityHomeRecyleBinding;
import com.eltera.wetti.dialog.NotifycationDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Extends the sliding-menu activity so the device list and a behind-view menu share one screen,
 * and serves as the click listener for the menu's link views.
 */
public class MainActivity extends SlidingActivity implements OnClickListener
{
    /**
     * Preference key in the "PREF_DATA" file under which onResume stores the current time in
     * milliseconds whenever it clears the notification view.
     */
    public static final String LAST_DETECT_TIME = "LAST_DETECT_TIME";

    private final String TAG = getClass().getSimpleName();

    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Keeps registerReceiver from registering the local receiver twice; it is set there and
     * cleared in onPause, so each pause and resume pair registers it once.
     */
    private boolean isReceiverRegistered;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    // 1 hour
    private static final int TIMER_PERIOD_TIME = 3600000;
    /**
     * A failed relogin forces logout only when mLoginCounter is greater than this value, so the
     * counter must reach 4.
     */
    private static final int RELOGINTIMES = 3;

    private MainActivity mActivity;
    /**
     * The one progress dialog; null means none is showing, which lets SHOW_DIALOG skip when one is
     * already up and lets DISMISS_DIALOG run repeatedly without effect.
     */
    private ProgressDialog mProgressDialog;
    private RecyclerView lvListItem;
    private TextView tvName;
    private TextView tvEmail;
    private TextView tvVerifyEmail;
    private TextView tvBuyNetti;
    private TextView tvAbout;
    private TextView tvContactUs;
    private TextView tvTourGuide;
    private TextView tvUserManual;
    private TextView tvUnderText;
    private AlertDialog mDialog;
    /**
     * Read by the SHOW_ALERT_DIALOG message, so it must be assigned before that message is sent.
     */
    private AlertDialog.Builder builder;
    private ImageView imvAbLeft;
    private ImageView ivAddSprinkler;
    private ImageView imvUserThumb;
    private TextView tvLogin;
    private TextView tvLogout;
    private TextView tvVersion;
    private TextView tvAppmode;
    private ImageView debug_mode;

    private int mCountForDiscover = 0;

    private NotifyReceiver mReceiver;

    /**
     * Static so the notification dialog and other screens can reach the banner view; it is
     * assigned in initComponent.
     */
    public static RelativeLayout rltNotifycation;
    public static NotifycationDialog mNotifycationDialog;
    /**
     * Emptied on every pause.
     */
    public static ArrayList<String> haveNewFWDeviceList = new ArrayList<>();
    public static final String SER_KEY = "com.eltera.sprinkler.mainscreen.MainActivity";
    /**
     * Width in pixels for schedule cells, written by getHonorWidth when the menu is built.
     */
    public static int SCHEDULE_WIDTH;
    /**
     * Flow parameter from a tapped new-device notification; getBundle sets it for that event and
     * resets it to 0 for every other event.
     */
    public static int mNotifyNewWettiFlow = 0;
    public static int CONNECT_TIME = 30;

    private CommandCallback mCommandCallback;
    private WettiApplication mApp;

    /**
     * Compared with RELOGINTIMES when a relogin fails.
     */
    private int mLoginCounter = 0;

    /**
     * Starts the background service, binds the layout's devices variable to the shared sprinkler
     * map so bindMap refreshes the list when the map changes, and builds the list adapter, which
     * must exist before initComponent attaches it to the RecyclerView.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        Intent intent = new Intent(this, WettiService.class);
        startService(intent);

        mActivity = MainActivity.this;
        // Reset for each new activity instance so the Wi-Fi setup screen can open automatically
        // once again.
        isShowedAddSprinkler = false;
        mApp = (WettiApplication) mActivity.getApplication();
        ActivityHomeRecyleBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_home_recyle);
        binding.setDevices(DeviceManager.getInstance().sprinklerArrayMap);

        setBehindContentView(R.layout.home_menu);

        mNotifycationDialog = new NotifycationDialog(mActivity);

        sprinklerAdapter = new SprinklerViewAdapter(DeviceManager.getInstance().sprinklerArrayMap,
                new SprinklerViewAdapter.DeviceListInteractionListener() {
                    @Override
                    public void onSelectDevice(final View view, final Sprinkler device) {

                        // Taps on devices in any other connect status are ignored.
                        if (device.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.COMPLETE || device.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.OFFLINE) {
                            if (!device.isAllowedOwner()) {
                                Toast.makeText(view.getContext(), R.string.not_owner, Toast.LENGTH_SHORT).show();
                            } else {

                                // An offline device the user owns is offered for deletion instead
                                // of being opened.
                                if (device.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.OFFLINE) {
                                    doDelete(device);
                                } else {
                                    // Order matters: an unconfigured device only gets a toast, a
                                    // pending firmware update blocks everything else, unconfigured
                                    // zones lead to schedule setup, and only a fully ready device
                                    // reaches the dashboard.
                                    if (!device.hasConfigured()) {
                                        Toast.makeText(view.getContext(), R.string.not_configured, Toast.LENGTH_SHORT).show();
                                    } else if (device.hasFWUpdate()) {
                                        doFwUpgrade(device);
                                    } else if (!device.isZoneConfigured()) {
                                        startSchedule(device);
                                    } else {
                                        startDashBoard(device);
                                    }
                                }
                            }

                        }

                    }
                }
        );

        getSlidingMenu().setTouchModeAbove(0);
        getSlidingMenu().setTouchModeBehind(0);
        getSlidingMenu().setShadowWidth(50);
        // The open menu leaves one fifth of the screen width showing; for a 1080 px wide screen
        // the offset is 1080 / 5 = 216 px.
        getSlidingMenu().setBehindOffset(getResources().getDisplayMetrics().widthPixels / 5);
        getSlidingMenu().setAboveOffset(0);

        // Created before any firmware upgrade can be started, since doFwUpgrade passes it to the
        // application.
        mCommandCallback = new CommandCallback();

        initComponent();
    }

    /**
     * Asks for confirmation and, on the positive button, shows progress and asks the cloud to
     * remove the device by its MAC with colons stripped, e.g. "AA:BB:CC:DD:EE:FF" becomes
     * "AABBCCDDEEFF". Both outcomes dismiss the progress dialog through the handler; success also
     * reloads the device list. Any other button does nothing.
     */
    private void doDelete(final Sprinkler device) {
        UIUtils.showAlertDialog(MainActivity.this, getResources().getString(R.string.delete_device_msg), R.string.delete, R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mConnectHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
                        String deviceMac = device.getMac().replaceAll(":", "");
                        OkhttpServiceManager okhttpServiceManager = OkhttpServiceManager.getInstance();
                        String token = GemUser.getInstance().getToken();
                        okhttpServiceManager.removeDeviceListFromCloud(MainActivity.this,
                                token, deviceMac, new OkhttpServiceManager.OnResponseListener() {
                                    @Override
                                    public void onSuccess() {
                                        TLVCommand.getInstance(mApp).updateDeviceList();
                                        Log.d(TAG, "removeDeviceListFromCloud Success");
                                        mConnectHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                                    }

                                    @Override
                                    public void onFailure() {
                                        Log.d(TAG, "removeDeviceListFromCloud Failure");
                                        mConnectHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                                        // The failure toast is posted to the UI thread, matching
                                        // how the dialog is dismissed through the main-thread
                                        // handler.
                                        MainActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UIUtils.showToast(MainActivity.this,
                                                        R.string.info_fragment_disable_remote_access_fail);
                                            }
                                        });
                                    }
                                });
                        break;
                }
            }
        });
    }

    /**
     * With no saved successful login, clears the session, opens the login screen and finishes this
     * activity. Otherwise, when the phone is joined to a device access point and Wi-Fi setup has
     * not yet opened for this instance, it opens it once; failing that, it logs in again if the
     * token is near expiry or the user is logged out. Because of the else-if, a pass that opens
     * Wi-Fi setup skips the relogin. The device list update runs on every logged-in pass.
     */
    private void checkUserAccount() {
        if (mApp.getLastLoginState(this) == false) {
            mApp.doLogout();
            mApp.clearALLCache();
            Intent intent = new Intent();
            intent.setClass(MainActivity.this,
                    LoginScreenActivity.class);
            MainActivity.this.startActivity(intent);
            MainActivity.this.finish();
        }
        else
        {
            if( (getCurrentWifiState() == WifiState.CONNECT_TO_WETTI) && !isShowedAddSprinkler ){
                isShowedAddSprinkler = true;
                startActivity(new Intent(this, WifiSettingActivity.class));
            } else if (isTokenExpired() || !GemUser.getInstance().isLogin()) {
                reLogin();
            }

            TLVCommand.getInstance(mApp).updateDeviceList();
        }
    }

    /**
     * True when the token is empty or less than an hour remains: expiration at 10:00:00 with now
     * at 9:30:00 leaves 1,800,000 ms, which is below 3,600,000, so true; an expiration already
     * past gives a negative difference and is also true.
     */
    private boolean isTokenExpired() {
        long currentTimeStamp = System.currentTimeMillis();
        Log.d(TAG,"Expired Check: Curr" + currentTimeStamp
                + ": Expired:" + mApp.getLoginExpirationTime(mApp));
        // Refresh Token
        return GemUser.getInstance().getToken().isEmpty() || (mApp.getLoginExpirationTime(mApp) - currentTimeStamp) < TIMER_PERIOD_TIME;
    }

    /**
     * Offers only a confirm button. Confirming shows the progress dialog and sends the firmware
     * update with mCommandCallback, whose onResponse and onError dismiss it again.
     */
    public void doFwUpgrade(final Sprinkler device){
        Log.i(TAG, "showUpdateDialog(), start");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.NotifycationDialog_fw_must);
        builder.setPositiveButton(getString(R.string.info_fragment_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mConnectHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
                mApp.doFWUpdate(device.getDeviceId(), mCommandCallback);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The schedule screen receives the whole serialized device bean under "deviceBean", while the
     * dashboard gets only the device id under "Device_Id".
     */
    private void startSchedule(Sprinkler device){
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceBean", device.getDeviceBean());
        Intent intent = new Intent(this,ScheduleSettingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startDashBoard(Sprinkler device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Device_Id", device.getDeviceBean().getDeviceId());
        Intent intent = new Intent(this, DeviceStatusActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Stops the service that onCreate started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, WettiService.class);
        stopService(intent);
    }

    /**
     * Registers the local receiver, then checks the account, which may finish this activity, then
     * refreshes devices. The notification receiver is registered here and unregistered in onPause,
     * keeping the two calls paired.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        registerReceiver();
        checkUserAccount();

        DeviceManager.getInstance().onRefreash();

        mReceiver = new NotifyReceiver(mApp,this);
        IntentFilter filter = new IntentFilter(NotifycationDialog.NOTIFY_BROADCAST_ACTION);
        registerReceiver(mReceiver, filter);

        Intent intent = new Intent(this, NotifyService.class);

        startService(intent);

        // When the application asks for a clear, clears the banner and resets the flag, then stops
        // NotifyService, stamps LAST_DETECT_TIME with the current time, and starts the service
        // again after the stamp is written.
        if (mApp.getClearNotify() == true) {
            Log.i(TAG, "Clear notifyDialog");
            mNotifycationDialog.clearNotify(rltNotifycation);
            mApp.setClearNotify(false);
            stopService(intent);
            SharedPreferences pref = getApplicationContext()
                    .getSharedPreferences(
                            "PREF_DATA",
                            Context.MODE_PRIVATE);
            Long currentTimeMillis = System.currentTimeMillis();
            pref.edit()
                    .putLong(LAST_DETECT_TIME,
                            currentTimeMillis).apply();
            startService(intent);

        }
        // Runs last, so a notification tap is handled only after the account check and refresh.
        getBundle();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up the menu and list views and wires their listeners; the six link views share this
     * activity's onClick, while login, logout, the menu button and the add button get their own
     * listeners.
     */
    private void initComponent() {

        Log.d(TAG, "initComponent");

        tvName = (TextView) findViewById(R.id.tvName);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvVerifyEmail = (TextView) findViewById(R.id.tvVerifyEmail);
        // Stays hidden until SHOW_ACCOUNT_INFO shows it for an unverified email.
        tvVerifyEmail.setVisibility(View.INVISIBLE);
        tvVerifyEmail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the stored email is empty.
                if ( !GemUser.getInstance().getEmail().isEmpty()) {
                    Intent intent = new Intent(MainActivity.this, VerifyEmailAddressActivity.class);
                    intent.putExtra("Email", GemUser.getInstance().getEmail());
                    MainActivity.this.startActivity(intent);
                }
            }
        });

        tvBuyNetti = (TextView) findViewById(R.id.tvBuyNetti);
        tvAbout = (TextView) findViewById(R.id.tvAbout);
        tvContactUs = (TextView) findViewById(R.id.tvContactUs);
        tvTourGuide = (TextView) findViewById(R.id.tvTourGuide);
        tvUserManual = (TextView) findViewById(R.id.tvUserManual);
        tvUnderText = (TextView) findViewById(R.id.tvUnderText);


        tvBuyNetti.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvContactUs.setOnClickListener(this);
        tvTourGuide.setOnClickListener(this);
        tvUserManual.setOnClickListener(this);
        tvUnderText.setOnClickListener(this);

        lvListItem = (RecyclerView) findViewById(R.id.lvListItem);
        lvListItem.setLayoutManager(new LinearLayoutManager(this));
        lvListItem.setAdapter(sprinklerAdapter);
        imvAbLeft = (ImageView) findViewById(R.id.imvAbLeft);
        rltNotifycation = (RelativeLayout) findViewById(R.id.notifycation);
        ivAddSprinkler = (ImageView) findViewById(R.id.ivAddSprinkler);

        //login
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        LoginScreenActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        tvLogout = (TextView) findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mApp.doLogout();
                mApp.clearALLCache();
                Intent intent = new Intent(MainActivity.this,
                        LoginScreenActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        imvAbLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        ivAddSprinkler.setOnClickListener(mAddSprinklerClickListener);

        String policy = getResources().getString(R.string.acc_sett_title_policy);
        // Wraps the policy title in underline markup so Html.fromHtml shows it underlined like a
        // link.
        String descriptioin = "<font><u>"+ policy +"</u></size></font>";
        tvUnderText.setText(Html.fromHtml(descriptioin));

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Appends to whatever text the layout gave the label: a space, the versionName, then
            // the versionCode in parentheses.
            String version = tvVersion.getText().toString() + " " + pInfo.versionName + " (" + pInfo.versionCode + ")";
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvAppmode = (TextView) findViewById(R.id.tvAppmode);
        debug_mode = (ImageView) findViewById(R.id.debug_mode);

        // The stored debug mode is an ordinal into DEBUG_MODE, so a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        WettiApplication.DEBUG_MODE mode = WettiApplication.DEBUG_MODE.values()[mApp.getDebugMode(mActivity)];

        switch (mode) {
            case DEVELOP:
                tvAppmode.setText("Develop");
                break;
            case DEBUG_DEVELOP:
                tvAppmode.setText("Develop-Debug");
                break;
            case PRODUCTION:
                // Production mode shows a blank label.
                tvAppmode.setText(" ");
                break;
            case DEBUG_PRODUCTION:
                tvAppmode.setText("Debug");
                break;
        }

        imvUserThumb = (ImageView) findViewById(R.id.ivUser);
        // A long press on the user picture opens the log screen; returning false leaves the long
        // click unconsumed.
        imvUserThumb.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                MainActivity.this.startActivity(new Intent(MainActivity.this, LogInfoActivity.class));
                return false;
            }
        });
        getHonorWidth();

        // The account views are filled through the handler, so this runs after the current message
        // finishes.
        mChangeUIHandler
                .sendEmptyMessage(SHOWUI.SHOW_ACCOUNT_INFO.ordinal());
    }

    /**
     * Undoes what onResume set up: unregisters both receivers, empties the firmware list and stops
     * NotifyService.
     */
    @Override
    protected void  onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
        Log.d(TAG, "onPause");
        haveNewFWDeviceList.clear();
        unregisterReceiver(mReceiver);
        Intent intent = new Intent(this, NotifyService.class);

        stopService(intent);
    }

    /**
     * get activity intent
     */
    private void getBundle() {
        // A missing event reads as -1 and falls to the default case, which resets the flow to 0.
        int notifyEvent = getIntent().getIntExtra("NOTIFY_PRESSED_EVENT", -1);
        int notifyParameter = getIntent().getIntExtra("NOTIFY_NEW_WETTI_FLOW",
                -1);
        // The event extra is removed so a later resume with the same intent does not replay it;
        // the flow extra stays but is read only together with the event.
        getIntent().removeExtra("NOTIFY_PRESSED_EVENT");
        switch (notifyEvent) {
            case NotifycationDialog.NOTIFY_NEW_WETTI_PRESSED:
                mNotifyNewWettiFlow = notifyParameter;
                // This event passes its flow parameter through the static mNotifyNewWettiFlow, then
                // starts the add-sprinkler screen by simulating a tap.
                ivAddSprinkler.performClick();
                break;
            default:
                mNotifyNewWettiFlow = 0;
                break;
        }
    }

    /**
     * Handles the menu links: most open a web page in the browser through ACTION_VIEW, the tour
     * guide opens in the app, and any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        int key = v.getId();
        Intent intent = null;
        switch (key) {
            case R.id.tvBuyNetti:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/sprinkler/"));
                startActivity(intent);
                break;
            case R.id.tvUserManual:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/content/SMART_SPRINKLER_QG.pdf"));
                startActivity(intent);
                break;
            case R.id.tvTourGuide:
                startActivity(new Intent(this, AppTourGuideActivity.class));
                break;
            case R.id.tvContactUs:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/contact-us/"));
                startActivity(intent);
                break;
            case R.id.tvAbout:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/about-us/"));
                startActivity(intent);
                break;
            case R.id.tvUnderText:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacy-policy/"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps the WifiManager state to WifiState: disabled, disabling and enabling give CLOSE;
     * enabled looks at the current SSID, where the device prefix gives CONNECT_TO_WETTI and
     * anything else, including a null SSID, gives CONNECT_TO_OTHER. Any other state keeps the
     * CLOSE default. It also stores the SSID in mSsid.
     */
    private WifiState getCurrentWifiState(){

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        Log.i(TAG, "getCurrentWifiState(), state = " + String.valueOf(wifiManager.getWifiState()));

        WifiState resu = WifiState.CLOSE;
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_ENABLING:
                resu = WifiState.CLOSE;
                break;

            case WifiManager.WIFI_STATE_ENABLED:

                WifiInfo wi = wifiManager.getConnectionInfo();

                mSsid = wi.getSSID();
                // getSSID returns a UTF-8 name inside double quotes, so "\"Home\"" becomes "Home"
                // before the prefix test.
                if(mSsid != null)
                    mSsid = mSsid.replace("\"", "");

                Log.i(TAG, "getCurrentWifiState(), ssid = " + mSsid);

                if(mSsid != null)
                {
                    if(mSsid.startsWith("BUZZISPR_"))
                    {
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

    /**
     * Logs in again with the credentials the application saved; the result arrives in
     * mLoginCallback.
     */
    public void reLogin() {

        String loginId = mApp.getLoginId(mActivity);
        String loginPW = mApp.getLoginPw(mActivity);

        Log.i(TAG, "reLogin(), loginId = " + loginId);

        mApp.doLogin(loginId,
                loginPW,
                mLoginCallback);


    }
    /**
     * Handles the relogin result. On failure it logs out and returns to the login screen only when
     * there is no SSID or mLoginCounter is above RELOGINTIMES; otherwise the user stays on this
     * screen.
     */
    private LoginCallback mLoginCallback = new LoginCallback() {


        @Override
        public void onFailure(String loginId, int errorCode) {

            Log.i(TAG, "reLogin mLoginCallback(), SignIn fail, loginId = " + loginId
                    + ", errorCode = " + errorCode);

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wi = wifiManager.getConnectionInfo();
            String ssid = wi.getSSID();
            Log.d(TAG, "Current SSID : " + ssid);

            if((ssid == null) || (mLoginCounter > RELOGINTIMES)) {
                Log.d(TAG, "Network Error");
                if (mApp != null) {
                    Toast.makeText(mActivity,
                            R.string.NotifycationDialog_no_network,
                            Toast.LENGTH_LONG).show();

                    mApp.doLogout();
                    mApp.clearALLCache();
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,
                            LoginScreenActivity.class);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                }
            }

        }


        // Stores the response on the user singleton, reloads the devices, and saves the uid, the
        // login flag and the new expiration, which the next isTokenExpired check reads; the
        // account views update through the handler.
        @Override
        public void onSuccess(String loginId, LoginResponse response) {

            Log.i(TAG, "reLogin mLoginCallback(), SignIn success, loginId = " + loginId);
            response.showInfo();
            GemUser.getInstance().setLogin(response);

            Log.i("TLVCommand", "reLoging");
            TLVCommand.getInstance((WettiApplication) getApplication()).updateDeviceList();

            mApp.setUserId(MainActivity.this, response.uid);
            mApp.setLastLoginState(mActivity, true);
            mApp.setLoginExpirationTime(mApp, DataUtility.getTimeStamp(response.expiration));

            mChangeUIHandler.sendEmptyMessage(SHOWUI.SHOW_ACCOUNT_INFO.ordinal());
        }
    };

    /**
     * Gives other classes the add-sprinkler button.
     */
    public ImageView getImageViewAddSprinkler(){

        return ivAddSprinkler;

    }
    /**
     * Hours left until the watering ban recovery time.
     *
     * @return hours from timeStamp to the recovery time
     */
    public static int getBanWateringLeftTime(DeviceBean deviceBean,String timeStamp,String timeDiff) {

        // Parses the weather info's recovery time and the given timestamp as seconds and returns
        // whole hours between them, truncated toward zero: recovery "10800" with timestamp "3600"
        // gives 7200 / 3600 = 2, and a 5,399 second gap gives 1. Non-numeric strings throw
        // NumberFormatException.
        long diffHours ;
        long currentTimeStampSec;

        String recoveryTimeString = deviceBean.getWeatherInfoBean().getRecoveryTime();

        long recoveryTimeStampSec = Long.parseLong(recoveryTimeString);
        currentTimeStampSec = Long.parseLong(timeStamp);

        diffHours = (int) (recoveryTimeStampSec - currentTimeStampSec) / 3600;

        return (int)diffHours;

    }

    /**
     * True as soon as any zone has an active regular or CM schedule at today's index plus 1 or
     * plus 8; with today's weekday at 0 to 6 these reach slots 1 to 7 and 8 to 14, e.g. Monday
     * checks slots 2 and 9. An empty zone array gives false.
     */
    public static boolean isTodayHasSchedule(DeviceBean deviceBean){

        ZoneBean[] zoneBeanArray = deviceBean.getZoneBeanArray();
        for(int i=0; i<zoneBeanArray.length; i++){
            if(zoneBeanArray[i].getSchedule(getTodayWeekDay(deviceBean)+ 1).getActive() ||
                    zoneBeanArray[i].getCMSchedule(getTodayWeekDay(deviceBean)+ 1).getActive() ||
                    zoneBeanArray[i].getSchedule(getTodayWeekDay(deviceBean)+ 8).getActive() ||
                    zoneBeanArray[i].getCMSchedule(getTodayWeekDay(deviceBean)+ 8).getActive()){
                return true;
            }
        }

        return false;
    }

    /**
     * Starts from the phone's Calendar weekday (1 Sunday to 7 Saturday) and shifts it by one day
     * when the device's local time falls on another day. The shifted hour is phoneHour minus
     * (phone offset hours minus device offset hours); the phone offset comes from pattern "Z", so
     * "+0800" splits into "08" and "00", and a device offset "+09:00" splits into "09" and "00".
     */
    public static int getDayOfWeek(DeviceBean deviceBean) {

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        int phoneHour = new Time(System.currentTimeMillis()).getHours();
        int phoneMin = new Time(System.currentTimeMillis()).getMinutes();

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("Z"); // 'Z'

        String nowTimeDiff = simpleDateformat.format(cal.getTime());
        String[] phoneTimeDiff = {nowTimeDiff.substring(0,3).replace("+", ""),nowTimeDiff.substring(3,nowTimeDiff.length())};
        String[] deviceTimeDiff = deviceBean.getTimeBean().getTimeDiff().split(":");
        deviceTimeDiff[0] = deviceTimeDiff[0].replace("+","");
        // A phone at 23:00 with +0800 and a device at +09:00 gives 23 - (8 - 9) = 24, so the
        // device is already on the next day; 8 wraps to 1 (Sunday).
        if(phoneHour - (Integer.parseInt(phoneTimeDiff[0]) - Integer.parseInt(deviceTimeDiff[0])) >= 24){
            dayOfWeek = dayOfWeek+1;
            if(dayOfWeek == 8){
                dayOfWeek = 1 ;
            }
        }else if(phoneHour - (Integer.parseInt(phoneTimeDiff[0]) - Integer.parseInt(deviceTimeDiff[0])) > 0 && phoneHour - (Integer.parseInt(phoneTimeDiff[0]) - Integer.parseInt(deviceTimeDiff[0])) < 24){
            // device is on the same day as the phone
        }else if(phoneHour - (Integer.parseInt(phoneTimeDiff[0]) - Integer.parseInt(deviceTimeDiff[0])) == 0){
            // At exactly hour zero the minutes decide: a phone at 05:10 with +0530 and a device at
            // +00:00 gives 5 - 5 = 0 hours and 10 - 30 = -20 minutes, so the day moves back by
            // one, with 0 wrapping to 7 (Saturday).
            if(phoneMin - (Integer.parseInt(phoneTimeDiff[1]) - Integer.parseInt(deviceTimeDiff[1])) < 0 )
            dayOfWeek = dayOfWeek-1;
            if(dayOfWeek == 0) {
                dayOfWeek = 7;
            }
        }else{
            // A negative shifted hour means the device is still on the previous day: a phone at
            // 02:00 with +0800 and a device at -05:00 gives 2 - (8 + 5) = -11.
            dayOfWeek = dayOfWeek-1;
            if(dayOfWeek == 0) {
                dayOfWeek = 7;
            }
        }
        return dayOfWeek;
    }

    /**
     * Turns the device's Calendar weekday into 0 (Sunday) through 6 (Saturday); any other value
     * leaves 0.
     */
    public static int getTodayWeekDay(DeviceBean deviceBean) {

        int todayWeekDay = 0;
        switch (getDayOfWeek(deviceBean)) {
            case Calendar.SUNDAY:
                todayWeekDay = 0;
                break;
            case Calendar.MONDAY:
                todayWeekDay = 1;
                break;
            case Calendar.TUESDAY:
                todayWeekDay = 2;
                break;
            case Calendar.WEDNESDAY:
                todayWeekDay = 3;
                break;
            case Calendar.THURSDAY:
                todayWeekDay = 4;
                break;
            case Calendar.FRIDAY:
                todayWeekDay = 5;
                break;
            case Calendar.SATURDAY:
                todayWeekDay = 6;
                break;
        }

        return todayWeekDay;

    }
    /**
     * Converts the screen width to dp, subtracts 34 dp, converts back to pixels and divides by 5:
     * 1080 px at density 3 is 360 dp, less 34 gives 326 dp, which is 978 px, and 978 / 5 truncates
     * to 195.
     */
    private void getHonorWidth() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        SCHEDULE_WIDTH = (int) ((outMetrics.widthPixels / density - 34) * density / 5);
    }

    /**
     * Creates a receiver that logs whether the "sentTokenToServer" preference is true when a
     * registration completes, registers it, and starts the registration service only when Play
     * services are available.
     */
    private void setGCMService() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Log.i("gcm", "Token sent to server!");
                } else {
                    Log.i("gcm", "Error sent token to server!");
                }
            }
        };
        registerReceiver();
        if (checkPlayServices()) {
            Log.d(TAG, "checkPlayServices is true");
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Registers the registration receiver on the local broadcast manager for
     * "registrationComplete" at most once until onPause clears the flag.
     */
    private void registerReceiver() {
        Log.d(TAG, "isReceiverRegistered  :" + isReceiverRegistered);
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error shows the Play services dialog; any
     * other error finishes this activity. Both failure paths return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Called by the generated binding for the devices attribute when the map is set or changes; it
     * ignores the map and only tells the RecyclerView's current adapter to redraw, so an adapter
     * must already be attached.
     */
    @BindingAdapter("bind:devices")
    public static void bindMap(RecyclerView view, ObservableMap<String, Sprinkler> map) {
        RecyclerView.Adapter adapter = view.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Created with the activity on the main thread, so its messages run on the UI thread;
     * background callbacks send it ACTION ordinals as the message what. DISCOVER has no case and
     * is ignored.
     */
    private Handler mConnectHandler = new Handler() {

        public void handleMessage(Message msg) {
            ACTION state = ACTION.values()[msg.what];

            switch (state) {

                case SHOW_ALERT_DIALOG:
                    // Shows an alert built from the builder field, then queues a dismissal of any
                    // progress dialog.
                    mDialog = builder.create();
                    mDialog.show();
                    mConnectHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG
                            .ordinal());
                    break;

                case SHOW_DIALOG:
                    if(mProgressDialog == null){
                        mProgressDialog = new ProgressDialog(mActivity);
                        mProgressDialog.show();
                    }
                    break;

                case DISMISS_DIALOG:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    break;

                case SHOW_MENU:
                    Log.i(TAG, "SHOW_MENU");
                    toggle();
                    break;
                case ADD_BUZZI_SPRINKLER:

                    Intent intent = new Intent(mActivity,
                            WifiSettingActivity.class);
                    mActivity.startActivity(intent);
                    break;
            }
        }
    };


    /**
     * Fills the menu's account views on the UI thread for SHOW_ACCOUNT_INFO.
     */
    private Handler mChangeUIHandler = new Handler() {

        public void handleMessage(Message msg) {
            SHOWUI action = SHOWUI.values()[msg.what];
            switch (action) {
                case SHOW_ACCOUNT_INFO:

                    // The name shown is the token's part before the first colon, e.g. "abc:123"
                    // shows "abc"; an empty token still splits into one empty string, and the
                    // array is empty only for a token of colons alone, such as ":".
                    String[] strArray = GemUser.getInstance().getToken().split(":");

                    if(strArray.length > 0)
                        tvName.setText(strArray[0]);
                    else
                        tvName.setText("");

                    tvEmail.setText(GemUser.getInstance().getEmail());

                    tvName.setVisibility(View.VISIBLE);
                    tvEmail.setVisibility(View.VISIBLE);

                    // The verify link shows only while the email is unverified; login hides and
                    // logout shows.
                    if(GemUser.getInstance().isEmailVd())
                        tvVerifyEmail.setVisibility(View.INVISIBLE);
                    else
                        tvVerifyEmail.setVisibility(View.VISIBLE);

                    tvLogin.setVisibility(View.GONE);
                    tvLogout.setVisibility(View.VISIBLE);

                    break;
            }
        };
    };

    /**
     * Each value's ordinal is used as a Message what, and handleMessage turns it back with
     * values(), so both sides agree as long as they use the same enum.
     */
    private static enum ACTION {
        SHOW_DIALOG, SHOW_ALERT_DIALOG, DISMISS_DIALOG, DISCOVER, SHOW_MENU, ADD_BUZZI_SPRINKLER
    }

    private static enum SHOWUI {
        SHOW_ACCOUNT_INFO
    }

    private enum WifiState {
        CLOSE, CONNECT_TO_OTHER, CONNECT_TO_WETTI
    }

    private SprinklerViewAdapter sprinklerAdapter;
    private final List<Sprinkler> deviceList = new ArrayList<>();
    /**
     * Last SSID seen by getCurrentWifiState, with quotes removed.
     */
    private String mSsid;
    /**
     * Limits the automatic opening of Wi-Fi setup to once per activity instance.
     */
    private boolean isShowedAddSprinkler = false;

    /**
     * Opens Wi-Fi setup; getBundle also fires it through performClick.
     */
    private View.OnClickListener mAddSprinklerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, WifiSettingActivity.class));
        }
    };


    /**
     * Receives the send, response and error events of device commands started here, currently the
     * firmware update. Responses go through CallbackParser into a CommandMessage whose what is a
     * Define.CallbackState ordinal.
     */
    public class CommandCallback implements SendCommandCallback {
        @Override
        public void onSendOut(String deviceId, GarveRiaCommand command) {
            CallbackParser.showSendCommandMessage(deviceId, command);
        }

        @Override
        public void onResponse(String deviceId, GarveRiaCommand command) {
            Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = " + deviceId
                    + ", command = "
                    + command.getCmd());
            CallbackParser.showResponseCommandMessage(deviceId, command);


            CommandMessage message = CallbackParser.getCommandObject(deviceId, command);

            // On firmware success, dismisses the progress dialog, marks the device as upgrading
            // and opens the upgrade screen; a device no longer in the manager is only logged.
            if(message.what == Define.CallbackState.DO_FW_UPDATE_SUCCESS.ordinal()){

                Log.i(TAG, "onResponse(), do fw update success");
                mConnectHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

                try {
                    Sprinkler sprinkler = DeviceManager.getInstance().getDevice(deviceId);
                    sprinkler.onFirmwareUpgrade();

                    Intent intent = new Intent(MainActivity.this, UpgradingScreenActivity.class);
                    startActivity(intent);

                } catch (NotExistException e) {
                    e.printStackTrace();
                }
            }else if(message.what == Define.CallbackState.DO_FW_UPDATE_FAIL.ordinal()){

                Log.i(TAG, "onResponse(), do fw update fail");
                mConnectHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                UIUtils.showToast(MainActivity.this, R.string.update_firmware_fail);
            }else if(message.what == Define.CallbackState.SET_SMART_WEATHER_SUCCESS.ordinal()){

                Log.i(TAG, "onResponse(), set smart watering success");
                try {
                    // Records smart weather as enabled ("1") on the device's local bean.
                    DeviceManager.getInstance().getDevice(deviceId).getDeviceBean().setSmartWeather("1");
                } catch (NotExistException e) {
                    e.printStackTrace();
                }
            }else if(message.what == Define.CallbackState.SET_SMART_WEATHER_FAIL.ordinal()){
                Log.i(TAG, "onResponse(), set smart watering fail");
            }


        }

        /**
         * Chooses the toast by a substring of the command name; only a firmware upgrade error also
         * dismisses the progress dialog, while other commands leave it as it is.
         */
        @Override
        public void onError(String deviceId, GarveRiaCommand command, int errorCode) {

            CallbackParser.showSendCommandMessage(deviceId, command);

            if(command.getCmd().contains("do_fw_upgrade")) {
                mConnectHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                UIUtils.showToast(MainActivity.this, R.string.update_firmware_fail);
            }
            else if(command.getCmd().contains("set_smart_weather"))
                UIUtils.showToast(MainActivity.this, R.string.set_smart_watering_fail);
            else
                UIUtils.showToast(MainActivity.this, R.string.info_fragment_loading_timeout);

        }
    }
}
